/*
 * Lets the user drag a child component sideways inside a ButtonStrip, and asks the strip to show
 * or hide itself as the pointer enters or leaves. A press records which child is pinned and where
 * it was grabbed, drags move that child, and a release unpins it. All drag state lives in the
 * strip and is read and written through its static accessors.
 */
package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class DockDragHandler
    extends MouseInputAdapter
{
    private final ButtonStrip pane;

    DockDragHandler(ButtonStrip pane)
    {
	this.pane = pane;
    }

    public void mousePressed(MouseEvent e)
    {
	JComponent c = (JComponent)e.getSource();
	
	// Presses on the strip's own background start no drag.
	if (c == this.pane)
	    return;

	MouseEvent f = SwingUtilities.convertMouseEvent(c, e, this.pane);
	
	ButtonStrip.setPinned(this.pane, c);
	ButtonStrip.setDragging(this.pane, false);
	// Stores the grab offset, which is the pointer's x position inside the child, so the child can
	// later follow the pointer without jumping.
	ButtonStrip.setPinnedIndex(this.pane, f.getX() - c.getX());
    }

    public void mouseDragged(MouseEvent e)
    {
	JComponent c = (JComponent)e.getSource();
	
	// Only the child pinned by the last press may move, which also ignores drags after a release
	// has cleared the pin.
	if (c != ButtonStrip.getPinned(this.pane))
	    return;

	MouseEvent f = SwingUtilities.convertMouseEvent(c, e, this.pane);

	/* minimum distance required to start dragging */
	if (!ButtonStrip.isDragging(this.pane))
	{
	    int x = (f.getX() - c.getX()) - ButtonStrip.getPinnedIndex(this.pane);

	    // A horizontal move under 10 pixels does not start a drag: a 7-pixel move gives 49 and is
	    // ignored, while a 12-pixel move gives 144 and starts one.
	    if (x * x < 100)
		return;
	}

	ButtonStrip.setDragging(this.pane, true);
	ButtonStrip.getPinned(this.pane).setEnabled(false);

	// Puts the child's left edge at the pointer minus the grab offset and keeps its top at the
	// strip's top inset.
	c.setLocation(f.getX() - ButtonStrip.getPinnedIndex(this.pane), 
		      this.pane.getInsets().top);

	this.pane.revalidate();
	this.pane.repaint();
    }

    public void mouseReleased(MouseEvent e)
    {
	if (ButtonStrip.getPinned(this.pane) == null)
	    return;

	// Re-enables the child that was disabled during the drag before the pin is cleared.
	ButtonStrip.getPinned(this.pane).setEnabled(true);
	ButtonStrip.setPinned(this.pane, (JComponent)null);
	
	this.pane.revalidate();
	this.pane.repaint();
    }

    public void mouseEntered(MouseEvent e)
    {
	ButtonStrip.scheduleShowOf(this.pane);
    }

    public void mouseExited(MouseEvent e)
    {
	ButtonStrip.scheduleHideOf(this.pane);
    }
}
