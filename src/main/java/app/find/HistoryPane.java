/*
 * Shows HTML pages in a JEditorPane while keeping two histories: a page list of HistoryEntry
 * values, where historyIndex counts entries up to and including the current one, and a list of
 * frame steps, where forwardIndex counts the steps applied. goBack and goForward replay frame
 * steps before moving through pages. loadPage records pages, keeping at most 20, refreshes the
 * back and forward buttons, writes the URL to the owner's search field and calls the owner's
 * findNext. scrollState lets paint blank the pane while a load or jump is pending. Static bridge
 * methods expose private state and operations to other classes in the package.
 */
package app.find;

import app.ui.DialogUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JEditorPane;
import javax.swing.JViewport;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

class HistoryPane
        extends JEditorPane {

    private final JavadocBrowser owner;

    /**
     * The current page is backHistory.get(historyIndex - 1); any entries after it are pages that
     * can be reached with forward.
     */
    private ArrayList backHistory;

    /**
     * Despite its name, this list holds FrameHistoryEntry steps made inside frames.
     */
    private ArrayList forwardHistory;

    private int historyIndex;

    private int forwardIndex;

    /**
     * 0 paints normally, 1 blanks a single paint and then resets itself, and 2 keeps blanking
     * until setScrollState changes it.
     */
    private int scrollState;

    /**
     * While true, getPage reports null and loadPage always chooses scroll state 2.
     */
    protected boolean internalNav;

    private boolean loaded;

    /**
     * Set during error recovery so the reload neither clears frame history nor rewrites the search
     * field, and so recovery does not recurse.
     */
    private boolean restoring;

    HyperlinkListener linkListener;

    public HistoryPane(JavadocBrowser owner, boolean isContentsPane) {
        this.owner = owner;
        backHistory = new ArrayList();
        forwardHistory = new ArrayList();
        historyIndex = 0;
        forwardIndex = 0;
        loaded = true;
        linkListener = new LinkHandler(this);
        restoring = false;
        // Only the contents pane follows hyperlinks itself.
        if (isContentsPane) {
            backHistory = new ArrayList();
            forwardHistory = new ArrayList();
        }

        setEditable(false);
        addPropertyChangeListener(decode(""), new PageStateListener(this));

        if (isContentsPane) {
            addHyperlinkListener(linkListener);
        }
    }

    protected EditorKit createDefaultEditorKit() {
        return new ScaledHtmlEditorKit();
    }

    public void scrollToRef(String ref) {
        scrollToReference(ref);
    }

    /**
     * Maps the top-left of the visible area to a document offset; -1 when not inside a viewport,
     * which later means no saved position.
     */
    private int currentModelPosition() {
        Container port = getParent();
        if (port instanceof JViewport) {
            return viewToModel(((JViewport) port).getViewPosition());
        } else {
            return -1;
        }
    }

    /**
     * Sends every outside setPage call through history recording, saving the position on the page
     * being left.
     */
    public void setPage(URL url)
            throws IOException {
        loadPage(url, true, false);
    }

    private void saveViewPosition() {
        if (historyIndex > 0) {
            HistoryEntry hei = (HistoryEntry) backHistory.get(historyIndex - 1);
            // The offset is stored only when the current entry is the page now displayed, so it is
            // never attached to another page.
            if (hei.url.sameFile(super.getPage())) {
                hei.offset = currentModelPosition();
            }
        }
    }

    private void scrollToModelPosition(int position) {
        Container port = getParent();

        if (port instanceof JViewport) {
            try {
                Rectangle rect = modelToView(position);

                // Puts the line holding the position at the top of the view and scrolls fully
                // left.
                if (rect != null) {
                    ((JViewport) port).setViewPosition(new Point(0, rect.y));
                }
            } catch (BadLocationException e) {
            }
        }

        // An out-of-range position throws IllegalArgumentException here; navigate catches it and
        // falls back.
        setCaretPosition(position);
    }

    public void loadPage(URL url, boolean saveViewPosition, boolean findText)
            throws IOException {
        if (saveViewPosition) {
            saveViewPosition();
        }

        URL oldUrl = super.getPage();
        if (!loaded) {
            String ref = url.getRef();

            // Blanking is turned off (0) for an ordinary load with no previous page, a load within
            // the same file, or a ref that is null or equal to a fixed decoded string; otherwise
            // it stays on (2) until changed elsewhere.
            if ((!internalNav) && ((oldUrl == null) || (url.sameFile(oldUrl)) || (ref == null) || (decode("")
                    .equals(ref)))) {
                scrollState = 0;
            } else {
                scrollState = 2;
            }
        }

        loaded = false;
        super.setPage(url);

        // Loading a new page makes the recorded frame steps meaningless, so they are dropped.
        if ((backHistory != null) && (!restoring)) {
            forwardHistory.clear();
            forwardIndex = 0;
        }

        if ((saveViewPosition) && (backHistory != null)) {
            HistoryEntry hei = new HistoryEntry(url, -1);
            // A page equal to the current entry (per HistoryEntry.equals) is not recorded twice.
            if ((historyIndex <= 0) || (!((HistoryEntry) backHistory.get(historyIndex - 1)).equals(hei))) {
                // After going back, the new page overwrites the next slot and the pages that could
                // have been reached with forward are discarded.
                if (historyIndex < backHistory.size()) {
                    backHistory.set(historyIndex, hei);
                    for (int i = backHistory.size() - 1; i > historyIndex; i--) {
                        backHistory.remove(i);
                    }
                } else {
                    backHistory.add(hei);
                    // Caps the list at 20: with historyIndex 20 and 20 entries, the add makes 21,
                    // the oldest is removed and the index drops to 19, then rises to 20 again.
                    if (historyIndex >= 20) {
                        backHistory.remove(0);
                        historyIndex--;
                    }
                }
                historyIndex++;
            }
        }

        if (backHistory != null) {
            updateNavButtons();
            if (!restoring) {
                JavadocBrowser.getSearchField(owner).setText(url.toString());
            }
        }

        owner.findNext(findText);
    }

    /**
     * When scrollState is above 0, the clip is shrunk to one pixel so the page draws almost
     * nothing, and the area is then filled white. Exceptions thrown while the page paints are
     * swallowed.
     */
    public void paint(Graphics g) {
        Rectangle oldClip = null;
        if (scrollState > 0) {
            oldClip = g.getClipBounds();
            g.setClip(-getX(), -getY(), 1, 1);
        }

        try {
            super.paint(g);
        } catch (Exception e) {
        }

        if (scrollState == 0) {
            return;
        }

        g.setColor(Color.white);
        g.setClip(oldClip);
        g.fillRect(-getX(), -getY(), getWidth(), getHeight());
        if (scrollState == 1) {
            scrollState = 0;
        }

        return;
    }

    /**
     * JEditorPane.setPage compares against getPage to avoid reloading the same file, so returning
     * null during internal navigation forces a full reload, which reload depends on.
     */
    public URL getPage() {
        if (internalNav) {
            return null;
        } else {
            return super.getPage();
        }
    }

    /**
     * Frame steps are undone first. After that, with 3 pages and historyIndex 3, the index becomes
     * 2 and entry 1 is shown at its saved offset. Passing highlight as false keeps the move from
     * recording a new entry.
     */
    public void goBack() {
        if (forwardIndex > 0) {
            navigateFrameHistory(true);
            return;
        }

        if (historyIndex <= 1) {
            return;
        }

        saveViewPosition();
        historyIndex--;
        HistoryEntry hei = (HistoryEntry) backHistory.get(historyIndex - 1);
        navigate(hei.url, (String[]) null, false, false, false, hei.offset);
    }

    /**
     * Mirrors goBack: frame steps that were undone are replayed first, then the next page is shown
     * at its saved offset.
     */
    public void goForward() {
        if (forwardIndex < forwardHistory.size()) {
            navigateFrameHistory(false);
            return;
        }

        if (historyIndex >= backHistory.size()) {
            return;
        }

        saveViewPosition();
        historyIndex++;
        HistoryEntry hei = (HistoryEntry) backHistory.get(historyIndex - 1);
        navigate(hei.url, (String[]) null, false, false, false, hei.offset);
    }

    public void reload() {
        // historyIndex is 0 when no page has been recorded yet, so there is nothing to reload.
        if (historyIndex == 0) {
            return;
        } else {
            navigate(super.getPage(), (String[]) null, false, true, false, currentModelPosition());
            return;
        }
    }

    /**
     * The highlight flag is passed to loadPage as its saveViewPosition argument, so it also
     * decides whether the page is recorded. Position selection: a given offset is tried first; if
     * it is out of range, the URL's anchor is tried; otherwise the view goes to the top. Returns
     * false on null or a failed load.
     */
    private boolean navigate(URL url, String highlightTerms[], boolean highlight, boolean findNext, boolean findText, int position) {
        if (url == null) {
            return false;
        }

        String ref = url.getRef();

        try {
            JavadocBrowser.setSearchTerms(owner, highlightTerms);

            if (findNext) {
                internalNav = true;
            }

            loadPage(url, highlight, findText);
            internalNav = false;

            if (position >= 0) {
                try {
                    scrollToModelPosition(position);
                } catch (IllegalArgumentException iae) {
                    position = -1;
                }
            }

            if (position == -1) {
                if (ref != null) {
                    Document doc = getDocument();
                    if (doc instanceof HTMLDocument) {
                        position = JavadocBrowser.findAnchorOffset((HTMLDocument) doc, ref);
                    }
                }

                if (position >= 0) {
                    try {
                        scrollToModelPosition(position);
                    } catch (IllegalArgumentException iae) {
                        scrollToModelPosition(0);
                    }
                } else {
                    scrollToModelPosition(0);
                }
            }

            return true;
        } catch (IOException e) {
            scrollState = 0;
            DialogUtils.showError(owner, (new StringBuffer(decode(""))).append(e.getMessage())
                    .toString());

            // After an error dialog, the page still held by the editor is reloaded once, with
            // restoring set so this branch cannot run again.
            if (!restoring) {
                restoring = true;
                navigate(super.getPage(), (String[]) null, false, false, false, -1);
                restoring = false;
            }

            return false;
        }
    }

    /**
     * Stores the step as the frame element plus its old and new URLs. Null or unchanged targets,
     * repeats of the last step and frames nested deeper than one level are ignored. Truncation and
     * the 20-entry cap work the same way as in the page history.
     */
    private void recordFrameHistory(Element element, URL oldUrl, URL url) {
        if ((url == null) || (url.equals(oldUrl))) {
            return;
        }

        FrameHistoryEntry hei = new FrameHistoryEntry();
        hei.element = element;
        hei.url = oldUrl;
        hei.targetUrl = url;

        if ((forwardIndex > 0) && (((FrameHistoryEntry) forwardHistory.get(forwardIndex - 1)).equals(hei))) {
            return;
        }

        Document doc = element.getDocument();
        if ((doc == null) || (JavadocBrowser.frameLevelOf(JavadocBrowser.getMainPane(owner), doc) > 1)) {
            return;
        }

        if (forwardIndex < forwardHistory.size()) {
            forwardHistory.set(forwardIndex, hei);
            for (int i = forwardHistory.size() - 1; i > forwardIndex; i--) {
                forwardHistory.remove(i);
            }
        } else {
            forwardHistory.add(hei);
            if (forwardIndex >= 20) {
                forwardHistory.remove(0);
                forwardIndex--;
            }
        }

        forwardIndex++;

        // Recording a frame step also drops the pages that could have been reached with forward.
        for (int i = backHistory.size() - 1; i >= historyIndex; i--) {
            backHistory.remove(i);
        }
    }

    /**
     * Back loads the step's old URL into its frame element and forward loads its target URL. The
     * event goes straight to the main pane's HTMLDocument, so loadPage does not run and the page
     * history stays as it is.
     */
    void navigateFrameHistory(boolean back) {
        URL url;
        FrameHistoryEntry fhe;

        if (back) {
            if (forwardIndex <= 0) {
                return;
            }

            forwardIndex--;
            fhe = (FrameHistoryEntry) forwardHistory.get(forwardIndex);
            url = fhe.url;
        } else {
            if (forwardIndex >= forwardHistory.size()) {
                return;
            }

            forwardIndex++;
            fhe = (FrameHistoryEntry) forwardHistory.get(forwardIndex - 1);
            url = fhe.targetUrl;
        }

        HTMLFrameHyperlinkEvent hfhe = new HTMLFrameHyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, url, fhe.element, decode(""));
        ((HTMLDocument) JavadocBrowser.getMainPane(owner).getDocument()).processHTMLFrameHyperlinkEvent(hfhe);

        if (backHistory != null) {
            updateNavButtons();
        }
        owner.findNext(false);
    }

    private void updateNavButtons() {
        // Back is enabled by an earlier page or any applied frame step; forward is enabled by a
        // later page or a frame step that was undone.
        boolean backEnabled = (historyIndex > 1) || (forwardIndex > 0);
        boolean forwardEnabled = (historyIndex < backHistory.size()) || (forwardIndex < forwardHistory.size());
        JavadocBrowser.getBackButton(owner).setEnabled(backEnabled);
        JavadocBrowser.getForwardButton(owner).setEnabled(forwardEnabled);
    }

    /**
     * Returns the state it sets so callers can use the call inside an expression.
     */
    static int setScrollState(HistoryPane pane, int state) {
        pane.scrollState = state;
        return state;
    }

    static JavadocBrowser getOwner(HistoryPane pane) {
        return pane.owner;
    }

    static void recordFrameHistoryFor(HistoryPane pane, Element element, URL oldUrl, URL url) {
        pane.recordFrameHistory(element, oldUrl, url);
    }

    static ArrayList getBackHistory(HistoryPane pane) {
        return pane.backHistory;
    }

    static void updateNavButtonsFor(HistoryPane pane) {
        pane.updateNavButtons();
    }

    static boolean navigateFor(HistoryPane pane, URL url, String highlightTerms[], boolean highlight, boolean findNext, boolean findText, int position) {
        return pane.navigate(url, highlightTerms, highlight, findNext, findText, position);
    }

    /**
     * Cycles five XOR keys by index modulo 5; running the result through again gives back the
     * input.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars);
    }
}
