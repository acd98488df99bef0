/*
 * Fills a user menu each time it is opened and runs its items against the active document window.
 * The menu's entries come from MenuRegistry for the file type of the active ShellOperation, and an
 * item's value, when it is a List of strings, is inserted into that window's view one string at a
 * time.
 */
package app.ui;

import app.menu.ClassHandler;
import app.menu.MenuRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** Fills the user-defined menus for the type of the active document window; an item adds its lines to that window. */
class UserMenuListener implements MenuListener, ActionListener {

	public void menuSelected(MenuEvent e) {
		InternalFrameBase w = InternalFrameBase.getActiveInstance();
		// A window that is not a ShellOperation gets type -1; the menu is still filled for that
		// type.
		MenuRegistry.populateMenu((JMenu) e.getSource(), w instanceof ShellOperation
				? TypeRegistry.typeOfName(((ShellOperation) w).file.getName()) : -1, this);
	}

	public void menuDeselected(MenuEvent e) {
	}

	public void menuCanceled(MenuEvent e) {
	}

	public void actionPerformed(ActionEvent e) {
		Object value = ((ClassHandler) e.getSource()).value;
		InternalFrameBase w = InternalFrameBase.getActiveInstance();
		// Only a List value aimed at a ShellOperation acts; anything else does nothing.
		if (!(value instanceof List) || !(w instanceof ShellOperation))
			return;
		for (int i = 0; i < ((List) value).size(); i++) {
			// Each string is turned into bytes in the platform's default charset and inserted as
			// it stands; this code adds no separator between strings.
			byte[] line = ((String) ((List) value).get(i)).getBytes();
			ShellOperation.getView((ShellOperation) w).insertText(line, line.length);
		}
	}
}
