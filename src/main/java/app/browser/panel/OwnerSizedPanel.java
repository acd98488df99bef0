/*
 * Panel that takes its preferred and minimum size from the owning ValueViewerFrame's card size
 * instead of from its children, so the card area is laid out at that dimension.
 */
package app.browser.panel;

import java.awt.Dimension;

import javax.swing.JPanel;

class OwnerSizedPanel extends JPanel {
    private final ValueViewerFrame viewerRef;
    
    OwnerSizedPanel(ValueViewerFrame viewerRef, boolean buffered) {
        super(buffered);
        this.viewerRef = viewerRef;
    }
    
    /**
     * Both size methods return the frame's shared cardSize object itself, so a change to it shows
     * up in the next layout pass.
     */
    public Dimension getPreferredSize() {
        return ValueViewerFrame.getCardSize(viewerRef);
    }
    
    public Dimension getMinimumSize() {
        return ValueViewerFrame.getCardSize(viewerRef);
    }
}
