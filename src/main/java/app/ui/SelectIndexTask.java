/*
 * A Runnable that selects one fixed index in the panel's file list when run, so the selection can
 * be queued and applied later.
 */
package app.ui;

class SelectIndexTask implements Runnable {
    private final FileBrowserPanel panel;
    private int index;


    public SelectIndexTask (FileBrowserPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    public void run () {
        FileBrowserPanel.getFileList (panel).setSelectedIndex (index);
    }
}
