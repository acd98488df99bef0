/*
 * Disposes the owning editor frame as soon as the user asks its window to close.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloser2 extends WindowAdapter {
	private final ValueEditorFrame owner;

	WindowCloser2(ValueEditorFrame owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		owner.dispose();
	}
}
