/*
 * Handles activated links inside a HistoryPane. A frame link finds its target frame (two decoded
 * names mean the link's own frame or its parent; any other name is looked up), records the frame
 * history, lets the HTMLDocument load the frame, refreshes the nav buttons when back history
 * exists, and calls navigateFrameHistory(false). Any other link warns once while the busy flag is
 * clear if its protocol differs from a decoded one, maps the browser's empty URL to a relative
 * page, then navigates the pane.
 */
package app.find;

import app.ui.DialogUtils;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

class LinkHandler implements HyperlinkListener
{
    private final HistoryPane owner;

    LinkHandler(HistoryPane owner)
    {
    this.owner = owner;
    }

    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
        {
            return;
        }
        Element frame;

        if (e instanceof HTMLFrameHyperlinkEvent)
        {
            HTMLDocument doc = (HTMLDocument)((JEditorPane)e.getSource())
                                                            .getDocument();

            HTMLFrameHyperlinkEvent frameEvent = (HTMLFrameHyperlinkEvent)e;

            // Find the frame element the link is aimed at
            String target = frameEvent.getTarget();

            if (target.equals(decode("")))
            {
                frame = frameEvent.getSourceElement();
            }
            else if (target.equals(decode("")))
            {
                frame = frameEvent.getSourceElement().getParentElement();
            }
            else
            {
                frame = JavadocBrowser.findFrame(doc, frameEvent.getTarget());
            }
            if (frame == null)
            {
                return;
            }
            // SRC is read before processHTMLFrameHyperlinkEvent runs, so url is the frame's
            // previous source.
            AttributeSet atts = frame.getAttributes().copyAttributes();
            Object o = atts.getAttribute(HTML.Attribute.SRC);
            URL url = null;

            try
            {
                // A malformed source leaves url null, and null is what gets recorded.
                url = new URL(doc.getBase(), (String)o);
            }
            catch (MalformedURLException ex)
            {
            }
            // History must be recorded before the document loads the new frame content.
            HistoryPane.recordFrameHistoryFor(owner, frame, url, frameEvent.getURL());

            doc.processHTMLFrameHyperlinkEvent(frameEvent);

            if (HistoryPane.getBackHistory(owner) != null)
            {
                HistoryPane.updateNavButtonsFor(owner);
            }

            owner.navigateFrameHistory(false);
        }
        else
        {
            URL url = e.getURL();

            if (url == null)
            {
                return;
            }
            // Setting the busy flag right after the warning keeps it from showing again.
            if (!JavadocBrowser.isBusy() && !decode("").equals(url.getProtocol()))
            {
                DialogUtils.showWarning(HistoryPane.getOwner(owner),
                    decode(""));
                JavadocBrowser.setBusy(true);
            }
            if (decode("").equals(url.getProtocol()))
            {
                // The empty URL is resolved against a decoded relative path; if that fails, url
                // keeps its old value.
                if (url.equals(JavadocBrowser.getEmptyUrl()))
                {
                    try
                    {
                        url = new URL(url, decode(""));
                    }
                    catch (MalformedURLException ex)
                    {
                    }
                }
            }
            HistoryPane.navigateFor(owner, url, null, true, false, false, -1);
        }
    }
    private static String decode(String o) {
        char[] chars = o.toCharArray();
        int length = chars.length;
        for (int i=0;i<length;i++) {
            chars[i] ^= (
                (i % 5) == 0 ?
                    0x37 :
                    (i % 5) == 1 ?
                        0x59 :
                        (i % 5) == 2 ?
                            0x6a :
                            (i % 5) == 3 ?
                                0x33 :
                                0x1e
            );
        }
        return new String(chars);
    }
}
