/*
 * Copies the scroll bars' values into the canvas's position and passes them to the layout's data
 * for the inner canvas, together with whether the bar is still being dragged; it does nothing
 * while the canvas's updating flag is set or it has no layout.
 */
package flgl;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/** scrolls the layout of a ScrolledLayoutCanvas when its scroll bars move */
class ScrolledCanvasAdjustmentListener implements AdjustmentListener
{
  private final ScrolledLayoutCanvas canvas;

  ScrolledCanvasAdjustmentListener(ScrolledLayoutCanvas canvas)
  {
    this.canvas = canvas;
  }

  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    if(canvas.updatingScrollBars || canvas.layout == null) {
      return;
    }
    canvas.positionX = canvas.hScrollBar.getValue();
    canvas.positionY = canvas.vScrollBar.getValue();
    Layout.PerViewData vdat = canvas.layout.viewData(canvas.layoutCanvas);
    // The adjusting flag is set before the position, so the layout sees both for the same move.
    vdat.setAdjusting(e.getValueIsAdjusting());
    vdat.setPosition(canvas.positionX, canvas.positionY, canvas);
  }
}
