package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Turns on or off whether a MatrixWindow follows the caret of its file.
 */
class FollowToggleListener implements ActionListener {
	private final MatrixWindow window;

	FollowToggleListener(MatrixWindow window) {
		this.window = window;
	}

	public void actionPerformed(ActionEvent e) {
		window.setFollowMode(((JCheckBox) e.getSource()).isSelected());
	}
}
