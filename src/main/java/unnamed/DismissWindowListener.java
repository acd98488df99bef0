/*
 * Tears down the startup stage when its action fires. It hides, disposes and clears Grasp's main
 * window, releases and clears the engine, and then cancels the shared timer stored in Grasp that
 * fired it.
 */
package unnamed;

import app.ui.Engine;
import app.ui.SplashWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Callback function when window is to be removed.
 */
class DismissWindowListener implements ActionListener {
    private final StartupWindowListener window;

    DismissWindowListener(StartupWindowListener window) {
        this.window = window;
    }

    public void actionPerformed(ActionEvent e) {
        Grasp.getMainWindow().setVisible(false);
        Grasp.getMainWindow().dispose();
        Grasp.setMainWindow((SplashWindow) null);
        Grasp.getEngine().release();
        Grasp.setEngine((Engine) null);

        Grasp.getListener().cancel();
    }
}
