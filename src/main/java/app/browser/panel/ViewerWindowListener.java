package app.browser.panel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Releases a value viewer window when it is closed.
 */
class ViewerWindowListener extends WindowAdapter {
    private final ValueViewerFrame viewer;

    ViewerWindowListener(ValueViewerFrame viewer) {
        this.viewer = viewer;
    }

    public void windowClosed(WindowEvent e) {
        ValueViewerFrame.closeViewer(viewer);
    }
}
