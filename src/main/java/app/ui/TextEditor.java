/*
 * Integer counterpart of TableModelEditor: its minimum size is fixed at the initial preferred
 * size, and its text is read back as an Integer, with text such as "3.5" or "" giving 0.
 */
package app.ui;

import javax.swing.JTextField;

public class TextEditor extends JTextField implements InputComponent {

	public TextEditor(int cols) {
		super(cols);
		setMinimumSize(getPreferredSize());
	}

	public void setValue2(Object o) {
		setText(o.toString());
	}

	public Object reset() {
		String str = getText();
		int data;
		try {
			data = Integer.parseInt(str);
		} catch (NumberFormatException ex) {
			data = 0;
		}
		return new Integer(data);
	}

}
