package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Updates a FileOpenPanel's OK button when its filter choice changes
class ActionRelay implements ActionListener {
	private final FileOpenPanel panel;

	ActionRelay(FileOpenPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		FileOpenPanel.refreshOkState(panel);
	}
}
