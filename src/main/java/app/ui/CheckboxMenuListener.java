package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Shows or hides a column of a MatrixWindow from its display menu.
 */
class CheckboxMenuListener implements ActionListener {
	private final MatrixWindow window;

	CheckboxMenuListener(MatrixWindow window) {
		this.window = window;
	}

	public void actionPerformed(ActionEvent e) {
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
		window.showColumn(item.getText(), item.getState());
	}
}
