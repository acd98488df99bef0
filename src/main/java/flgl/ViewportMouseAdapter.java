/*
 * Starts and ends thumb drags on a ViewportScroller, sharing the dragging flag, drag offsets and
 * position with ViewportMouseMotionAdapter.
 */
package flgl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ViewportMouseAdapter extends MouseAdapter
{
  private final ViewportScroller viewportScroller;

  ViewportMouseAdapter(ViewportScroller viewportScroller)
  {
    this.viewportScroller = viewportScroller;
  }

  public void mousePressed(MouseEvent e)
  {
    // A press during a drag is ignored so the stored offsets stay valid.
    if(ViewportScroller.isDragging(viewportScroller)) {
      return;
    }
    ViewportScroller.setDragging(viewportScroller, true);
    int x = e.getX();
    int y = e.getY();
    // The offset is the press point minus the thumb's offset from the track, so the motion adapter
    // moves the thumb by exactly the mouse's travel.
    ViewportScroller.setDragOffsetX(viewportScroller, x - ViewportScroller.getThumbRect(viewportScroller).x + ViewportScroller.getTrackRect(viewportScroller).x);
    ViewportScroller.setDragOffsetY(viewportScroller, y - ViewportScroller.getThumbRect(viewportScroller).y + ViewportScroller.getTrackRect(viewportScroller).y);
  }

  public void mouseReleased(MouseEvent e)
  {
    // Apply the release position as a final drag step.
    ViewportScroller.getDragListener(viewportScroller).mouseDragged(e);
    // Cleared only after the final step, because the motion adapter ignores events when this flag
    // is false.
    ViewportScroller.setDragging(viewportScroller, false);
    viewportScroller.repaint();
    // The final position goes out with adjusting false.
    if(ViewportScroller.getElement(viewportScroller) != null) {
      ViewportScroller.getElement(viewportScroller).setAdjusting(false);
      ViewportScroller.getElement(viewportScroller).setPosition(ViewportScroller.getPositionX(viewportScroller), ViewportScroller.getPositionY(viewportScroller), viewportScroller);
    }
  }
}
