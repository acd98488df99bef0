package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileApproveListener implements ActionListener {
    private final Document2 window;

    FileApproveListener(Document2 window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!e.getActionCommand().equals(decrypt("")))
            return;

        File approvedFile = Document2.getDirChooserOf(this.window).getSelectedFile();
        if (approvedFile == null)
            return;

        File currentFile = Document2.getFileOf(this.window);

        this.window.save();
        if (currentFile == null) {
            if (Document2.open(approvedFile, Document2.getDirChooserOf(this.window).getParentComponent(), true)) {
                Document2.getDirChooserOf(this.window).setAccepted(false);
                MainFrame.getInstance().openFile(approvedFile, MainFrame.getInstance(), true, true, true, true);
            }
        } else if (Document2.saveAsFor(this.window, approvedFile, Document2.getDirChooserOf(this.window).getParentComponent())) {
            Document2.getDirChooserOf(this.window).setAccepted(false);
            MainFrame.getInstance().onItemUpdated(this.window, approvedFile, currentFile);
        }
    }

	private static String decrypt(String encrypted) {
		char[] chars = encrypted.toCharArray();
		
		int len = chars.length;
		
		for (int i = 0; i < len; i++) {
			chars[i] ^= i % 5 == 0 ? 'U' : i % 5 == 1 ? 'z' : i % 5 == 2 ? 'Y' : i % 5 == 3 ? '\022' : '$';
		}
		
		return new String(chars);
	}
}
