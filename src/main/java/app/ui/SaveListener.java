/*
 * Handles the matching command from the owner's save dialog. It serializes the owner's values and
 * writes them to the chosen file through RecentFiles, with a wait cursor pushed before the write
 * and popped after it.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Installed on the save file dialog; writes the serialized values
 * to the chosen file.
 */
class SaveListener
	implements ActionListener {

	private final ValueEditorFrame owner;

	SaveListener(ValueEditorFrame owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals(unscramble(""))) {
			File file = owner.saveDialog.getSelectedFile();

			if (file != null) {
				MainFrame.pushWaitCursor();

				String text = new String(owner.serialize());
				// A null result means success and hides the dialog. Any other result is message
				// text that is appended to the error shown to the user.
				String result = RecentFiles.writeFile(file,text);
				if (result == null)
					owner.saveDialog.setDialogVisible(false);
				else
					DialogUtils.showErrorMessage(unscramble("") + result);

				MainFrame.popWaitCursor();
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
					k = 1;
					break;

				case 1:
					k = 20;
					break;

				case 2:
					k = 103;
					break;

				case 3:
					k = 57;
					break;

				default:
					k = 112;
					break;
			}

			int index = i;
			c[index] = (char) (c[index] ^ k);
		}

		return new String(c);
	}
}
