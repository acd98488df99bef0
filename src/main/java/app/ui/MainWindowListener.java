package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

class MainWindowListener extends WindowAdapter {
	private final MainFrame owner;

	MainWindowListener(MainFrame owner) {
		this.owner = owner;
	}
	// Closing the main window requests the application exit.
	public void windowClosing(WindowEvent e) {
		Thread.currentThread().yield();
		MainFrame.requestExit(owner, true);
	}

	/**
	 * when the window is activated and the startup is still pending, the
	 * startup work is scheduled on the event dispatch thread.
	 * 
	 * @see java.awt.event.WindowAdapter#windowActivated(WindowEvent)
	 */
	public void windowActivated(WindowEvent e) {
		if (MainFrame.isStartupPending())
			SwingUtilities.invokeLater(new StartupThread(this));
	}
}
