package app.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;

class ModeTooltipButton extends ButtonBase {

	private final MainFrame owner;

	ModeTooltipButton(MainFrame owner, ShapeIcon sel, ShapeIcon unsel, Component c) {
		super(sel, unsel, c);
		this.owner = owner;
	}

	public String getToolTipText(MouseEvent e) {
		if (isSelected())
			return xorString("");
		else
			return xorString("");
	}

	/**
	 * Decodes a string constant by XOR with a repeating five-character key.
	 * 
	 * @param str Encoded string
	 * @return Decoded string
	 */
	private static String xorString(String str) {
		char[] c = str.toCharArray();
		char[] k = { '4', '`', '+', 'T', 'd' };
		for (int i = 0, len = c.length; i < len; i++)
			c[i] ^= k[i % k.length];
		return new String(c);
	}

}
