package flgl;

/** a control that shows and changes the scale of a ScaleElement */
public interface ScaleControl {
  void connect(ScaleElement element);

  void setScale(double scale);
}
