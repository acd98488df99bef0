package app.find;

class ShowAboutTask implements Runnable {
    /** The browser owning this task */
    private final HelpBrowser owner;

    /**
     * Creates a task for the main help browser
     * 
     * @param owner  the main help browser
     */
    ShowAboutTask(HelpBrowser owner) {
        this.owner = owner;
    }

    /**
     * Executes this task on the owning help browser.
     */
    public void run() {
        HelpBrowser.selectAllOf(owner);
    }
}
