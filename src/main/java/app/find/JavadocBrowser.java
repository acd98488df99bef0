/*
 * Builds a documentation browser window with a main HTML pane, two toolbar buttons, a search field
 * and, when a base URL is given, a sidebar in a split pane whose tabs hold a contents pane, an
 * index pane and a BrowserPanel backed by an ArchiveOwner. Pages are shown through
 * HistoryPane.navigateFor. Find, copy and select-all walk every JEditorPane nested inside the main
 * pane and pick one by focus, selection, caret or match. The search terms are shared state: static
 * accessors set them and findInPane reads them, either to find the next match or, in its
 * highlighting mode, to colour every match. Static package accessors let the companion listener
 * and task classes reach the frame's private fields.
 */
package app.find;

import app.ui.ActionButton;
import app.ui.AppDialog;
import app.ui.FileChooser;
import app.ui.ExtensionFileFilter;
import app.ui.IconLoader;
import app.ui.MainFrame;
import app.ui.ToolBar;
import app.ui.ToolbarButton;
import app.ui.DialogUtils;

import flgl.gui_util.GBLPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Frame that acts as its own ActionListener for the menu buttons, so every menu command is routed
 * through actionPerformed.
 */
public class JavadocBrowser extends JFrame implements ActionListener {
    public JavadocBrowser(URL baseUrl, URL startUrl, String pageKey) throws MalformedURLException {
        mBaseUrl = baseUrl;
        mPageKey = pageKey;
        
        // A null baseUrl gives a single-pane layout with no split pane, tab pane, contents, index
        // or search tab; every later hasHelpSet branch keys off this flag.
        boolean hasHelpSet = baseUrl != null;

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(new ActionButton
            (decode(""), 'F', decode(""), this));
        menuBar.add(new ActionButton
            (decode(""), 'E', decode(""), this));
        menuBar.add(new ActionButton
            (decode(""), 'V', decode(""), this));
        setJMenuBar(menuBar);

        ToolBar toolbar = new ToolBar();
        // The array initializer also assigns mBackButton and mForwardButton, so the static
        // accessors can reach the same button instances that the toolbar shows.
        AbstractButton[] buttons = new AbstractButton[] {
            mBackButton = new ToolbarButton(decode(""),
                                               decode(""),
                                               IconLoader.load(decode(""))),
            mForwardButton = new ToolbarButton(decode(""),
                                               decode(""),
                                               IconLoader.load(decode(""))),
        };
        toolbar.addButtons(buttons, new ToolbarListener(this));
        toolbar.addSeparator();

        mSearchField = new JTextField("", TEXT_COLUMNS);
        mSearchField.addActionListener(new SearchFieldListener(this));
        toolbar.add(mSearchField);

        getContentPane().add(toolbar);

        HistoryPane tabContentsPane = null;
        HistoryPane tabIndexPane = null;
        if (hasHelpSet) {
            mSplitPane = new JSplitPane();
            mSplitPane.setOneTouchExpandable(true);
            getContentPane().add(mSplitPane);

            mTabPane = new JTabbedPane();
            tabContentsPane = new HistoryPane(this, false);
            tabIndexPane = new HistoryPane(this, false);
        }

        // Unlike the two sidebar panes, the main pane is built with the true flag, and it gets a
        // HighlightCaret whose selection stays painted.
        mSearchPane = new HistoryPane(this, true);
        mSearchPane.setCaret(new HighlightCaret(this));
        mSearchPane.getCaret().setSelectionVisible(true);

        BrowserPanel searchTab = null;
        if (hasHelpSet) {
            URL tabSearchUrl = new URL(baseUrl, decode(""));

            ArchiveOwner owner;
        
            // A URL whose protocol equals the decoded constant is turned into a file path for
            // ArchiveOwner; any other URL is passed to ArchiveOwner as it is.
            if (tabSearchUrl.getProtocol().equals(decode(""))) {
                owner = new ArchiveOwner(DialogUtils.urlToFilePath(tabSearchUrl), false);
            } else {
                owner = new ArchiveOwner(tabSearchUrl);
            }
            
            searchTab = new BrowserPanel(owner);
            // A zero minimum size lets the split divider collapse the search tab fully.
            searchTab.setMinimumSize(zeroSize);

            searchTab.addSearchListener(new ContentsListener(this));

            // One HyperlinkHandler is shared by the contents and index panes, so links clicked in
            // either one go to the same handler.
            HyperlinkHandler linkHandler = new HyperlinkHandler(this);

            tabContentsPane.addHyperlinkListener(linkHandler);
            tabIndexPane.addHyperlinkListener(linkHandler);
        }

        if (hasHelpSet) {
            JScrollPane scroller = new JScrollPane(tabContentsPane);
            mTabPane.add(decode(""), scroller);
            scroller = new JScrollPane(tabIndexPane);
            mTabPane.add(decode(""), scroller);
            mTabPane.add(decode(""), searchTab);

            mSplitPane.setLeftComponent(mTabPane);
        }

        JScrollPane scroller = new JScrollPane(mSearchPane);
        if (hasHelpSet) {
            mSplitPane.setRightComponent(scroller);
        } else {
            getContentPane().add(scroller);
        }

        // Frame size comes from the screen, not from the components: on a 1600x900 screen the
        // frame is 1200x600.
        Dimension size = getToolkit().getScreenSize();

        setSize(size.width * 3 / 4, size.height * 2 / 3);

        if (hasHelpSet) {
            // 3/16 of the screen width is a quarter of the 3/4-wide frame: with a 1600-pixel
            // screen the divider sits at 300 of 1200 pixels.
            mSplitPane.setDividerLocation(size.width * 3 / 16);

            HistoryPane.navigateFor(tabContentsPane,
                    new URL(baseUrl, decode("")), null, false, false, false, -1);

            HistoryPane.navigateFor(tabIndexPane,
                    new URL(baseUrl, decode("")), null, false, false, false, -1);
        }

        // The start URL is only stored here; InitTask runs later through invokeLater, after the
        // constructor has returned and the components exist, and it can read the URL back through
        // getPageUrl.
        mEntryAnchor = startUrl;
        SwingUtilities.invokeLater(new InitTask(this));
    }

    /**
     * Maps its argument onto find's fourth parameter, with forward set and the down, wrap and
     * again flags cleared, so no caret is moved.
     */
    public boolean findNext(boolean wrap) {
        return find(true, false, false, wrap, false);
    }

    /**
     * Returns how many enclosing JEditorPanes, counting c itself, lie on the path to the pane that
     * shows doc, or -1 if no pane in the tree shows it. Example: a non-matching pane that contains
     * the matching pane gives 0 + 1 = 1. A plain container adds nothing.
     */
    private static int paneIndexOf(Component c, Document doc) {
        int paneCount = 0;
        if (c instanceof JEditorPane) {
            paneCount++;
            Document compareDoc = ((JEditorPane) c).getDocument();
            if (doc.equals(compareDoc)) {
                return 0;
            }
        }

        if (c instanceof Container) {
            Container container = (Container) c;
            int childCount = container.getComponentCount();
            for (int ii = 0; ii < childCount; ii++) {
                Component child = container.getComponent(ii);
                // Children are tried in component order, and the first subtree that holds doc
                // wins.
                int childIndex = paneIndexOf(child, doc);
                if (childIndex >= 0) {
                    return childIndex + paneCount;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Depth-first, pre-order walk: a pane is added before any panes nested inside it, so later
     * entries are deeper or later siblings.
     */
    private static void collectPanes(Component c, ArrayList panes) {
        if (c instanceof JEditorPane) {
            JEditorPane pane = (JEditorPane) c;
            panes.add(c);
        }

        if (c instanceof Container) {
            Container container = (Container) c;
            int childCount = container.getComponentCount();
            for (int ii = 0; ii < childCount; ii++) {
                Component child = container.getComponent(ii);
                collectPanes(child, panes);
            }
        } else {
            return;
        }
    }

    /**
     * Copies from the focused pane if it has a non-empty selection. Otherwise it copies from the
     * last collected pane that has one, and with no selection anywhere it does nothing.
     */
    private void copySelection() {
        ArrayList panes = new ArrayList();
        collectPanes(mSearchPane, panes);

        Iterator iter = panes.iterator();
        JEditorPane bestPane = null;
        
        Component permanentFocus = null;
        // The focus-owner method is found by reflection in a static block; if it was not found or
        // the call fails, permanentFocus stays null and no pane counts as focused.
        if (sFocusOwnerMethod != null) {
            try {
                permanentFocus = (Component)
                    sFocusOwnerMethod.invoke(this, sEmptyArgs);
            } catch (Throwable t) {
                // Ignore.
            }
        }
        
        while (iter.hasNext()) {
            JEditorPane pane = (JEditorPane) iter.next();
            boolean hasSelection = pane.getSelectionStart() < pane.getSelectionEnd();
            if (pane.equals(permanentFocus) && hasSelection) {
                // No need to consider other panes if this one had the selection.
                pane.copy();
                return;
            } else if (hasSelection) {
                bestPane = pane;
            }
        }
        if (bestPane != null) {
            bestPane.copy();
        }
    }

    /**
     * Selects all text in one pane and focuses it. The focused pane wins at once. Otherwise a
     * later rule overrides an earlier one: last pane with a selection, then last pane with its
     * caret past offset 0, then the last pane collected.
     */
    private void selectAllText() {
        ArrayList panes = new ArrayList();
        collectPanes(mSearchPane, panes);

        Iterator iter = panes.iterator();
        JEditorPane bestPane = null;
        JEditorPane alternatePane = null;
        JEditorPane lastPane = null;
        
        Component permanentFocus = null;
        if (sFocusOwnerMethod != null) {
            try {
                permanentFocus = (Component)
                    sFocusOwnerMethod.invoke(this, sEmptyArgs);
            } catch (Throwable t) {
                // Ignore.
            }
        }
        
        while (iter.hasNext()) {
            JEditorPane pane = (JEditorPane) iter.next();
            if (pane.equals(permanentFocus)) {
                // No need to consider other panes if this one already has focus.
                pane.selectAll();
                DialogUtils.tryFocus(pane);
                return;
            }
            if (pane.getSelectionStart() < pane.getSelectionEnd()) {
                // A selection is better than no selection.
                bestPane = pane;
            }
            if (pane.getCaretPosition() > 0) {
                // A caret is better than no caret.
                alternatePane = pane;
            }
            lastPane = pane;
        }

        JEditorPane pane = lastPane;
        if (alternatePane != null) {
            pane = alternatePane;
        }
        if (bestPane != null) {
            pane = bestPane;
        }
        pane.selectAll();
        DialogUtils.tryFocus(pane);
    }

    /**
     * Runs findInPane on every collected pane, which with the fourth flag set also highlights
     * every pane, then picks one result. Priority, from lowest to highest: the last pane with a
     * match, a matching pane with its caret past 0, a matching pane with a selection, the focused
     * matching pane. Returns whether any pane matched.
     */
    public boolean find(boolean forward, boolean down, boolean wrap, boolean dummy, boolean again) {
        // The last-match string is cleared on every find, whatever the outcome.
        mLastSearchUrl = null;

        ArrayList panes = new ArrayList();
        collectPanes(mSearchPane, panes);

        Iterator iter = panes.iterator();
        int oldPos = -1;
        int bestPos = -1;
        int permanentPos = -1;
        int alternatePos = -1;
        JEditorPane oldPane = null;
        JEditorPane bestPane = null;
        JEditorPane permanentPane = null;
        JEditorPane alternatePane = null;

        Component permanentFocus = null;
        if (sFocusOwnerMethod != null) {
            try {
                permanentFocus = (Component)
                    sFocusOwnerMethod.invoke(this, sEmptyArgs);
            } catch (Throwable t) {
                // Ignore.
            }
        }
        
        while (iter.hasNext()) {
            JEditorPane pane = (JEditorPane) iter.next();
            boolean isFocusOwner = pane.equals(permanentFocus);
            boolean hasSelection = pane.getSelectionStart() < pane.getSelectionEnd();
            boolean hasCaret = pane.getCaretPosition() > 0;

            int pos = findInPane(pane, forward, down, wrap, dummy);

            if (pos != -1 && isFocusOwner) {
                permanentPos = pos;
                permanentPane = pane;
            }

            if (pos != -1 && hasSelection) {
                oldPos = pos;
                oldPane = pane;
            }

            if (pos != -1 && hasCaret) {
                alternatePos = pos;
                alternatePane = pane;
            }

            if (pos != -1) {
                bestPos = pos;
                bestPane = pane;
            }
        }

        int pos = bestPos;
        JEditorPane pane = bestPane;

        if (alternatePos >= 0) {
            pos = alternatePos;
            pane = alternatePane;
        }
        if (oldPos >= 0) {
            pos = oldPos;
            pane = oldPane;
        }
        if (permanentPos >= 0) {
            pos = permanentPos;
            pane = permanentPane;
        }

        // Only when again is set does the chosen match become the selection, spanning the length
        // of the first search term; e.g. pos 120 with a 6-character first term selects 120 to 126.
        if (again && pos != -1 && mSearchTerms != null && mSearchTerms.length != 0) {
            pane.setCaretPosition(pos);
            pane.moveCaretPosition(pos + mSearchTerms[0].length());
            DialogUtils.tryFocus(pane);
        }

        return pos != -1;
    }

    /**
     * Returns the start offset of the match to show, or -1. With dummy set it also repaints the
     * whole document: it resets every background to white, then colours every accepted match of
     * each term. Only DefaultStyledDocument content is searched or coloured.
     */
    public int findInPane(JEditorPane pane,
                           boolean forward, boolean down, boolean wrap, boolean dummy) {
        Document doc = pane.getDocument();

        if (!(doc instanceof DefaultStyledDocument)) {
            return -1;
        }

        int docLen = doc.getLength();
        SimpleAttributeSet as = new SimpleAttributeSet();

        // The reset runs before the empty-terms check, so calling with dummy set and no terms
        // clears old highlights and returns -1.
        if (dummy) {
            StyleConstants.setBackground(as, Color.white);
            try {
                ((DefaultStyledDocument) doc).setCharacterAttributes
                    (0, docLen, as, false);
            } catch (NullPointerException e) {
                // Ignore.
            }
        }

        if (mSearchTerms == null || mSearchTerms.length == 0) {
            return -1;
        }

        int pos = pane.getCaretPosition();
 
        int nextMatch = -1;
        int firstMatch = -1;
        String docText = null;
        
        try {
            docText = doc.getText(0, docLen);
        } catch (BadLocationException e) {
            return -1;
        }
        
        // When down is false the text is lowercased before searching, so matching is
        // case-insensitive only as far as the terms themselves are lowercase.
        if (!down) {
            docText = docText.toLowerCase();
        }

        for (int ii = 0; ii < mSearchTerms.length; ii++) {
            // Colours cycle with the term index: with four colours, term 0 and term 4 share the
            // first colour.
            StyleConstants.setBackground
                (as, sHighlightColors[ii % sHighlightColors.length]);
            String searchTerm = mSearchTerms[ii];

            int termLen;
            
            // When prefix is set, the last character of the term is dropped and the check on the
            // character after a match is skipped.
            boolean prefix = false;
            if (forward && searchTerm.endsWith("")) {
                prefix = true;
                searchTerm = searchTerm.substring(0, searchTerm.length() - 1);
            }

            termLen = searchTerm.length();

            boolean justChecked = false;
            int nn;
            // The not-wrap flag scans forward with indexOf from the caret, or from 0 in highlight
            // mode. The wrap flag scans backward with lastIndexOf from pos - termLen - 1, which
            // skips a match that ends at the caret: caret 50 with a 4-letter term starts at 45, so
            // a match at 46 is not found again.
            if (!wrap) {
                nn = dummy ? 0 : pos;
            } else {
                nn = dummy ? docLen - 1 : pos - termLen - 1;
            }

            while (true) {
                int term = -1;

                if (!wrap) {
                    if (nn < docLen) {
                        term = docText.indexOf(searchTerm, nn);
                    }
                } else if (nn >= 0) {
                    term = docText.lastIndexOf(searchTerm, nn);
                }

                if (term < 0) {
                    if (dummy || justChecked) {
                        break;
                    }
                    // Restart once from the other end of the document.
                    term = wrap ? docLen + 1 : -termLen;
                    justChecked = true;
                } else {
                    boolean accepted = true;

                    // Boundary rules apply only when forward is set: a match is rejected if the
                    // character before it is a letter, a digit or one of + - / _ . , or, unless
                    // prefix is set, if the character after it is one of the same characters
                    // except the dot. So a match followed by a full stop still counts.
                    if (forward && term > 0) {
                        char c = docText.charAt(term - 1);
                        if (Character.isLetterOrDigit(c) ||
                            c == '+' || c == '-' || c == '/' || c == '_' || c == '.') {
                            accepted = false;
                        }
                    }

                    if (accepted && forward && !prefix && (term + termLen) < docLen) {
                        char c = docText.charAt(term + termLen);
                        if (Character.isLetterOrDigit(c) ||
                            c == '+' || c == '-' || c == '/' || c == '_') {
                            accepted = false;
                        }
                    }

                    if (accepted) {
                        // nextMatch keeps the first accepted match past the caret and firstMatch
                        // keeps the first accepted match of all. If the scan wraps around, only
                        // firstMatch is set, and it is returned as the wrapped result.
                        if (term > pos && nextMatch == -1) {
                            nextMatch = term;
                        }

                        if (firstMatch == -1) {
                            firstMatch = term;
                        }

                        // Outside highlight mode the first accepted match ends this term's scan;
                        // in highlight mode the scan goes on and colours each match in turn.
                        if (!dummy) {
                            break;
                        }

                        ((DefaultStyledDocument) doc).setCharacterAttributes
                            (term, termLen, as, false);
                    }
                }

                // Rejected and highlighted matches both step past the term (backward when wrap is
                // set), so overlapping occurrences are not examined.
                nn = term + (wrap ? -termLen : termLen);
            }
        }

        // Terms are scanned in order, so a next-match found for an earlier term wins over matches
        // of later terms, even if they lie closer to the caret.
        if (nextMatch == -1) {
            nextMatch = firstMatch;
        }

        return nextMatch;
    }

    /**
     * Commands are compared with decoded constants in order and the first equal one wins; an
     * unknown command shows an error message. The two tasks are queued with invokeLater, so they
     * run after the current event.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd.equals(decode(""))) {
            setVisible(false);
        } else if (cmd.equals(decode(""))) {
            showFileChooser();
        } else if (cmd.equals(decode(""))) {
            SwingUtilities.invokeLater(new ShowFrameTask(this));
        } else if (cmd.equals(decode(""))) {
            SwingUtilities.invokeLater(new ShowAboutTask(this));
        } else if (cmd.equals(decode(""))) {
            showFindDialog();
        } else if (cmd.equals(decode(""))) {
            repaint();
        } else if (cmd.equals(decode(""))) {
            mSearchPane.reload();
        } else {
            DialogUtils.showErrorMessage(decode(""));
        }
    }

    /**
     * The chooser is built and given its filter and listener only on the first call; later calls
     * reuse it, so listeners do not pile up.
     */
    private void showFileChooser() {
        if (mFileChooser == null) {
            mFileChooser = new FileChooser
                (0, this, decode(""), 0);
            ExtensionFileFilter filter = new ExtensionFileFilter(decode(""));
            mFileChooser.addChoosableFileFilter(filter);
            mFileChooser.setFileFilter(filter);
            mFileChooser.initChooser();
            mFileChooser.addActionListener(new FileChooserListener(this));
        }

        mFileChooser.showChooser(true);
    }

    /**
     * The find dialog is built lazily once, and its field and checkboxes are kept in fields that
     * the FindDialogListener reads through the static accessors. Later calls only show it again,
     * so earlier input and checkbox states stay.
     */
    public void showFindDialog() {
        if (mFindDialog == null) {
            mFindDialog = new AppDialog(this, decode(""));

            GBLPanel fillPanel = new GBLPanel();

            mFindDialog.getContentPane().add(fillPanel);

            fillPanel.addLabel(decode(""), 33280);
            mFindField = new JTextField(20);
            fillPanel.add(mFindField, 33419);
            mMatchCaseCheckBox = new JCheckBox(decode(""));
            fillPanel.add(mMatchCaseCheckBox, 33803);
            mWrapSearchCheckBox = new JCheckBox(decode(""));
            fillPanel.add(mWrapSearchCheckBox, 33803);
            fillPanel.add(new JPanel(false), 1055);

            fillPanel.addButtonPanel(decode(""),
                                     decode(""),
                                     513,
                                     new FindDialogListener(this));
            fillPanel.finish();
            mFindDialog.pack();
            mFindDialog.setLocationRelativeTo(this);
        }

        mFindDialog.setVisible(true);
    }

    /**
     * A null URL counts as success without navigating; otherwise the main pane navigates and
     * reports navigateFor's result.
     */
    public boolean showPage(URL url) {
        if (url == null) {
            return true;
        }
        return HistoryPane.navigateFor(mSearchPane, url, null, true, false, false, -1);
    }

    /**
     * Same as showPage except for the fifth navigateFor argument, which is true here.
     */
    public boolean showPageNoHistory(URL url) {
        if (url == null) {
            return true;
        }
        return HistoryPane.navigateFor(mSearchPane, url, null, true, true, false, -1);
    }

    /**
     * Returns the start offset of the first A element whose NAME attribute equals ref, or -1 if
     * none does; a null ref never matches.
     */
    public static int findAnchorOffset(HTMLDocument doc, String ref) {
        HTMLDocument.Iterator iter = doc.getIterator(HTML.Tag.A);

        while (iter.isValid()) {
            AttributeSet as = iter.getAttributes();
            String nameAttr = (String) as.getAttribute(HTML.Attribute.NAME);

            if (nameAttr != null && nameAttr.equals(ref)) {
                return iter.getStartOffset();
            }

            iter.next();
        }

        return -1;
    }

    /**
     * Walks every element in document order. If no FRAME has the given name, the iterator runs out
     * and the null it returned last is what gets returned.
     */
    private static Element findFrameElement(HTMLDocument doc, String frameName) {
        Element el = null;
        ElementIterator iter = new ElementIterator(doc);

        while ((el = iter.next()) != null) {
            AttributeSet as = el.getAttributes();

            if (!hasTag(as, HTML.Tag.FRAME)) {
                continue;
            }

            String nameAttr = (String) as.getAttribute(HTML.Attribute.NAME);

            if (nameAttr != null && nameAttr.equals(frameName)) {
                break;
            }
        }

        return el;
    }

    private static boolean hasTag(AttributeSet as, HTML.Tag tag) {
        Object nameTag = as.getAttribute(StyleConstants.NameAttribute);
        // Identity comparison works because HTML.Tag values are shared constant instances.
        return nameTag instanceof HTML.Tag && (HTML.Tag) nameTag == tag;
    }

    /**
     * mTabPane is created only when the frame was built with a base URL.
     */
    public void selectTab() {
        mTabPane.setSelectedIndex(mTabPane.indexOfTab(decode("")));
    }

    /**
     * Does nothing without a split pane or when the state would not change; mSidebarVisible starts
     * true, so a first call with true has no effect. Hiding moves the divider to 0 and showing
     * puts it at 25 percent of the split pane.
     */
    public void setSidebarVisible(boolean yes) {
        if (mSplitPane == null || yes == mSidebarVisible) {
            return;
        }

        if (!yes) {
            mSplitPane.setDividerLocation(0);
        } else {
            mSplitPane.setDividerLocation(.25);
        }

        mSidebarVisible = yes;
    }

    /**
     * The parent is shown or hidden first; then the frame is added to MainFrame under mPageKey
     * when shown and unregistered when hidden, so each change of visibility updates MainFrame.
     */
    public void setVisible(boolean makeVis) {
        super.setVisible(makeVis);

        if (makeVis) {
            final MainFrame mainFrame = MainFrame.getInstance();
            mainFrame.addNode(mPageKey, this);
        } else {
            MainFrame.getInstance().unregister((Object) this);
        }
    }

    /**
     * Static package accessors like this one and those below let the helper listener and task
     * classes read and write the frame's private state without widening the fields' access.
     */
    static JTextField getSearchField(JavadocBrowser b) {
        return b.mSearchField;
    }

    static HistoryPane getMainPane(JavadocBrowser b) {
        return b.mSearchPane;
    }

    static AbstractButton getBackButton(JavadocBrowser b) {
        return b.mBackButton;
    }

    static AbstractButton getForwardButton(JavadocBrowser b) {
        return b.mForwardButton;
    }

    static String[] getSearchTerms(JavadocBrowser b) {
        return b.mSearchTerms;
    }

    static void setSearchTerms(JavadocBrowser b, String[] terms) {
        b.mSearchTerms = terms;
    }

    static URL getBaseUrl(JavadocBrowser b) {
        return b.mBaseUrl;
    }

    static URL getPageUrl(JavadocBrowser b) {
        return b.mEntryAnchor;
    }

    static FileChooser getFileChooser(JavadocBrowser b) {
        return b.mFileChooser;
    }

    static JDialog getFindDialog(JavadocBrowser b) {
        return b.mFindDialog;
    }

    static JTextField getFindField(JavadocBrowser b) {
        return b.mFindField;
    }

    static JCheckBox getCaseCheck(JavadocBrowser b) {
        return b.mMatchCaseCheckBox;
    }

    static JCheckBox getWrapCheck(JavadocBrowser b) {
        return b.mWrapSearchCheckBox;
    }

    static String getLastMatch(JavadocBrowser b) {
        return b.mLastSearchUrl;
    }

    static void setLastMatch(JavadocBrowser b, String term) {
        b.mLastSearchUrl = term;
    }

    /**
     * Exposes paneIndexOf: the count of enclosing editor panes on the path to the pane that shows
     * doc.
     */
    static int frameLevelOf(Component c, Document doc) {
        return paneIndexOf(c, doc);
    }

    static Element findFrame(HTMLDocument doc, String frameName) {
        return findFrameElement(doc, frameName);
    }

    static URL getEmptyUrl() {
        return sDefaultUrl;
    }

    /**
     * Reads and writes the static sDebug flag, which is shared by every browser instance.
     */
    static boolean isBusy() {
        return sDebug;
    }

    static void setBusy(boolean busy) {
        sDebug = busy;
    }

    static void copySelectionOf(JavadocBrowser b) {
        b.copySelection();
    }

    static void selectAllOf(JavadocBrowser b) {
        b.selectAllText();
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers in static
     * blocks need no checked-exception handling; the static blocks that use it catch Throwable.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Strings are stored XOR-scrambled with a repeating five-value key.
    private static String decode(String s) {
        // Each character is XORed with the key picked by its index mod 5, so characters 0 and 5
        // share a key. Applying decode twice gives back the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int ii = 0; ii < length; ii++) {
            int key;
            switch (ii % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[ii] = (char) (chars[ii] ^ key);
        }
        return new String(chars);
    }

    private HistoryPane mSearchPane;
    private static final int TEXT_COLUMNS = 20;

    private ToolbarButton mBackButton;
    private ToolbarButton mForwardButton;

    private JTextField mSearchField;

    private JTabbedPane mTabPane;

    private URL mBaseUrl;

    /**
     * Null until setSearchTerms runs; both find and findInPane treat null or empty as no match.
     */
    private String[] mSearchTerms = null;

    /**
     * Indexed by term position modulo its length in findInPane.
     */
    private Color[] sHighlightColors = new Color[] { Color.green,
                                                     Color.cyan,
                                                     Color.orange,
                                                     Color.yellow };

    private String mPageKey;

    private static DecimalFormat sDecimalFormat;
    private static boolean sDebug = false;

    private JSplitPane mSplitPane;

    private static Dimension zeroSize = new Dimension(0, 0);

    private URL mEntryAnchor;

    /**
     * Stays null if the URL in the static block below cannot be built.
     */
    private static URL sDefaultUrl;
    static {
        try {
            sDefaultUrl = new URL(decode(""), decode(""), -1, decode(""));
        } catch (MalformedURLException e) {
            // Ignore.
        }
    }

    static {
        try {
        // Registers editor kits for two content types, each loaded through its class's own loader.
        // Any failure is swallowed, so JEditorPane keeps its default kits.
        JEditorPane.registerEditorKitForContentType
            (decode(""), classForName(decode("")).getName(),
             classForName(decode("")).getClassLoader());
        JEditorPane.registerEditorKitForContentType
            (decode(""), classForName(decode("")).getName(),
             classForName(decode("")).getClassLoader());
        } catch (Throwable e) {
            // Ignore.
        }

        // Formats with at most three fraction digits and no dangling separator: 2.0 prints as 2
        // and 1.23456 as 1.235.
        sDecimalFormat = new DecimalFormat();
        sDecimalFormat.setMaximumFractionDigits(3);
        sDecimalFormat.setDecimalSeparatorAlwaysShown(false);
    }

    private static final Object[] sEmptyArgs = new Object[0];
    /**
     * Found by reflection at class load; when it is null, copy, select-all and find treat no pane
     * as focused.
     */
    private static Method sFocusOwnerMethod;
    static {
        try {
            sFocusOwnerMethod =
                classForName(decode("")).getMethod(decode(""));
        } catch (Throwable e) {
            // Ignore.
        }
    }

    private FileChooser mFileChooser;

    private JDialog mFindDialog;
    private JTextField mFindField;
    private JCheckBox mMatchCaseCheckBox;
    private JCheckBox mWrapSearchCheckBox;
    /**
     * Written through setLastMatch and cleared at the start of every find call.
     */
    private String mLastSearchUrl;

    /**
     * Tracks the divider state that setSidebarVisible last applied, so repeated calls with the
     * same value are skipped.
     */
    private boolean mSidebarVisible = true;

    private static Rectangle sOneByOneRect = new Rectangle(0, 0, 1, 1);
}
