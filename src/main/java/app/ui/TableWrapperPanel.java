/*
 * A panel without double buffering that reports layout weights and a height that fits every row of
 * the tree obtained through MainFrame.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

class TableWrapperPanel extends JPanel
	implements Sized {
    public TableWrapperPanel(MainFrame m) {
    	super(false);
    	this.m = m;
    }
    
	/** {@inheritDoc}. */
	public double getWidthWeight() {
        return 1.0;
    }
    
    /** {@inheritDoc}. */
    public double getHeightWeight() {
        return 0.5;
    }
    
    public Dimension getSize3() {
    	// Adds the last row's y and height to the minimum height, then the scroll pane's top and
    	// bottom insets. When no row bounds come back, only the insets are added.
    	Dimension size = getMinimumSize();
    	int rows = MainFrame.getTree(m).getRowCount();
    	Rectangle bounds = MainFrame.getTree(m).getRowBounds(rows - 1);
    	if (bounds != null) {
    		size.height += bounds.y;
    		size.height += bounds.height;
    	}
    	Insets insets = MainFrame.getTreeScrollPane(m).getInsets();
    	size.height += insets.top + insets.bottom;
    	return size;
    }
    
    private final MainFrame m;
}
