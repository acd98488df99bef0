/*
 * Shows the shared context menu on a popup click over a MenuHolder component, first syncing the
 * three state items and the pin check item with the held target's frame state; c must be a
 * MenuHolder or the cast fails.
 */
package app.ui;

import java.awt.Component;
import java.awt.Frame;

class ContextMenuPopper extends PopupMouseAdapter {
	private final ButtonStrip menuHost;

	ContextMenuPopper(ButtonStrip menuHost) {
		this.menuHost = menuHost;
	}

	public void onPopup(Component c, int x, int y)
	{
		Object owner = ((MenuHolder) c).target;
		int displayState = ButtonStrip.readFrameState(owner);
		int lockFlags = ButtonStrip.readLockStates(owner);
		// Each of the three items is enabled only when the target is not already in that item's
		// frame state and the lockFlags mask test for that state passes.
		ButtonStrip.getFirstMenuItem()
			.setEnabled((displayState != Frame.NORMAL)
				&& ((lockFlags & Frame.NORMAL) == Frame.NORMAL));
		ButtonStrip.getSecondMenuItem()
			.setEnabled((displayState != Frame.MAXIMIZED_BOTH)
				&& ((lockFlags
					& (Frame.MAXIMIZED_BOTH)) == (Frame.MAXIMIZED_BOTH)));
		ButtonStrip.getThirdMenuItem()
			.setEnabled((displayState != Frame.ICONIFIED)
				&& ((lockFlags & Frame.ICONIFIED) == Frame.ICONIFIED));

		menuHost.pinMenuItem.setState(ButtonStrip.getAutoHide(menuHost));
		ButtonStrip.getContextMenu(menuHost).show(c, x, y);
	}
}
