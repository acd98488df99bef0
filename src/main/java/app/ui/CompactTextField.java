/*
 * Text field with a zero preferred width, so layouts use only its preferred height.
 */
package app.ui;

import java.awt.Dimension;

import javax.swing.JTextField;

public class CompactTextField extends JTextField {

	protected CompactTextField() { super(); }

	public Dimension getPreferredSize() {
		Dimension pref = super.getPreferredSize();
		pref.width = 0;
		return pref;
	}

}
