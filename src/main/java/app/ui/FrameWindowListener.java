/*
 * Forwards window closing to the owner's onClose and every activation to its onOpen, so onOpen may
 * run many times.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameWindowListener extends WindowAdapter {
	private final InternalFrameBase owner;

	FrameWindowListener(InternalFrameBase owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		owner.onClose();
	}
	public void windowActivated(WindowEvent e) {
		owner.onOpen();
	}
}
