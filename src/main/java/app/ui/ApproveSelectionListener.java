/*
 * Handles the chooser's action event when its command matches the decrypt result. It asks for
 * confirmation of the selected file, then hands that file, the window and the owner frame to
 * Project.callSaveTo. Only when that save succeeds does it record the file in
 * Project.pendingFolder and clear the chooser's accepted flag. A declined confirmation or a failed
 * save leaves both unchanged.
 */
package app.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ApproveSelectionListener implements ActionListener {
    private final FileChooser chooser;
    private final Project window;
    private final Frame owner;

    ApproveSelectionListener(FileChooser chooser, Project window, Frame owner) {
        this.chooser = chooser;
        this.window = window;
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(decrypt(""))) {
            File result = chooser.getSelectedFile();
            if (!DialogUtils.confirmFileAction(this.chooser, result))
                return;

            if (Project.callSaveTo(this.window, result, this.owner)) {
                Project.pendingFolder = result;
                chooser.setAccepted(false);
            }
        }
    }

	/**
	 * XORs each character with one of five key characters chosen by index modulo 5, so applying it
	 * twice restores the input.
	 */
	private static String decrypt(String encrypted) {
		char[] chars = encrypted.toCharArray();
		
		int len = chars.length;
		
		for (int i = 0; i < len; i++) {
			chars[i] ^= i % 5 == 0 ? '?' : i % 5 == 1 ? '8' : i % 5 == 2 ? '0' : i % 5 == 3 ? '~' : '\030';
		}
		
		return new String(chars);
	}
}
