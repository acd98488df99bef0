package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the store window of ShellOperation.
 */
class CloseDialogListener
	implements ActionListener {
	
	public void actionPerformed(ActionEvent evt) {
		ShellOperation.getStore().setVisible(false);
	}
	
}
