/*
 * Reacts to double-clicks in the owner's file list: a directory is loaded into the browser, and
 * any other entry is reported as opened. Popup requests pass their coordinates on to the owner.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;

class ListDoubleClickHandler extends PopupMouseAdapter
{
	private final FileBrowserPanel owner;

	ListDoubleClickHandler(FileBrowserPanel owner) {
		this.owner = owner;
	}

	public void mouseClicked(MouseEvent ev)
	{
		if (ev.getClickCount() == 2) {
			int idx = FileBrowserPanel.getFileList(owner).locationToIndex(ev.getPoint());
			// A negative index means there is no entry at that point.
			if (idx < 0) return;
			FileEntry4 fe = (FileEntry4)FileBrowserPanel.getFileList(owner).getModel().getElementAt(idx);
			File f = fe.file;
			if (DialogUtils.isRealDirectory(f)) {
				FileBrowserPanel.loadDirectoryOf(owner, f, false, false, true, true);
			} else {
				owner.fireFileOpened(f, true);
			}
		}
	}

	public void onPopup(Component comp, int x, int y)
	{
		FileBrowserPanel.handleListClickOf(owner, x, y);
	}
}
