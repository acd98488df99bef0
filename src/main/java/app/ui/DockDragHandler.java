package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class DockDragHandler
    extends MouseInputAdapter
{
    private final FileTreeModel pane;

    DockDragHandler(FileTreeModel pane)
    {
	this.pane = pane;
    }

    public void mousePressed(MouseEvent e)
    {
	JComponent c = (JComponent)e.getSource();
	
	if (c == this.pane)
	    return;

	MouseEvent f = SwingUtilities.convertMouseEvent(c, e, this.pane);
	
	FileTreeModel.setPinned(this.pane, c);
	FileTreeModel.setDragging(this.pane, false);
	FileTreeModel.setPinnedIndex(this.pane, f.getX() - c.getX());
    }

    public void mouseDragged(MouseEvent e)
    {
	JComponent c = (JComponent)e.getSource();
	
	if (c != FileTreeModel.getPinned(this.pane))
	    return;

	MouseEvent f = SwingUtilities.convertMouseEvent(c, e, this.pane);

	/* minimum distance required to start dragging */
	if (!FileTreeModel.isDragging(this.pane))
	{
	    int x = (f.getX() - c.getX()) - FileTreeModel.getPinnedIndex(this.pane);

	    if (x * x < 100)
		return;
	}

	FileTreeModel.setDragging(this.pane, true);
	FileTreeModel.getPinned(this.pane).setEnabled(false);

	c.setLocation(f.getX() - FileTreeModel.getPinnedIndex(this.pane), 
		      this.pane.getInsets().top);

	this.pane.revalidate();
	this.pane.repaint();
    }

    public void mouseReleased(MouseEvent e)
    {
	if (FileTreeModel.getPinned(this.pane) == null)
	    return;

	FileTreeModel.getPinned(this.pane).setEnabled(true);
	FileTreeModel.setPinned(this.pane, (JComponent)null);
	
	this.pane.revalidate();
	this.pane.repaint();
    }

    public void mouseEntered(MouseEvent e)
    {
	FileTreeModel.scheduleShowOf(this.pane);
    }

    public void mouseExited(MouseEvent e)
    {
	FileTreeModel.scheduleHideOf(this.pane);
    }
}
