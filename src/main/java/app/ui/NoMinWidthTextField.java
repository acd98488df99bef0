/*
 * Text field whose minimum width is zero, so layouts can shrink it fully while its minimum height
 * stays.
 */
package app.ui;

import java.awt.Dimension;

import javax.swing.JTextField;

public class NoMinWidthTextField extends JTextField {

	public NoMinWidthTextField() { super(); }

	public NoMinWidthTextField(int cols) { super(cols); }

	public Dimension getMinimumSize() {
		Dimension min = super.getMinimumSize();
		min.width = 0;
		return min;
	}

}
