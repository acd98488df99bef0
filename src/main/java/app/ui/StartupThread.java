package app.ui;

/**
 * A thread that performs a costly operation in the background.
 */
class StartupThread extends Thread
{
    private final MainWindowListener context;

    StartupThread(MainWindowListener context)
    {
	this.context = context;
    }

    public void run()
    {
	ShellOperation.checkAllFiles();
    }

}
