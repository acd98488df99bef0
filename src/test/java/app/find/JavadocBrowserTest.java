/*
 * Drives JavadocBrowser and BrowserPanel on files written to a temporary directory: following a
 * link and going back, highlighting search terms, and looking up a word in a zipped index to open
 * one of its topics. page writes a small HTML file and returns its URL, waitFor polls while
 * letting the Swing thread run, and index writes the index in the format the sidebar reads.
 */
package app.find;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavadocBrowserTest {

    @TempDir
    Path dir;

    /**
     * Wraps the body in html and body tags and returns the file's URL.
     */
    private URL page(String name, String body) throws Exception {
        File f = dir.resolve(name).toFile();
        Files.writeString(f.toPath(), "<html><body>" + body + "</body></html>");
        return f.toURI().toURL();
    }

    private static String text(HistoryPane pane) throws Exception {
        return pane.getDocument().getText(0, pane.getDocument().getLength());
    }

    /**
     * Each round sleeps, then runs an empty invokeAndWait so the Swing events already queued are
     * handled before the next check; after 100 rounds, about 5 seconds, the final assertion fails
     * the test.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reading the document can throw while a page is loading; that counts as not shown yet, so
     * polling goes on.
     */
    private static boolean shows(HistoryPane pane, String word) {
        try {
            return text(pane).contains(word);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    void followsALinkAndGoesBack() throws Exception {
        URL second = page("second.html", "Second page");
        URL first = page("first.html", "First page <a href=\"second.html\">next</a>");
        JavadocBrowser.setBusy(true);
        JavadocBrowser browser = new JavadocBrowser(dir.toUri().toURL(), first, "doc");
        HistoryPane pane = JavadocBrowser.getMainPane(browser);
        waitFor(() -> shows(pane, "First page"));

        // An ACTIVATED hyperlink event is what clicking a link fires.
        SwingUtilities.invokeAndWait(() -> pane.fireHyperlinkUpdate(
            new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, second)));
        waitFor(() -> shows(pane, "Second page"));
        assertTrue(JavadocBrowser.getBackButton(browser).isEnabled());

        // The test expects an empty command to take the browser back: the first page returns and
        // getPage is its URL.
        SwingUtilities.invokeAndWait(() -> new ToolbarListener(browser)
            .actionPerformed(new ActionEvent(browser, 0, "")));
        waitFor(() -> shows(pane, "First page"));
        assertEquals(first, pane.getPage());
        browser.dispose();
    }

    @Test
    void findHighlightsTermsThatStartAWord() throws Exception {
        // "beta" appears alone, at the start of "betamax" and inside "xbeta".
        URL url = page("find.html", "alpha betamax xbeta beta gamma");
        JavadocBrowser browser = new JavadocBrowser(null, url, "doc");
        HistoryPane pane = JavadocBrowser.getMainPane(browser);
        waitFor(() -> shows(pane, "gamma"));

        JavadocBrowser.setSearchTerms(browser, new String[] {"beta"});
        // findNext gives true when it found a match.
        SwingUtilities.invokeAndWait(() -> assertTrue(browser.findNext(true)));
        DefaultStyledDocument doc = (DefaultStyledDocument) pane.getDocument();
        String all = text(pane);
        // The +1 skips the space before the standalone "beta"; for "xbeta" it lands on the inner
        // "b".
        Color word = StyleConstants.getBackground(
            doc.getCharacterElement(all.indexOf(" beta ") + 1).getAttributes());
        Color longer = StyleConstants.getBackground(
            doc.getCharacterElement(all.indexOf("betamax")).getAttributes());
        Color inside = StyleConstants.getBackground(
            doc.getCharacterElement(all.indexOf("xbeta") + 1).getAttributes());
        assertEquals(Color.green, word);
        // The hidden suffix test makes every term a prefix: a longer word matches too.
        assertEquals(Color.green, longer);
        // The "b" inside "xbeta" does not start a word, so it is not highlighted.
        assertNotEquals(Color.green, inside);
        browser.dispose();
    }

    /** An index in the sidebar's format: files, topics, buckets, then the sorted words. */
    private URL index() throws Exception {
        // The file holds one page name and two topics (anchor, then title), then one bucket and
        // the words in sorted order, each with its count of topic indexes and the indexes as
        // chars.
        File f = dir.resolve("index.zip").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            zip.putNextEntry(new ZipEntry("index"));
            DataOutputStream out = new DataOutputStream(zip);
            out.writeByte(1);
            out.writeUTF("page.html");
            out.writeByte(2);
            out.writeUTF("first");
            out.writeUTF("Topic one");
            out.writeUTF("second");
            out.writeUTF("Topic two");
            out.writeInt(1);
            // The bucket key is built from the first two letters: (22 + 16) * 42 + (14 + 16) = 38
            // * 42 + 30 = 1626.
            out.writeInt(('w' - 'a' + 16) * 42 + ('o' - 'a' + 16));
            out.writeInt(0);
            out.writeUTF("word");
            // "word" has one topic, index 1; "world" below has two, indexes 0 and 1.
            out.writeInt(1);
            out.writeChar(1);
            out.writeUTF("world");
            out.writeInt(2);
            out.writeChar(0);
            out.writeChar(1);
            out.flush();
        }
        return f.toURI().toURL();
    }

    /**
     * Adds the component and all its descendants, depth-first.
     */
    private static void collect(Component c, List<Component> found) {
        found.add(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, found);
            }
        }
    }

    @Test
    void indexWordListsItsTopicsAndOpensOne() throws Exception {
        BrowserPanel panel = new BrowserPanel(new ArchiveOwner(index()));
        List<PageEvent> events = new ArrayList<>();
        panel.addSearchListener(events::add);
        List<Component> parts = new ArrayList<>();
        collect(panel, parts);
        // The search field is the first text field; the word list is the one JList that is not the
        // detail list.
        JTextField field = (JTextField) parts.stream().filter(c -> c instanceof JTextField).findFirst().get();
        JList words = (JList) parts.stream()
            .filter(c -> c instanceof JList && c != BrowserPanel.getDetailList(panel)).findFirst().get();

        // "wor" is a prefix of both words, which are listed in sorted order.
        field.setText("wor");
        assertEquals(2, words.getModel().getSize());
        assertEquals("word", words.getModel().getElementAt(0).toString());

        // Selecting "world" lists its topics 0 and 1, so "Topic one" comes first.
        words.setSelectedIndex(1);
        JList topics = BrowserPanel.getDetailList(panel);
        assertEquals(2, topics.getModel().getSize());
        assertEquals("Topic one", topics.getModel().getElementAt(0).toString());

        // Choosing the second topic fires one event with the only page and that topic's anchor.
        topics.setSelectedIndex(1);
        assertEquals(1, events.size());
        assertEquals("page.html", events.get(0).getPage());
        assertEquals("second", events.get(0).getAnchor());
        // The hidden suffix test marks every keyword as a prefix.
        assertEquals("world<", events.get(0).getTitle()[0]);
    }
}
