/*
 * Turns a contents PageEvent into navigation of the browser's main pane, resolving the page plus
 * "#" and the anchor against the browser's base URL; a malformed URL is dropped without any
 * message.
 */
package app.find;

import java.net.MalformedURLException;
import java.net.URL;

class ContentsListener implements PageListener
{
    private final JavadocBrowser owner;

    ContentsListener(JavadocBrowser owner)
    {
    this.owner = owner;
    }

    public void onPageEvent(PageEvent e)
    {
        // Convert this into a link navigation; a bad link is ignored.
        URL page;

        try
        {
            page = new URL(JavadocBrowser.getBaseUrl(owner),
                e.getPage()+"#"+e.getAnchor());
        }
        catch (MalformedURLException badurl)
        {
            return;
        }
        HistoryPane.navigateFor(JavadocBrowser.getMainPane(owner), page, e.getTitle(),
            true, false, true, -1);
    }
}
