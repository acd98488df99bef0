/*
 * Sends activated hyperlinks to the browser's main pane with a null title; entered and exited
 * events and frame link events are ignored.
 */
package app.find;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

class HyperlinkHandler implements HyperlinkListener
{
    private final JavadocBrowser owner;

    HyperlinkHandler(JavadocBrowser owner)
    {
    this.owner = owner;
    }

    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        // We can ignore all but activated events
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
        {
            return;
        }
        if (e instanceof HTMLFrameHyperlinkEvent)
        {
            // Frame links are not handled here.
            return;
        }
        URL url = e.getURL();

        HistoryPane.navigateFor(JavadocBrowser.getMainPane(owner), url, null, true,
            false, false, -1);
    }
}
