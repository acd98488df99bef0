/*
 * Handles the matching command from the owner's outline file dialog. It maps the dialog's filter
 * name to a mode through the parallel names and indices arrays of ShellOperation and records the
 * matched position on the view. Then it passes the file and mode to saveFileWithMode, and closes
 * the dialog only when that call returns true.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Hooked up to a file dialog of ShellOperation; acts on the chosen file
 * with the type picked in the dialog.
 */
class OpenFileListener3
	implements ActionListener{
	
	private final ShellOperation owner;

	OpenFileListener3(ShellOperation owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals(unscramble(""))) {
			File file = ShellOperation.getOutline(owner).getSelectedFile();
			if (file != null) {
				String typeItem = ShellOperation.getOutline(owner).getFilterName();
				// The search starts at 1, so entry 0 of names is never matched. When no name
				// matches, selected stays 0 and setIndex is not called.
				int selected = 0, i = 1;
				for (; i < ShellOperation.getNames().length; i++) {
					if (typeItem.equals(ShellOperation.getNames()[i])) {
						// Both arrays are read at the same position, so indices must be at least
						// as long as names.
						selected = ShellOperation.getIndices()[i];
						ShellOperation.getView(owner).setIndex(i);
						break;
					}
				}

				if (ShellOperation.saveFileWithMode(owner, file, selected, ShellOperation.getOutline(owner)))
					ShellOperation.getOutline(owner).setDialogVisible(false);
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
					k = 103;
					break;

				case 1:
					k = 29;
					break;

				case 2:
					k = 15;
					break;

				case 3:
					k = 88;
					break;

				default:
					k = 30;
					break;
			}

			int index = i;
			c[index] = (char) (c[index] ^ k);
		}

		return new String(c);
	}
}
