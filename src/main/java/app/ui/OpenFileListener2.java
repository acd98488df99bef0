package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileListener2 implements ActionListener {
	private final ProjectChooserDialog panel;
	private final DirChooser chooser;

	OpenFileListener2(ProjectChooserDialog panel, DirChooser chooser) {
		this.panel = panel;
		this.chooser = chooser;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!e.getActionCommand().equals(decrypt("")))
			return;

		File navFile = PathUtils.pathFor(chooser.getSelectedFile());

		if (navFile != null && MainFrame.getInstance().openFile(navFile, chooser.getParentComponent(), true, true, true, true)) {
			chooser.setAccepted(false);
			ProjectChooserDialog.reloadItems(panel);

			Document2 window = (Document2) Document2.getOpenMap().get(navFile);

			if (window != null) {
				ProjectChooserDialog.getItemList(panel).setSelectedValue(window, true);
			}

			if (ProjectChooserDialog.getDirectory(panel) != null) {
				if (window.findBySettings(ProjectChooserDialog.getDirectory(panel)))
					ProjectChooserDialog.setAccepted(panel, true);
			}
		}
	}

	private static String decrypt(String encrypted) {
		char[] chars = encrypted.toCharArray();

		int len = chars.length;

		for (int i = 0; i < len; i++) {
			chars[i] ^= i % 5 == 0 ? '?' : i % 5 == 1 ? 'd' : i % 5 == 2 ? 'T' : i % 5 == 3 ? 'h' : '%';
		}

		return new String(chars);
	}
}
