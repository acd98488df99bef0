package app.ui;

import java.awt.Component;
import java.awt.Frame;

class ContextMenuPopper extends PopupMouseAdapter {
	private final FileTreeModel menuHost;

	ContextMenuPopper(FileTreeModel menuHost) {
		this.menuHost = menuHost;
	}

	public void onPopup(Component c, int x, int y)
	{
		Object owner = ((MenuHolder) c).target;
		int displayState = FileTreeModel.readFrameState(owner);
		int lockFlags = FileTreeModel.readLockStates(owner);
		FileTreeModel.getFirstMenuItem()
			.setEnabled((displayState != Frame.NORMAL)
				&& ((lockFlags & Frame.NORMAL) == Frame.NORMAL));
		FileTreeModel.getSecondMenuItem()
			.setEnabled((displayState != Frame.MAXIMIZED_BOTH)
				&& ((lockFlags
					& (Frame.MAXIMIZED_BOTH)) == (Frame.MAXIMIZED_BOTH)));
		FileTreeModel.getThirdMenuItem()
			.setEnabled((displayState != Frame.ICONIFIED)
				&& ((lockFlags & Frame.ICONIFIED) == Frame.ICONIFIED));

		menuHost.pinMenuItem.setState(FileTreeModel.getAutoHide(menuHost));
		FileTreeModel.getContextMenu(menuHost).show(c, x, y);
	}
}
