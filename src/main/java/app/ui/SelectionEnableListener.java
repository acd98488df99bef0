package app.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Makes enabled and disabled buttons depending on whether there
 * is selection in items list.
 */

class SelectionEnableListener implements ListSelectionListener {
    private final ItemListDialog panel;

    SelectionEnableListener(ItemListDialog panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent evt) {
        if (evt.getValueIsAdjusting()) {
            return;
        }

        ItemListDialog.setButtonsEnabled(panel, ItemListDialog.getList(panel).getSelectedIndex() != -1);
    }
}
