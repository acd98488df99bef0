package flgl;

/** is told where the mouse is in a layout and which node is selected */
public interface LayoutPositionListener {
  void positionChanged(LayoutPositionEvent p);
}
