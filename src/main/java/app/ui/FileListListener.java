/*
 * Connects file selection events for one Project to the main frame. updateItems adds each file to
 * the project and refreshes its node only when at least one add reports a change. showPopup builds
 * a confirmation message for one or several files and passes them to MainFrame.addFiles only when
 * the dialog returns 0. The remaining methods forward their arguments unchanged to MainFrame.
 */
package app.ui;

import app.graph.FileSelectionListener;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class FileListListener implements FileSelectionListener {
    private final Project frame;

    FileListListener(Project frame) {
        this.frame = frame;
    }

    @Override
    public void updateItems(List newEntries) {
        // The list is raw and each element is cast to File, so any other element type throws
        // ClassCastException.
        Iterator iterator = newEntries.iterator();
        boolean changed = false;
        while (iterator.hasNext()) {
            File file = (File) iterator.next();
            // Using |= still calls addEntry for every file after the first change, rather than
            // stopping early.
            changed |= frame.addEntry(file, true);
        }
        if (changed) {
            MainFrame.getInstance().updateNode(frame, false);
        }
    }

    @Override
    public void setEditable(boolean force) {
        frame.showAndRefresh(false, true, true, force);
    }

    @Override
    public void showPopup(Collection deleteCandidates, Component owner) {
        // An empty collection shows no dialog at all.
        if (deleteCandidates.size() == 0)
            return;

        String message;
        // A single file is named by its absolute path, while two or more are described only by
        // their count.
        if (deleteCandidates.size() == 1) {
            Iterator iterator = deleteCandidates.iterator();
            message = decrypt("") + ((File) iterator.next()).getAbsolutePath() + decrypt("") + frame.getBaseName() + "";
        } else {
            message = decrypt("") + deleteCandidates.size() + decrypt("") + decrypt("") + frame.getBaseName() + "";
        }
        int option = DialogUtils.showYesNoCancel(owner, message, decrypt(""), decrypt(""), decrypt(""));
        // Any dialog result other than 0 aborts without adding files.
        if (option != 0)
            return;

        MainFrame.getInstance().addFiles(frame, deleteCandidates, false);
    }

    @Override
    public void removeItems(List files) {
        MainFrame.getInstance().openFiles(files, true);
    }

    @Override
    public void setChoices(String name, List paths) {
        MainFrame.getInstance().openFilesInto(name, paths);
    }

    @Override
    public void setChoicesEnabled(String name, List paths, boolean remove) {
        MainFrame.getInstance().openFilesIntoOptional(name, paths, remove);
    }

    @Override
    public void setIndex(String path, int code) {
        MainFrame.getInstance().openAtIndex(path, code);
    }

	/**
	 * Same XOR routine with its own five-character key cycled by index modulo 5.
	 */
	private static String decrypt(String encrypted) {
		char[] chars = encrypted.toCharArray();
		
		int len = chars.length;
		
		for (int i = 0; i < len; i++) {
			chars[i] ^= i % 5 == 0 ? '<' : i % 5 == 1 ? 'R' : i % 5 == 2 ? '#' : i % 5 == 3 ? '&' : '{';
		}
		
		return new String(chars);
	}
}
