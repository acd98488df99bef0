/*
 * Forwards two action commands to the owning frame's convertToExternal or convertToInternal.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener implements ActionListener {
	private final InternalFrameBase owner;

	CommandListener(InternalFrameBase owner) {
		this.owner = owner;
	}

	/**
	 * The first matching command wins; any other command is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals(decodeString(""))) {
			owner.convertToExternal();
		} else if (command.equals(decodeString(""))) {
			owner.convertToInternal();
		}
	}

	/**
	 * XORs each character with a five-value key that cycles by position, so applying it twice
	 * restores the input.
	 */
	private static String decodeString(String enc) {
		char[] chars = enc.toCharArray();
		for (int i = 0, imax = chars.length; i < imax; i++) {
			int code;
			switch (i % 5) {
				case 0: code = 45; break;
				case 1: code = 122; break;
				case 2: code = 104; break;
				case 3: code = 68; break;
				default: code = '\u001B'; break;
			}
			chars[i] ^= code;
		}
		return new String(chars);
	}

}
