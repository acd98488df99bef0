/*
 * When a popup is triggered on a tree, opens the browser panel's context menu at the popup
 * coordinates, with both trailing flags false.
 */
package app.browser.panel;

import java.awt.Component;

import javax.swing.JTree;

import app.ui.PopupMouseAdapter;

class TreeClickHandler extends PopupMouseAdapter {

	private final BrowserPanel owner;

	TreeClickHandler(BrowserPanel owner) {
		this.owner = owner;
	}

	public void onPopup(Component source, int x, int y) {
		BrowserPanel.showMenuOf(owner, (JTree)source, x, y, false, false);
	}

}
