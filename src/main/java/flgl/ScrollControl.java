package flgl;

/** a control that shows and changes the scroll position of a ScrollElement */
public interface ScrollControl {
  /** position of the upper left corner of the viewport, in virtual pixels */
  void setPosition(double x, double y);

  /** size of the content and of the viewport, in virtual pixels */
  void setSize(double contentWidth, double contentHeight, double viewWidth, double viewHeight);

  void connect(ScrollElement element);
}
