package app.ui;

import javax.swing.JLabel;

/**
 * A label that heads a panel or a status line.
 */
public class CaptionLabel extends JLabel {

	public CaptionLabel(String text) {
		super(text);
	}
}
