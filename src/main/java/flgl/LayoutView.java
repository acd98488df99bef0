package flgl;

import java.awt.Component;

/** a component that shows a layout */
public interface LayoutView {
  void setLayout(Layout layout);

  /** the component the layout is drawn on */
  Component getDrawingComponent();
}
