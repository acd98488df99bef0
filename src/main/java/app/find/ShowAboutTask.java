package app.find;

class ShowAboutTask implements Runnable {
    /** The browser owning this task */
    private final JavadocBrowser owner;

    /**
     * Creates a task for the main help browser
     * 
     * @param owner  the main help browser
     */
    ShowAboutTask(JavadocBrowser owner) {
        this.owner = owner;
    }

    /**
     * Executes this task on the owning help browser.
     */
    public void run() {
        JavadocBrowser.selectAllOf(owner);
    }
}
