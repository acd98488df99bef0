/*
 * Saves a MatrixWindow as text when its file chooser approves a selection, and hides the dialog
 * only when the save succeeds.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Saves a MatrixWindow as text to the file chosen in its dialog.
 */
class SaveDialogListener implements ActionListener {
	private final MatrixWindow window;

	SaveDialogListener(MatrixWindow window) {
		this.window = window;
	}

	public void actionPerformed(ActionEvent e) {
		if (!e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION))
			return;
		// The listener must be registered on a FileChooser, since the event source is cast to one.
		FileChooser chooser = (FileChooser) e.getSource();
		File file = chooser.getSelectedFile();
		// A failed save or a null selection leaves the dialog open for another choice.
		if (file != null && MatrixWindow.saveTo(window, file, chooser.getDialog()))
			chooser.setDialogVisible(false);
	}
}
