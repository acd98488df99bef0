/*
 * Moves the scroller's thumb during a drag, clamps it to the track and redraws it straight onto
 * the component. It then turns the thumb's place into a scroll position, which it pushes to the
 * connected element with adjusting set. It reads the offsets stored on press by
 * ViewportMouseAdapter, which also calls it once more on release.
 */
package flgl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ViewportMouseMotionAdapter extends MouseMotionAdapter
{
  private final ViewportScroller viewportScroller;

  ViewportMouseMotionAdapter(ViewportScroller viewportScroller)
  {
    this.viewportScroller = viewportScroller;
  }

  public void mouseDragged(MouseEvent e)
  {
    if(!ViewportScroller.isDragging(viewportScroller)) {
      return;
    }
    int x = e.getX();
    int y = e.getY();
    // Clamping x to offset through track.width + offset - thumb.width keeps the thumb inside the
    // track. Example: track at 10, width 100, thumb width 20, press at 35 with the thumb at 30
    // gives an offset of 15. A mouse x of 200 clamps to 95, giving thumb.x 90, so the thumb's
    // right edge meets the track's at 110.
    if(x < ViewportScroller.getDragOffsetX(viewportScroller)) {
      x = ViewportScroller.getDragOffsetX(viewportScroller);
    }
    if(x - ViewportScroller.getDragOffsetX(viewportScroller) + ViewportScroller.getThumbRect(viewportScroller).width >
       ViewportScroller.getTrackRect(viewportScroller).width) {
      x = ViewportScroller.getTrackRect(viewportScroller).width + ViewportScroller.getDragOffsetX(viewportScroller) -
          ViewportScroller.getThumbRect(viewportScroller).width;
    }
    // Same clamp for the vertical direction.
    if(y < ViewportScroller.getDragOffsetY(viewportScroller)) {
      y = ViewportScroller.getDragOffsetY(viewportScroller);
    }
    if(y - ViewportScroller.getDragOffsetY(viewportScroller) + ViewportScroller.getThumbRect(viewportScroller).height >
       ViewportScroller.getTrackRect(viewportScroller).height) {
      y = ViewportScroller.getTrackRect(viewportScroller).height + ViewportScroller.getDragOffsetY(viewportScroller) -
          ViewportScroller.getThumbRect(viewportScroller).height;
    }
    Graphics g = viewportScroller.getGraphics();
    // Redrawing the old outline in the thumb color erases it before the rectangle moves.
    g.setPaintMode();
    g.setColor(ViewportScroller.getThumbColor(viewportScroller));
    g.drawRect(ViewportScroller.getThumbRect(viewportScroller).x, ViewportScroller.getThumbRect(viewportScroller).y,
               ViewportScroller.getThumbRect(viewportScroller).width, ViewportScroller.getThumbRect(viewportScroller).height);
    ViewportScroller.getThumbRect(viewportScroller).x = x - ViewportScroller.getDragOffsetX(viewportScroller) + ViewportScroller.getTrackRect(viewportScroller).x;
    ViewportScroller.getThumbRect(viewportScroller).y = y - ViewportScroller.getDragOffsetY(viewportScroller) + ViewportScroller.getTrackRect(viewportScroller).y;
    // The outline is black unless every channel's high nibble is zero, in which case it is white;
    // paintComponent uses the same rule.
    if((ViewportScroller.getThumbColor(viewportScroller).getRGB() & 0xf0f0f0) != 0) {
      g.setColor(Color.black);
    }
    else {
      g.setColor(Color.white);
    }
    // The track border is redrawn because erasing the old thumb outline can overwrite it where the
    // two touch.
    if(ViewportScroller.isTrackBorder(viewportScroller)) {
      g.drawRect(ViewportScroller.getTrackRect(viewportScroller).x, ViewportScroller.getTrackRect(viewportScroller).y,
                 ViewportScroller.getTrackRect(viewportScroller).width, ViewportScroller.getTrackRect(viewportScroller).height);
    }
    g.drawRect(ViewportScroller.getThumbRect(viewportScroller).x, ViewportScroller.getThumbRect(viewportScroller).y, ViewportScroller.getThumbRect(viewportScroller).width,
               ViewportScroller.getThumbRect(viewportScroller).height);
    // Graphics from getGraphics is not managed by the paint cycle, so it is released here.
    g.dispose();

    // These scales undo updateLayout's track scaling. Example: a total width of 1000 over a
    // 100-pixel track gives 10, so a thumb 9 pixels into the track maps to position 90.5.
    double hscale = ViewportScroller.getTotalWidth(viewportScroller) / ViewportScroller.getTrackRect(viewportScroller).width;
    double vscale = ViewportScroller.getTotalHeight(viewportScroller) / ViewportScroller.getTrackRect(viewportScroller).height;
    ViewportScroller.setPositionX(viewportScroller, (ViewportScroller.getThumbRect(viewportScroller).x - ViewportScroller.getTrackRect(viewportScroller).x) * hscale + 0.5);
    ViewportScroller.setPositionY(viewportScroller, (ViewportScroller.getThumbRect(viewportScroller).y - ViewportScroller.getTrackRect(viewportScroller).y) * vscale + 0.5);
    // Adjusting true marks positions in the middle of a drag; the release handler sends the last
    // one with adjusting false.
    if(ViewportScroller.getElement(viewportScroller) != null) {
      ViewportScroller.getElement(viewportScroller).setAdjusting(true);
      ViewportScroller.getElement(viewportScroller).setPosition(ViewportScroller.getPositionX(viewportScroller), ViewportScroller.getPositionY(viewportScroller), viewportScroller);
    }
  }
}
