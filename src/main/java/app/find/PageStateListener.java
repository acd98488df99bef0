package app.find;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for state change events that come from the owning 
 * dialog box if anything changes.
 */
class PageStateListener implements PropertyChangeListener {
    private final HistoryPane owner;

    /**
     * Creates a document event response handler
     *
     * @param owner  the parent history pane
     */
    PageStateListener(HistoryPane owner) {
        this.owner = owner;
    }

    /**
     * Resets the scroll state and repaints when a state change is recorded.
     *
     * @param e  the event
     */
    public void propertyChange(PropertyChangeEvent e) {
        HistoryPane.setScrollState(owner, 0);
        owner.repaint();

        // Whenever the panel changes values, check for search terms
        HistoryPane.getOwner(owner).findNext(JavadocBrowser.getSearchTerms(HistoryPane.getOwner(owner)) != null &&
            JavadocBrowser.getSearchTerms(HistoryPane.getOwner(owner)).length > 0);
    }
}
