package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// catch Alt-F4 and so on when the dialog is being closed
class WindowCloser extends WindowAdapter {
	private final SettingsDialog owner;

	WindowCloser(SettingsDialog owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		owner.confirmClose();
	}
}
