package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowDisposeListener extends WindowAdapter {
	private final KeyValueDialog owner;

	WindowDisposeListener(KeyValueDialog owner) {
		this.owner = owner;
	}

	/**
	 * Override windowClosing so the window will close.
	 * 
	 * @param e
	 *            WindowEvent
	 */
	public void windowClosing(WindowEvent e) {
		owner.dispose();
	}
}
