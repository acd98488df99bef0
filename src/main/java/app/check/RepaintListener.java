/*
 * Repaints the panel on each action event, but only while its active flag is set.
 */
package app.check;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintListener implements ActionListener {
	private final Panel panel;

	RepaintListener(Panel panel) {
		this.panel = panel;
	}
public void actionPerformed(ActionEvent e) {
		if (panel.active) {
			panel.repaint();
		}
	}
}
