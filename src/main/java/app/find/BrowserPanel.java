/*
 * Builds a search panel in which typing re-queries the archive source, picking a result fills a
 * sorted topic list, and picking a topic fires a PageEvent to the registered page listeners.
 * Helper listener objects are attached to the text field and both lists. Static package-level
 * accessors expose the private filter, detail and dispatch steps to other classes in the package.
 * The result list must hold SearchEntry values and the detail list Topic values, because the later
 * steps cast them.
 */
package app.find;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.EventListenerList;

public class BrowserPanel extends JPanel {
    private JTextField searchField;

    private DefaultListModel resultModel;
    private DefaultListModel detailModel;
    private JList resultList;
    private JList detailList;

    private EventListenerList listeners = new EventListenerList();
    private ArchiveOwner source;

    public BrowserPanel(ArchiveOwner source) {
        // Passing false makes the panel not double-buffered.
        super(false);
        this.source = source;
        this.setLayout(new BorderLayout());

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setBorder(BorderFactory.createEmptyBorder());
        this.add(splitPane);

        Border selectorBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        JPanel indexSelectorPanel = new JPanel(false);

        indexSelectorPanel.setLayout(new BorderLayout());
        indexSelectorPanel.setBorder(selectorBorder);

        splitPane.setTopComponent(indexSelectorPanel);

        searchField = new JTextField();
        searchField.getDocument().addDocumentListener(new DocumentChangeHandler(this));

        JPanel searchFieldPanel = new JPanel(false);
        searchFieldPanel.setLayout(new BorderLayout());
        searchFieldPanel.setBorder(selectorBorder);
        searchFieldPanel.add(new JLabel(decode("")));
        searchFieldPanel.add(searchField);
        this.add(searchFieldPanel);

        resultModel = new DefaultListModel();
        resultList = new JList(resultModel);
        resultList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        indexSelectorPanel.add(new JLabel(decode("")));
        indexSelectorPanel.add(new JScrollPane(resultList));

        resultList.addListSelectionListener(new SelectionHandler(this));

        detailModel = new DefaultListModel();
        detailList = new JList(detailModel);
        detailList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        detailList.addListSelectionListener(new ClearSelectionHandler(this));

        JPanel detailsPanel = new JPanel(false);
        detailsPanel.setLayout(new BorderLayout());
        detailsPanel.setBorder(selectorBorder);
        detailsPanel.add(new JLabel(decode("")));
        detailsPanel.add(new JScrollPane(detailList));
        splitPane.setBottomComponent(detailsPanel);
        splitPane.setDividerLocation(0.5);
    }

    /**
     * Updates the index list with the entries that the source
     * returns for the current search term.
     */
    private void filterResults() {
        // Clearing the selection before the model is replaced means selection listeners see no
        // selected entry, not an index into entries about to be removed.
        resultList.getSelectionModel().clearSelection();
        // The term is lower-cased first, so "Foo" and "foo" give the source the same query.
        String term = searchField.getText().toLowerCase();

        List allIndexes = source.lookup(term);
        if (resultModel.size() > 0) resultModel.removeAllElements();
        // Results keep the order the source returned them in.
        for (int i = 0; i < allIndexes.size(); i++) {
            resultModel.addElement(allIndexes.get(i));
        }
    }

    /**
     * Updates the detail list with the sorted topics of the
     * chosen index.
     */
    private void updateDetails() {
        // The detail list is emptied first, so a null selection leaves it blank.
        if (detailModel.size() > 0) detailModel.removeAllElements();
        SearchEntry se = (SearchEntry)resultList.getSelectedValue();
        if (se == null) return;

        // Sort the list of topics
        ArrayList list = new ArrayList();
        // Each id in the entry's data is turned into an entry by the source. For three ids, three
        // entries are gathered and sorted by natural order, so they must be mutually Comparable.
        for (int i = 0; i < se.data.length; i++) {
            list.add(source.getEntry(se.data[i]));
        }
        Collections.sort(list);

        // The list holds exactly se.data.length elements, one per id, so this count matches the
        // sorted list.
        for (int i = 0; i < se.data.length; i++) {
            detailModel.addElement(list.get(i));
        }
    }

    /**
     * Updates the value of the selected topic in the details list.
     * This results in firing a search event provided that the chosen
     * detail and index are both non-null.
     */
    private void dispatchSelection() {
        Topic topic = (Topic)detailList.getSelectedValue();
        // An event fires only when both a topic and an index are selected. It carries the topic's
        // path and summary and the index's keywords.
        if (topic == null) return;

        SearchEntry index = (SearchEntry)resultList.getSelectedValue();
        if (index == null) return;

        this.fireSearchEvent(new PageEvent(this, topic.path, topic.summary, index.keywords));
    }

    /**
     * Adds a search event listener to this browser panel.
     */
    public void addSearchListener(PageListener l) {
        // Listeners are stored under the PageListener class key, which is the key the firing loop
        // checks.
        listeners.add(PageListener.class, l);
    }

    /**
     * Removes a search event listener from this browser panel.
     */
    public void removeSearchListener(PageListener l) {
        listeners.remove(PageListener.class, l);
    }

    /**
     * Fires a search event to all page listeners.
     */
    private void fireSearchEvent(PageEvent event) {
        // The array holds class and listener pairs. Stepping back by two from the end calls the
        // most recently added listener first. For listeners A then B, the array is
        // [PageListener.class, A, PageListener.class, B]: i starts at 2 and calls B, then 0 calls
        // A.
        Object[] list = listeners.getListenerList();
        for (int i = list.length - 2; i >= 0; i -= 2) {
            if (list[i + 1] instanceof PageListener) {
                ((PageListener)list[i + 1]).onPageEvent(event);
            }
        }
    }

    static void filterResultsOf(BrowserPanel panel) {
        panel.filterResults();
    }

    static void updateDetailsOf(BrowserPanel panel) {
        panel.updateDetails();
    }

    static void dispatchSelectionOf(BrowserPanel panel) {
        panel.dispatchSelection();
    }

    /**
     * Hands out the live detail list, not a copy, so callers can read or change its selection
     * directly.
     */
    static JList getDetailList(BrowserPanel panel) {
        return panel.detailList;
    }
    
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (i % 5) == 0 ? (int)17 : (i % 5) == 1 ? (int)113 : (i % 5) == 2 ? (int)24 : (i % 5) == 3 ? (int)125 : (int)43;
        }
        return new String(cs);
    }
}
