/*
 * On open, reads setting 74 from the system settings as a charset name. If matchesCharset is false
 * for it and setCharset returns true, CheckRunner is started. Close and result events do nothing.
 */
package app.ui;

import app.check.CheckRunner;

class StartupListener implements Lifecycle {

    private final MainFrame panel;

    /**
     * @param panel
     *            the user interface
     */
    StartupListener(MainFrame panel) {
        this.panel = panel;
    }

    public void onOpen() {
        final String encoding = Settings.getSystemSettings().getString(74);

        if (!DialogUtils.matchesCharset(encoding) && DialogUtils.setCharset(encoding, true))
            CheckRunner.start();
    }

    public void onClose() {

    }

    public void onResult(int type, String message, String source) {

    }

}
