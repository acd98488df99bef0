/*
 * Text field whose foreground is a contrast colour from DialogUtils.pickContrastColor, built from
 * the look-and-feel colours and the two blend bounds, and cached until the UI changes.
 */
package app.ui;

import java.awt.Color;

import javax.swing.JTextField;

public class BlendedTextField extends JTextField {

	private int blendStart;
	private int blendEnd;
	private Color blendedColor;

	public BlendedTextField(String s, int bs, int be) {
		super(s);
		blendStart = bs;
		blendEnd = be;
	}

	public void updateUI() {
		super.updateUI();
		// Clears the cache so the next getForeground computes the colour for the new look and
		// feel.
		blendedColor = null;
	}

	public Color getForeground() {
		if (blendedColor == null) {
			Color fg = super.getForeground(), bg = getBackground();
			// If either colour is still null, the raw foreground is returned and nothing is
			// cached.
			return fg == null || bg == null ? fg
				: (blendedColor = DialogUtils.pickContrastColor(fg, bg, blendStart, blendEnd));
		}
		return blendedColor;
	}

}
