/*
 * Mouse listener for a ButtonStrip that shows the strip's auto-hide menu on popup triggers, and
 * schedules the strip to show on entry and hide on exit.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;

class MenuMouseAdapter extends PopupMouseAdapter {

	private final ButtonStrip owner;

	MenuMouseAdapter(ButtonStrip owner) {
		this.owner = owner;
	}

	@Override
	public void onPopup(Component c, int x, int y) {
		// Syncs the check item with the current auto-hide setting before the menu opens.
		ButtonStrip.getAutoHideCheck(owner).setState(ButtonStrip.getAutoHide(owner));
		ButtonStrip.getAutoHideMenu(owner).show(c, x, y);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		ButtonStrip.scheduleShowOf(owner);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		ButtonStrip.scheduleHideOf(owner);
	}

}
