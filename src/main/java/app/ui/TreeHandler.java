package app.ui;

import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * A popup menu built from a list of items; clears its pending
 * source later on the event thread once it is hidden.
 */
public class TreeHandler extends JPopupMenu implements Runnable {

	public Object pendingSource;

	public TreeHandler(Object[] items, ActionListener action) {
		super();
		ActionButton.populate(this, items, action);
	}

	/**
	 * Creates a popup with a single item.
	 *
	 * @param item
	 * @param action
	 */
	public TreeHandler(Object item, ActionListener action) {
		super();
		ActionButton.populate(this, new Object[] { item }, action);
	}

	/**
	 * Method setVisible
	 *
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		if (!visible) {
			SwingUtilities.invokeLater(this);
		}
	}

	/**
	 * Method clearSelection
	 */
	public void clearSelection() {
		if (this.isVisible()) {
			MenuSelectionManager.defaultManager().clearSelectedPath();
		}
	}

	/**
	 * Method run
	 *
	 * @see Runnable
	 */
	public void run() {
		this.pendingSource = null;
	}
}
