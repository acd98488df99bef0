/*
 * Text area used as an InputComponent, exchanging its contents as String values.
 */
package app.ui;

import javax.swing.JTextArea;

public class TextArea extends JTextArea implements InputComponent {

	public TextArea(int rows, int cols) {
		super(rows, cols);
	}

	public void setValue2(Object o) {
		setText((String) o);
	}

	public Object reset() {
		return getText();
	}

}
