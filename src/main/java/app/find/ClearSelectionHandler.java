/*
 * Clears the detail list's selection whenever the selection it listens to settles, after asking
 * the panel to handle that selection.
 */
package app.find;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ClearSelectionHandler
        implements ListSelectionListener {

    private final BrowserPanel panel;

    ClearSelectionHandler(BrowserPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        // Intermediate events during a drag are skipped, so the work runs once per settled
        // selection.
        if (!listSelectionEvent.getValueIsAdjusting()) {
            BrowserPanel.dispatchSelectionOf(panel);
            BrowserPanel.getDetailList(panel).clearSelection();
        }
    }
}
