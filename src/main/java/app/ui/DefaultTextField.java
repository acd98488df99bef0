package app.ui;

import javax.swing.JTextField;

// Falls back to the default text when set to an empty string.
public class DefaultTextField extends JTextField {

	private final Settings owner;
	protected String defaultText;

	public DefaultTextField(Settings owner, String text) {
		this.owner = owner;
		defaultText = text;
		setText(defaultText);
	}

	public void setText(String s) {
		if (s.length() == 0) s = defaultText;
		super.setText(s);
	}

}
