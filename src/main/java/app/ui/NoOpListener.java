/*
 * Lifecycle listener that ignores close and result events. On open, it rebuilds TypeRegistry's
 * extension map and refreshes all main frames.
 */
package app.ui;

class NoOpListener implements Lifecycle {
    public void onClose() {
    }

    public void onResult(int index, String key, String value) {
    }

    public void onOpen() {
        TypeRegistry.refresh();
        MainFrame.refreshAll();
    }
}
