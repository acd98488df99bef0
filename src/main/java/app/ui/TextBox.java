/*
 * Text field used as an InputComponent with String values. When built as not editable, it stays
 * read-only, because later setEditable calls are ignored.
 */
package app.ui;

import javax.swing.JTextField;

public class TextBox extends JTextField implements InputComponent {

	protected boolean readOnly;

	public TextBox() {
		super();
	}

	public TextBox(int cols) {
		super(cols);
	}

	public TextBox(int cols, boolean editable) {
		super(cols);
		readOnly = !editable;
		if (readOnly) super.setEditable(false);
	}

	public void setValue2(Object o) {
		setText((String) o);
	}

	public Object reset() {
		return getText();
	}

	public void setEditable(boolean b) {
		// readOnly is set only by the constructor, so a field built read-only can never become
		// editable.
		if (!readOnly) super.setEditable(b);
	}

}
