package app.browser.panel;

import java.awt.Component;

/**
 * Gives the focus to a cell editor once it is shown.
 */
class EditorFocusTask implements Runnable {
    private final Component editor;

    EditorFocusTask(Component editor) {
        this.editor = editor;
    }

    public void run() {
        editor.requestFocusInWindow();
    }
}
