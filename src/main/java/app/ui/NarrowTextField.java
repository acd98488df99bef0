/*
 * Text field for an ItemEditDialog whose preferred width is zero, so the layout decides its width.
 */
package app.ui;

import java.awt.Dimension;

import javax.swing.JTextField;

class NarrowTextField extends JTextField {

	private final ItemEditDialog owner;

	NarrowTextField(ItemEditDialog owner) {
		this.owner = owner;
	}

	public Dimension getPreferredSize() {
		Dimension pref = super.getPreferredSize();
		pref.width = 0;
		return pref;
	}

}
