package app.menu;

import javax.swing.JMenuItem;

/**
 * A menu item of a user-defined menu; value holds the item's lines.
 */
public class ClassHandler extends JMenuItem {
	public Object value;

	public ClassHandler(String name) {
		super(name);
	}
}
