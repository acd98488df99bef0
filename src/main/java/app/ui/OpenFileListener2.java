/*
 * On a matching command, resolves the chooser's selection through FileUtil.resolveShortcut and
 * opens it in the main frame. After a successful open it clears the chooser's accepted flag,
 * reloads the panel and selects the file's Project from the open map. The panel is then marked
 * accepted when that project contains the panel's current directory.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileListener2 implements ActionListener {
	private final FilePanel panel;
	private final FileChooser chooser;

	OpenFileListener2(FilePanel panel, FileChooser chooser) {
		this.panel = panel;
		this.chooser = chooser;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!e.getActionCommand().equals(decrypt("")))
			return;

		File navFile = FileUtil.resolveShortcut(chooser.getSelectedFile());

		// The null check comes first, so openFile is never reached with a null file.
		if (navFile != null && MainFrame.getInstance().openFile(navFile, chooser.getParentComponent(), true, true, true, true)) {
			chooser.setAccepted(false);
			FilePanel.reloadItems(panel);

			Project window = (Project) Project.openMapRef().get(navFile);

			if (window != null) {
				FilePanel.getItemList(panel).setSelectedValue(window, true);
			}

			// Both the project and the panel directory must be non-null before containsFile is
			// asked.
			if (window != null && FilePanel.getDirectory(panel) != null) {
				if (window.containsFile(FilePanel.getDirectory(panel)))
					FilePanel.setAccepted(panel, true);
			}
		}
	}

	/**
	 * Same XOR routine with its own five-character key cycled by index modulo 5.
	 */
	private static String decrypt(String encrypted) {
		char[] chars = encrypted.toCharArray();

		int len = chars.length;

		for (int i = 0; i < len; i++) {
			chars[i] ^= i % 5 == 0 ? '?' : i % 5 == 1 ? 'd' : i % 5 == 2 ? 'T' : i % 5 == 3 ? 'h' : '%';
		}

		return new String(chars);
	}
}
