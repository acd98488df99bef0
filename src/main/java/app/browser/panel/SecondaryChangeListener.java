package app.browser.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Shows the system tags again when the second choice of a PairPickerDialog changes.
 */
class SecondaryChangeListener implements ItemListener {
    private final PairPickerDialog dialog;

    SecondaryChangeListener(PairPickerDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        PairPickerDialog.getOtherLabel(dialog).setText(
            BrowserPanel.formatTags(BrowserPanel.getSystemTagsOf(PairPickerDialog.getStore(dialog))));
    }
}
