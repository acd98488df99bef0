/*
 * On a matching action command, opens the chooser's selected file as a project through
 * Project.open. The main frame then selects the file's parent folder and opens the file, and the
 * panel's item list is reloaded. The Project found for that file in the open map is then selected.
 * The chooser's accepted flag is cleared only after Project.open succeeds, and a null selection or
 * a failed open does nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class CreateFileListener implements ActionListener {
	private final FilePanel panel;
	private final FileChooser chooser;

	CreateFileListener(FilePanel panel, FileChooser chooser) {
		this.panel = panel;
		this.chooser = chooser;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(decrypt("")))
		{
			File navFile = chooser.getSelectedFile();
			if (navFile != null) {
				if (Project.open(navFile, chooser.getParentComponent(), false)) 
				{
					MainFrame.getInstance();
					MainFrame.selectParentFolder(navFile);
					MainFrame.getInstance().openFile(navFile, panel, true, true, false, true);
					FilePanel.reloadItems(panel);
					// The map lookup can return null, and in that case the list selection is
					// skipped.
					Project window = (Project) Project.openMapRef().get(navFile);
		
					if (window != null) {
						FilePanel.getItemList(panel).setSelectedValue(window, true);
					}
					chooser.setAccepted(false);
				}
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
			chars[i] ^= i % 5 == 0 ? 'Z' : i % 5 == 1 ? '\026' : i % 5 == 2 ? 'R' : i % 5 == 3 ? '\003' : '@';
		}

		return new String(chars);
	}
}
