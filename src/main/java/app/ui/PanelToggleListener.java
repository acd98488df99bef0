/*
 * On each change, enables the five content checkboxes of the export dialog exactly when the hidden
 * box is unchecked.
 */
package app.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PanelToggleListener implements ChangeListener {
    private final ExportDialog panel;

    PanelToggleListener(ExportDialog panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent event) {
        // The box is read at event time, so the content boxes follow its current state whatever
        // the event carries.
        boolean enabled = !ExportDialog.getHiddenBox(panel).isSelected();
        ExportDialog.getClassesBox(panel).setEnabled(enabled);
        ExportDialog.getSourcesBox(panel).setEnabled(enabled);
        ExportDialog.getResourcesBox(panel).setEnabled(enabled);
        ExportDialog.getLibsBox(panel).setEnabled(enabled);
        ExportDialog.getNativeBox(panel).setEnabled(enabled);
    }
}
