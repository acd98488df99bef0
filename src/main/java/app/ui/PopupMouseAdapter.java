/*
 * Calls onPopup once per popup gesture for enabled components, whether the platform reports the
 * popup trigger on mouse press or on release.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class PopupMouseAdapter extends MouseAdapter {

	/**
	 * Set on the first press that is a trigger and never cleared, so after that releases no longer
	 * call onPopup.
	 */
	private boolean pressed;

	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			pressed = true;
			Component c = e.getComponent();
			if (c.isEnabled())
				onPopup(c, e.getX(), e.getY());
		}
	}

	public void mouseReleased(MouseEvent e) {
		//
		// Only handled here if the trigger was never seen on press
		//
		if (e.isPopupTrigger() && !pressed) {
			Component c = e.getComponent();
			if (c.isEnabled())
				onPopup(c, e.getX(), e.getY());
		}
	}

	public abstract void onPopup(Component c, int x, int y);
}

/* vim:set ts=4: */
