/*
 * Refilters the panel's results whenever text is inserted into or removed from the watched
 * document.
 */
package app.find;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeHandler
        implements DocumentListener {

    private final BrowserPanel panel;

    DocumentChangeHandler(BrowserPanel panel) {
        this.panel = panel;
    }

    /**
     * Attribute-only changes leave the text unchanged, so no refilter is needed.
     */
    public void changedUpdate(DocumentEvent documentEvent) {
    }

    public void insertUpdate(DocumentEvent documentEvent) {
        BrowserPanel.filterResultsOf(panel);
    }

    public void removeUpdate(DocumentEvent documentEvent) {
        BrowserPanel.filterResultsOf(panel);
    }
}
