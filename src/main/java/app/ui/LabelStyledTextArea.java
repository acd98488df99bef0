/*
 * Read-only, non-focusable, word-wrapping text area that copies its font and text colour from a
 * hidden JLabel, refreshed on each look-and-feel change, so it reads like a multi-line label.
 */
package app.ui;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextArea;

public class LabelStyledTextArea extends JTextArea {

	private JLabel templateLabel = new JLabel();

	public LabelStyledTextArea(String s) {
		super(s);
		setFont(templateLabel.getFont());
		setBackground(templateLabel.getBackground());
		setDisabledTextColor(templateLabel.getForeground());
		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);
		// While disabled, the text draws in the disabled text colour, which was set to the label's
		// foreground.
		setEnabled(false);
	}

	public void setBackground(Color c) {
		// Every request becomes null, and a null background makes the area show its parent's
		// background.
		super.setBackground(null);
	}

	public boolean isFocusTraversable() {
		return false;
	}

	public void updateUI() {
		super.updateUI();
		if (templateLabel == null) return; // Called from constructor, too early.
		templateLabel.updateUI();
		setFont(templateLabel.getFont());
		setBackground(templateLabel.getBackground());
		setDisabledTextColor(templateLabel.getForeground());
	}

}
