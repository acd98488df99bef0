/*
 * Enables the panel's open and save buttons only while the list has a selection and the shared
 * open-project list is non-empty, and disables both otherwise.
 */
package app.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnabler implements ListSelectionListener {
    private final FilePanel panel;

    SelectionEnabler(FilePanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events fired while the selection is still adjusting are skipped, so only the settled
        // selection updates the buttons.
        if (e.getValueIsAdjusting())
            return;

        if (FilePanel.getItemList(panel).getSelectedIndex() >= 0 && Project.openListRef().size() != 0) {
            FilePanel.getOpenButton(panel).setEnabled(true);
            FilePanel.getSaveButton(panel).setEnabled(true);
        } else {
            FilePanel.getOpenButton(panel).setEnabled(false);
            FilePanel.getSaveButton(panel).setEnabled(false);
        }
    }
}
