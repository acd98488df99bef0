/*
 * Text field that, on each look-and-feel update, takes its parent's font size and keeps its own
 * typeface.
 */
package app.ui;

import javax.swing.JTextField;

class ParentFontTextField extends JTextField {

	public ParentFontTextField(String s) { super(s); }

	public void updateUI() {
		super.updateUI();
		if (getParent() != null)
			setFont(getFont().deriveFont(getParent().getFont().getSize2D()));
	}

}
