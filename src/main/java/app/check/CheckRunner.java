package app.check;

import app.ui.DialogUtils;

import javax.swing.SwingUtilities;

/**
 * Draws every window again once the table from bytes to characters has changed.
 */
public class CheckRunner implements Runnable {
	public static void start() {
		SwingUtilities.invokeLater(new CheckRunner());
	}

	public void run() {
		DialogUtils.refreshAllWindows();
	}
}
