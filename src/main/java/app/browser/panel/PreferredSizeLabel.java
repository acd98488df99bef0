/*
 * Label whose minimum size equals its preferred size, so a layout cannot squeeze it narrower than
 * its text needs.
 */
package app.browser.panel;

import java.awt.Dimension;

import javax.swing.JLabel;

class PreferredSizeLabel extends JLabel {
    private final ValueViewerFrame viewer;
    
    public PreferredSizeLabel(ValueViewerFrame viewer, String text) {
        super(text);
        this.viewer = viewer;
    }
    
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
