/*
 * Caps the height passed to reshape at the preferred height, so the field never grows taller than
 * that.
 */
package app.browser.panel;

import java.awt.Dimension;

import javax.swing.JTextField;

class HeightLimitedTextField extends JTextField
{
	public void reshape(int x, int y, int width, int height)
	{
		Dimension dim = getPreferredSize();
		if (dim.height < height) {
			height = dim.height;
		}

		super.reshape(x, y, width, height);
	}
}
