/*
 * Scroll pane that paints its viewport in the view's background colour. It reapplies the colour on
 * construction and after each look-and-feel change, and leaves an empty viewport alone.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

class SyncedScrollPane extends JScrollPane {

	private final JarManagerDialog owner;

	SyncedScrollPane(JarManagerDialog owner, Component view) {
		super(view);
		this.owner = owner;
		syncViewportBackground();
	}

	public void updateUI() {
		super.updateUI();
		syncViewportBackground();
	}

	public void syncViewportBackground() {
		Component comp = getViewport().getView();
		if (comp != null)
			getViewport().setBackground(comp.getBackground());
	}

}
