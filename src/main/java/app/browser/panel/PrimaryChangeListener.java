package app.browser.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Shows the user tags again when the first choice of a PairPickerDialog changes.
 */
class PrimaryChangeListener implements ItemListener {
    private final PairPickerDialog dialog;

    PrimaryChangeListener(PairPickerDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        PairPickerDialog.getValueLabel(dialog).setText(
            BrowserPanel.formatTags(BrowserPanel.getUserTagsOf(PairPickerDialog.getStore(dialog))));
    }
}
