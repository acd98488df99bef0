/*
 * When run, refreshes the panel's current Project. It holds only the panel and no other state.
 */
package app.ui;

class RefreshRunnable implements Runnable {

    private final MainFrame panel;

    /**
     * @param panel
     *            the user interface
     */
    RefreshRunnable(MainFrame panel) {
        this.panel = panel;
    }

    public void run() {
        panel.getProject().refresh();
    }
}
