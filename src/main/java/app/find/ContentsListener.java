package app.find;

import java.net.MalformedURLException;
import java.net.URL;

class ContentsListener implements PageListener
{
    private final HelpBrowser owner;

    ContentsListener(HelpBrowser owner)
    {
    this.owner = owner;
    }

    public void onPageEvent(PageEvent e)
    {
        // Convert this into a link navigation; a bad link is ignored.
        URL page;

        try
        {
            page = new URL(HelpBrowser.getBaseUrl(owner),
                e.getPage()+"#"+e.getAnchor());
        }
        catch (MalformedURLException badurl)
        {
            return;
        }
        HistoryPane.navigateFor(HelpBrowser.getMainPane(owner), page, e.getTitle(),
            true, false, true, -1);
    }
}
