/*
 * Runs an export when its FileChooser sends the matching command. It reads the chosen file and the
 * ExportOptions held as the chooser's user data, then passes both to the PostScriptPrinter. The
 * chooser is hidden only when runExport returns true, and a wait cursor is pushed before the
 * export and popped after it.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * This is hooked up to a FileChooser instance used in the PostScriptPrinter class
 * to run an export to the chosen file.
 */
class ExportFileListener
	implements ActionListener {
	
	private final PostScriptPrinter handler;

	ExportFileListener(PostScriptPrinter handler) {
		this.handler = handler;
	}
	
	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals(unscramble(""))) {
			FileChooser save = (FileChooser) evt.getSource();
			File file = save.getSelectedFile();

			if (file != null) {
				MainFrame.pushWaitCursor();

				// The chooser's user data must be an ExportOptions, or this cast fails.
				ExportOptions opt = (ExportOptions) save.getUserData();
				if (handler.runExport(opt.mode, file, save.getDialog(), true, opt.fileType, opt.handler, opt.path))
					save.setDialogVisible(false);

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
					k = 110;
					break;

				case 1:
					k = 121;
					break;

				case 2:
					k = 88;
					break;

				case 3:
					k = 36;
					break;

				default:
					k = 87;
					break;
			}

			int index = i;
			c[index] = (char) (c[index] ^ k);
		}

		return new String(c);
	}
}
