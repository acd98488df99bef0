/*
 * Turns presses and releases on a layout view into layout actions, using layout.mouseMode as state
 * shared between the two handlers. A press in mode 0 chooses a mode from the translated modifier
 * bits, and a release finishes that mode and resets it to 0. Edge mode is the exception: it
 * survives releases until finishEdge succeeds on a later press. Each handler that runs to its end
 * reports the pointer position, mapped through the view's move transform, to position listeners.
 */
package flgl;

import flgl.util.DPoint3;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LayoutMouseAdapter extends MouseAdapter
{
  private final Layout layout;

  LayoutMouseAdapter(Layout layout)
  {
    this.layout = layout;
  }

  /**
   * Set when the press itself opened a popup, so a release that is also a popup trigger does not
   * open a second one.
   */
  private boolean popupPressed;

  public void mousePressed(MouseEvent e)
  {
    Component source = e.getComponent();
    source.requestFocus();
    Layout.PerViewData vdat = layout.viewData(source);
    int modifiers;
    layout.lastModifiers = modifiers = layout.translateModifiers(e.getModifiers(), vdat);
    // Presses are ignored until the view has a back image; the release handler calls checkSize_ in
    // that case instead.
    if(vdat.backImage_ == null) {
      return;
    }
    int x = e.getX();
    int y = e.getY();
    // While an edge is being built, each press either adds a bend point (bit 4 set and the source
    // allows it) or tries to finish the edge.
    if((layout.mouseMode == 2) && (layout.edgeSource != null)) {
      if(((modifiers & 4) != 0) &&
         layout.edgeSource.areAllowed(2)) {
        layout.addEdgePoint(x, y, vdat);
      }
      else if(layout.finishEdge(x, y, vdat)) {
        layout.mouseMode = 0;
      }
      return;
    }
    // Any other active mode ignores new presses until a release resets it.
    if(layout.mouseMode != 0) {
      return;
    }
    if((modifiers & 1) != 0) {
      layout.mouseMode = 1;
      // If the begin call fails, the mode falls back to 0 so the next press starts fresh.
      if(!layout.beginDrag(x, y, vdat)) {
        layout.mouseMode = 0;
      }
    }
    else if((modifiers & 2) != 0) {
      layout.mouseMode = 2;
      if(!layout.beginEdge(x, y, vdat)) {
        layout.mouseMode = 0;
      }
    }
    else if((modifiers & 4) != 0) {
      if(layout.pickItem(x, y, vdat)) {
        layout.selectionChanged();
        layout.mouseMode = 3;
      }
    }
    else if((modifiers & 0x7f8) != 0) {
      layout.mouseMode = 3;
      // A double click opens the hover item in preference to the selected one.
      if(e.getClickCount() == 2) {
        if(layout.hoverItem != null) {
          layout.openItem(layout.hoverItem);
          layout.mouseMode = 0;
          return;
        }
        if(layout.selectedItem != null) {
          layout.openItem(layout.selectedItem);
          layout.mouseMode = 0;
          return;
        }
      }
      else {
        layout.selectAt(x, y, modifiers, vdat);
      }
    }
    else if(e.isPopupTrigger()) {
      popupPressed = true;
      layout.popup_(x, y, vdat);
    }
    // Reached by all branches that do not return, including presses that match no modifier.
    DPoint3 v = new DPoint3(x, y, layout.planeZ);
    v.transform(vdat.moveTransform_);
    layout.firePosition(v.x, v.y, v.z, true);
  }

  public void mouseReleased(MouseEvent e)
  {
    Component source = e.getComponent();
    Layout.PerViewData vdat = layout.viewData(source);
    if(vdat.backImage_ == null) {
      vdat.checkSize_();
    }
    int x = e.getX();
    int y = e.getY();
    DPoint3 v = new DPoint3(x, y, layout.planeZ);
    v.transform(vdat.moveTransform_);

    if(layout.cursorComponent != null) {
      layout.cursorComponent.setCursor(layout.savedCursor);
      layout.savedCursor = null;
      layout.cursorComponent = null;
    }

    if(Layout.isGlobalAdjusting()) {
      Layout.setGlobalAdjusting(false);
      vdat.setAdjusting(false);
      vdat.view.repaint();
    }
    // Dragging ends by dropping the target and committing the move.
    if(layout.mouseMode == 1) {
      layout.dragTarget = null;
      layout.commitMove(true);
    }
    else if(layout.mouseMode == 2) {
      // Edge mode keeps its state across releases and skips the reset and position report below.
      return;
    }
    else if(layout.mouseMode == 3) {
      layout.activeHandle = -1;
      // A pick followed by movement commits the move; a plain click only clears the active handle.
      if(layout.moved) {
        layout.commitMove(true);
      }
    }
    else if(layout.mouseMode == 4) {
      layout.finishRegion(vdat);
    }
    else if((layout.mouseMode == 0) && e.isPopupTrigger() &&
            !popupPressed) {
      // A popup on release covers platforms where the trigger arrives with the release rather than
      // the press.
      layout.popup_(x, y, vdat);
    }
    layout.mouseMode = 0;
    layout.moved = false;
    layout.firePosition(v.x, v.y, v.z, true);
  }
}
