package app.find;

class ShowFrameTask implements Runnable
{
    private final HelpBrowser owner;

    ShowFrameTask(HelpBrowser owner)
    {
    this.owner = owner;
    }

    public void run()
    {
        HelpBrowser.copySelectionOf(owner);
    }
}
