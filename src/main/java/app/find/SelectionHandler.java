/*
 * Refreshes the panel's detail view each time the list selection settles.
 */
package app.find;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler
        implements ListSelectionListener {

    private final BrowserPanel panel;

    SelectionHandler(BrowserPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        // Events fired during an ongoing adjustment are skipped.
        if (!listSelectionEvent.getValueIsAdjusting()) {
            BrowserPanel.updateDetailsOf(panel);
        }
    }
}
