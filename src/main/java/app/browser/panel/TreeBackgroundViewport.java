package app.browser.panel;

import java.awt.Graphics;

import javax.swing.JViewport;
import javax.swing.tree.DefaultTreeCellRenderer;

// A viewport that paints with the tree renderer's background color, so it
// follows Look & Feel changes.
public class TreeBackgroundViewport extends JViewport
{
    private DefaultTreeCellRenderer renderer;

    public TreeBackgroundViewport(DefaultTreeCellRenderer renderer)
    {
	super();
	this.renderer = renderer;
    }

    public void paintComponent(Graphics g)
    {
	// Use the renderer's non-selection background color
	if (renderer != null) {
	    setBackground(renderer.getBackgroundNonSelectionColor());
	}
	super.paintComponent(g);
    }
}
