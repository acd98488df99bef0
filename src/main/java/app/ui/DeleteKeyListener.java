/*
 * Reacts only to the Delete key by passing the view's selected entries to fireFilesOpened, and
 * ignores other keys.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeleteKeyListener extends KeyAdapter {

	private final FileBrowserPanel view;

	DeleteKeyListener(FileBrowserPanel view) {
		this.view = view;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			view.fireFilesOpened(view.getSelectedEntries());
		}
	}
}
