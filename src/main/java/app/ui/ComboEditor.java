/*
 * Slider used as an InputComponent: values go in and out as Integer objects, and editability maps
 * to the enabled state.
 */
package app.ui;

import javax.swing.JSlider;

public class ComboEditor extends JSlider implements InputComponent {

	public ComboEditor(int min, int max, int val) {
		super(min, max, val);
	}

	public void setValue2(Object o) {
		setValue(((Integer) o).intValue());
	}

	public Object reset() {
		return new Integer(getValue());
	}

	public void setEditable(boolean b) {
		setEnabled(b);
	}

}
