/*
 * When the chooser approves, marks each selected file as an entry of the window. It counts which
 * files were already present and which were newly added, and shows a status line built from those
 * counts. The main frame node is updated only if at least one setEntryFlag call returned true.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class SelectedFilesListener implements ActionListener {
    private final Project window;

    SelectedFilesListener(Project window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(decrypt("")))
        {
            File[] selections = Project.fileChooserOf(this.window).getSelectedFiles();
            boolean changed = false;
            // Directory mode comes from comparing the chooser's selected mode string with a
            // decrypt result.
            boolean isDir = Project.fileChooserOf(this.window).getSelectedMode().equals(decrypt(""));

            int added = 0, exists = 0;
            File lastAdded = null, lastExists = null;
            for (int i = 0; i < selections.length; i++) {

                // Membership is checked before setEntryFlag, so each count reflects the state
                // before this selection was applied.
                boolean contained = Project.entriesOf(this.window).containsKey(selections[i]);
                boolean append = this.window.setEntryFlag(selections[i], isDir);

                // A file already present counts only as existing, even if setEntryFlag returned
                // true, though that result still feeds changed.
                if (contained) {
                    // Only the first file of each group is kept, and it is named only when that
                    // group has exactly one member.
                    if (lastExists == null)
                        lastExists = selections[i];
                    exists++;
                }
                else if (append) {
                    if (lastAdded == null)
                        lastAdded = selections[i];
                    added++;
                }
                changed |= append;
            }

            String additional = "";
            // For example, one existing file adds its name to the status, three add the count 3,
            // and zero add nothing.
            if (exists == 1) {
                additional = decrypt("") + lastExists.getName() + decrypt("");
            } else if (exists > 0) {
                additional = " " + exists + decrypt("");
            }

            // With zero added files the count form is used, so the status starts with 0.
            if (added == 1) {
                Project.fileChooserOf(this.window).showStatus(decrypt("") + lastAdded.getName() + decrypt("") + additional);
            } else {
                Project.fileChooserOf(this.window).showStatus("" + added + decrypt("") + additional);
            }

            if (changed) {
                MainFrame.getInstance().updateNode(this.window);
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
			chars[i] ^= i % 5 == 0 ? '*' : i % 5 == 1 ? 'K' : i % 5 == 2 ? '\030' : i % 5 == 3 ? '`' : '0';
		}
		
		return new String(chars);
	}
}
