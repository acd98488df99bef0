/*
 * Text editor whose minimum size is fixed at its initial preferred size; values are shown with
 * toString and read back as Double.
 */
package app.ui;

import javax.swing.JTextField;

public class TableModelEditor extends JTextField implements InputComponent {

	public TableModelEditor(int cols) {
		super(cols);
		setMinimumSize(getPreferredSize());
	}

	public void setValue2(Object o) {
		setText(o.toString());
	}

	public Object reset() {
		String str = getText();
		double data;
		try {
			data = Double.parseDouble(str);
		} catch (NumberFormatException ex) {
			// Text that does not parse, including empty text, reads as 0.0.
			data = 0d;
		}
		return new Double(data);
	}

}
