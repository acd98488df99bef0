/*
 * Handles the matching command from the owner's info-panel file dialog. It maps the dialog's
 * filter name to a buffer index, takes that buffer from the view, and hands its bytes and the
 * chosen path to ShellOperation.openFile. Only when openFile returns non-null does it hide the
 * dialog, call writeFile and reveal the file.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import app.check.TextBuffer;

/**
 * Hooked up to a file dialog of ShellOperation; writes the buffer of the
 * type picked in the dialog to the chosen file.
 */
class SaveFileListener2
	implements ActionListener{
	
	private final ShellOperation owner;

	SaveFileListener2(ShellOperation owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals(unscramble(""))) {
			File file = ShellOperation.getInfoPanel(owner).getSelectedFile();
			if (file != null) {
				String type = ShellOperation.getInfoPanel(owner).getFilterName();
				// The search starts at 1, so with no match selected stays 0 and buffer 0 is used.
				// Unlike the open listener, this one leaves the view's index unchanged.
				int selected = 0, i = 1;
				for (; i < ShellOperation.getNames().length; i++) {
					if (type.equals(ShellOperation.getNames()[i])) {
						selected = ShellOperation.getIndices()[i];
						break;
					}
				}

				TextBuffer buf = ShellOperation.getView(owner).getBuffer(selected);
				// Only the first buf.length bytes of buf.bytes are meant; the length is passed
				// separately from the array.
				if (ShellOperation.openFile(owner, file.getAbsolutePath(), buf.bytes, buf.length, true, true, false) != null){
					ShellOperation.getInfoPanel(owner).setDialogVisible(false);
					// Runs only after openFile succeeded and the dialog is hidden.
					ShellOperation.writeFile(owner, false, file, file.getAbsolutePath());
					MainFrame.revealFile(file);
				}
			}
		}
	}

	private static String unscramble(String s) {
		char[] c = s.toCharArray();
		int n = c.length;

		for (int i = 0; i < n; i++) {
			int k = 0;

			switch (i % 5) {
				case 0:
					k = 39;
					break;

				case 1:
					k = 58;
					break;

				case 2:
					k = 103;
					break;

				case 3:
					k = 119;
					break;

				default:
					k = 69;
					break;
			}

			int index = i;
			c[index] = (char) (c[index] ^ k);
		}

		return new String(c);
	}
}
