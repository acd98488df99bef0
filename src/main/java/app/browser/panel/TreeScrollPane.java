/*
 * Scroll pane that asks for no width of its own: while its ItemChooserDialog reports updating,
 * both preferred and minimum size are the shared zero size, and otherwise the preferred width is
 * forced to 0.
 */
package app.browser.panel;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class TreeScrollPane extends JScrollPane {
    private final ItemChooserDialog owner;
    
    TreeScrollPane(ItemChooserDialog owner, Component component) {
        super(component);
        this.owner = owner;
    }
    
    public Dimension getPreferredSize() {
        if (ItemChooserDialog.isUpdating(owner)) {
            return ItemChooserDialog.zeroSize;
        }
        
        // Only the width is cleared; the height still comes from the wrapped component, so the
        // pane asks for vertical space but lets the layout choose its width.
        Dimension size = super.getPreferredSize();
        size.width = 0;
        return size;
    }
    
    public Dimension getMinimumSize() {
        if (ItemChooserDialog.isUpdating(owner)) {
            return ItemChooserDialog.zeroSize;
        }
        return super.getMinimumSize();
    }
}
