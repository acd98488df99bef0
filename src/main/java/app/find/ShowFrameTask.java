/*
 * Runnable that, when run, calls copySelectionOf on its browser.
 */
package app.find;

class ShowFrameTask implements Runnable
{
    private final JavadocBrowser owner;

    ShowFrameTask(JavadocBrowser owner)
    {
    this.owner = owner;
    }

    public void run()
    {
        JavadocBrowser.copySelectionOf(owner);
    }
}
