/*
 * Handles approval in the window's directory chooser. The window is saved first, then the code
 * branches on whether the window already has a file. With no file, the approved file is opened as
 * a project and then in the main frame. Otherwise callSaveAs writes the window to the approved
 * file, and the main frame is given the new and old files. In both branches the chooser's accepted
 * flag is cleared only on success.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileApproveListener implements ActionListener {
    private final Project window;

    FileApproveListener(Project window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!e.getActionCommand().equals(decrypt("")))
            return;

        File approvedFile = Project.dirChooserOf(this.window).getSelectedFile();
        if (approvedFile == null)
            return;

        File currentFile = Project.fileOf(this.window);

        // Saving runs before either branch, so it happens even when the later open or save-as
        // fails.
        this.window.save();
        if (currentFile == null) {
            if (Project.open(approvedFile, Project.dirChooserOf(this.window).getParentComponent(), true)) {
                Project.dirChooserOf(this.window).setAccepted(false);
                MainFrame.getInstance().openFile(approvedFile, MainFrame.getInstance(), true, true, true, true);
            }
        } else if (Project.callSaveAs(this.window, approvedFile, Project.dirChooserOf(this.window).getParentComponent())) {
            Project.dirChooserOf(this.window).setAccepted(false);
            MainFrame.getInstance().onItemUpdated(this.window, approvedFile, currentFile);
        }
    }

	/**
	 * Same XOR routine with its own five-character key cycled by index modulo 5.
	 */
	private static String decrypt(String encrypted) {
		char[] chars = encrypted.toCharArray();
		
		int len = chars.length;
		
		for (int i = 0; i < len; i++) {
			chars[i] ^= i % 5 == 0 ? 'U' : i % 5 == 1 ? 'z' : i % 5 == 2 ? 'Y' : i % 5 == 3 ? '\022' : '$';
		}
		
		return new String(chars);
	}
}
