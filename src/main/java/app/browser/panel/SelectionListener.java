/*
 * Keeps the owning dialog's detail view in step with its item list. A null selection clears the
 * details, a ChoiceItem selection shows that item, and any other value leaves the details as they
 * are.
 */
package app.browser.panel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {
    private final ItemChooserDialog owner;

    SelectionListener(ItemChooserDialog owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        // Skips the interim events fired while a selection is still changing, so the details
        // update once per settled choice.
        if (e.getValueIsAdjusting()) return;
        Object obj = ItemChooserDialog.getItemList(owner).getSelectedValue();
        if (obj == null) {
            ItemChooserDialog.updateDetails(owner, null);
            return;
        }
        if (obj instanceof ChoiceItem == false) {
            return;
        }
        ChoiceItem item = (ChoiceItem)obj;
        ItemChooserDialog.updateDetails(owner, item);
    }
}
