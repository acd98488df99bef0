/*
 * Forwards every change event from its source to ExportDialog.triggerRefresh for the dialog given
 * at construction.
 */
package app.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PanelRefreshListener implements ChangeListener {
    private final ExportDialog panel;

    PanelRefreshListener(ExportDialog panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent event) {
        ExportDialog.triggerRefresh(panel);
    }
}
