/*
 * Copies the value of the InputComponent that fired a change into a label, reading it through
 * reset(). In fractional mode the value must be an Integer and is shown as tenths.
 */
package app.ui;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the value of an InputComponent in a label, optionally as a
 * number with one decimal place.
 */
public class SpinnerLabelListener
	implements ChangeListener {
	
	protected boolean fractional;
	protected JLabel label;
	private final OptionsDialog owner;

	public SpinnerLabelListener(OptionsDialog owner, JLabel label){
		this(owner, label, false);
	}
	
	public SpinnerLabelListener(OptionsDialog owner, JLabel label, boolean fractional) {
		this.owner = owner;
		this.label = label;
		this.fractional = fractional;
	}
	
	public void stateChanged(ChangeEvent evt) {
		String text;

		if (!fractional) {
			text = ((InputComponent) evt.getSource()).reset().toString();
			label.setText(text);
		} else {
			int value = ((Integer) ((InputComponent) evt.getSource()).reset()).intValue();

			// The value is split into whole part and tenths. For example, 57 gives j = 5 and i =
			// 7, shown as "5.7"; 7 gives j = 0, so the whole part is left out and ".7" is shown.
			int i = value % 10;
			int j = value / 10;

			String result = new String();

			if (j > 0)
				result += String.valueOf(j);

			result += ".";
			result += String.valueOf(i);

			label.setText(result);
		}
	}
	
}
