/*
 * Handles the matching command from the owner's open dialog. It resolves the chosen file through
 * FileUtil, reads it with RecentFiles, and either shows an error or parses the text into the
 * owner's editors and hides the dialog. The wait cursor is pushed before the read and popped after
 * the parse.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Installed on the open file dialog; reads the chosen file into
 * the editors.
 */
class OpenListener
	implements ActionListener {

	private final ValueEditorFrame owner;

	OpenListener(ValueEditorFrame owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals(unscramble(""))) {
			File file = FileUtil.resolveShortcut(owner.openDialog.getSelectedFile());

			// This null check guards the resolved file, not the raw selection.
			if (file != null) {
				MainFrame.pushWaitCursor();

				// Read the file
				Object result = RecentFiles.readFile(file);
				// The read result is handled in three ways: null, a String shown as an error
				// message, or anything else, which is cast to a char array holding the content.
				if (result == null)
					DialogUtils.showErrorMessage(unscramble("")
						+ file.getAbsolutePath() + unscramble(""));
				else if (result instanceof String)
					DialogUtils.showErrorMessage(unscramble("") + result);
				else {
					// Put the data in the editors
					int len = DialogUtils.normalizeNewlines((char[]) result);
					// The settings object is looked up through the owner's host, and it fills
					// owner.editors directly.
					OptionsDialog.getSettings(ValueEditorFrame.getHost(owner)).parseOptions(new String((char[]) result, 0, len), owner.editors);

					owner.openDialog.setDialogVisible(false);
				}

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
					k = 5;
					break;

				case 1:
					k = 35;
					break;

				case 2:
					k = 92;
					break;

				case 3:
					k = 124;
					break;

				default:
					k = 109;
					break;
			}

			int index = i;
			c[index] = (char) (c[index] ^ k);
		}

		return new String(c);
	}
}
