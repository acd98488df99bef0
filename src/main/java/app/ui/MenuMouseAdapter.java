package app.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;

class MenuMouseAdapter extends PopupMouseAdapter {

	private final FileTreeModel owner;

	MenuMouseAdapter(FileTreeModel owner) {
		this.owner = owner;
	}

	@Override
	public void onPopup(Component c, int x, int y) {
		FileTreeModel.getAutoHideCheck(owner).setState(FileTreeModel.getAutoHide(owner));
		FileTreeModel.getAutoHideMenu(owner).show(c, x, y);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		FileTreeModel.scheduleShowOf(owner);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		FileTreeModel.scheduleHideOf(owner);
	}

}
