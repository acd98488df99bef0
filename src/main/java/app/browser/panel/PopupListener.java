/*
 * Shows the owner's editor menu at the click point, but only when the owner has an editor and a
 * positive total count, clearing the menu's pending source first.
 */
package app.browser.panel;

import app.ui.PopupMouseAdapter;
import app.ui.TreeHandler;

import java.awt.Component;

class PopupListener extends PopupMouseAdapter
{
	private final BrowserPanel owner;

	PopupListener(BrowserPanel owner)
	{
		this.owner = owner;
	}

	public void onPopup(Component comp, int x, int y)
	{
		if (BrowserPanel.getEditorOf(owner) == null) {
			return;
		}
		if (owner.getTotalCount() <= 0) {
			return;
		}

		TreeHandler menu = BrowserPanel.getEditorOf(owner).
			getItem(null, false, false, false);
		if (menu != null) {
			menu.pendingSource = null;
			menu.show(comp, x, y);
		}
	}
}
