package app.find;

class InitTask implements Runnable
{
    private final HelpBrowser owner;

    InitTask(HelpBrowser owner)
    {
    this.owner = owner;
    }

    public void run()
    {
        HistoryPane.navigateFor(HelpBrowser.getMainPane(owner), HelpBrowser.getPageUrl(owner),
            null, true, false, false, -1);
    }
}
