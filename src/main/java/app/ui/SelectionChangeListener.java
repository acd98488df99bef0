/*
 * Enables a FileListDialog's buttons when its list has a selection and disables them otherwise.
 */
package app.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener
{
    private final FileListDialog parentDialog;

    SelectionChangeListener(FileListDialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    public void valueChanged(ListSelectionEvent evt) {
        // Intermediate events that fire while the selection is still changing are skipped, so the
        // buttons update once per finished change.
        if (evt.getValueIsAdjusting()) {
            return;
        }
        FileListDialog.updateButtons(parentDialog, FileListDialog.getList(parentDialog).getSelectedIndex() != -1);
    }
}
