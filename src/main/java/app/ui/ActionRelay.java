package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Updates a FindPanel's OK button when its filter choice changes
class ActionRelay implements ActionListener {
	private final FindPanel panel;

	ActionRelay(FindPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		FindPanel.refreshOkState(panel);
	}
}
