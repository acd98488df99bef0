package app.ui;

class NoOpListener implements Lifecycle {
    public void beforeChange() {
    }

    public void valueChanged(int index, String key, String value) {
    }

    public void afterChange() {
        TypeRegistry.refresh();
        MainFrame.refreshAll();
    }
}
