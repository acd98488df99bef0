/*
 * Runnable that, when run, opens the browser's page URL in its main pane.
 */
package app.find;

class InitTask implements Runnable
{
    private final JavadocBrowser owner;

    InitTask(JavadocBrowser owner)
    {
    this.owner = owner;
    }

    public void run()
    {
        HistoryPane.navigateFor(JavadocBrowser.getMainPane(owner), JavadocBrowser.getPageUrl(owner),
            null, true, false, false, -1);
    }
}
