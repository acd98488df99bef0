/*
 * Turns an action from a FindPanel into a call on the owner's view. It packs the panel's size,
 * order, check and filter choices into one flag value in offset, encodes the name text, and picks
 * a view method by the action command. Commands that start with one prefix also encode the panel's
 * directory and pass it along. A command that matches nothing returns early; every other path, the
 * error path included, reaches the final flush check.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * The default implementation of the ActionHelper interface that handles
 * the actions sent from the FindPanel class.
 */
class DefaultActionHelper
	implements ActionHelper {

	private final ShellOperation owner;

	DefaultActionHelper(ShellOperation owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent evt) {
		int offset = 0;
		String command = evt.getActionCommand();

		// Walk up from the source to the FindPanel that holds it
		Component source = (Component) evt.getSource();
		// The source must be nested inside a FindPanel; otherwise the walk reaches a null parent
		// and getParent throws.
		while (!(source instanceof FindPanel))
			source = source.getParent();
		FindPanel panel = (FindPanel) source;

		// Get the panel data
		int length = panel.getSizeChoice();
		// Size choices 1, 2 and 3 set bits 2, 4 and 8, and any other choice sets none; for example
		// size 2 with order 0 gives 4 | 0x100 = 0x104.
		if (length == 1)
			offset |= 2;
		else if (length == 2)
			offset |= 4;
		else if (length == 3)
			offset |= 8;

		int order = panel.getOrder();
		if (order == 0)
			offset |= 0x100;
		else if (order == 2)
			offset |= 0x80;

		// Added rather than ORed, but no earlier step can set bit 64, so the effect is the same as
		// setting it.
		if (!panel.isChecked())
			offset += 64;

		// order is reused here for the filter type. Types 1 and 2 add 512 and type 1 also adds
		// 1024, so type 1 adds 1536 and type 2 adds 512.
		order = panel.getFilterType();
		if (order == 2 || order == 1)
			offset = offset + 512;

		if (order == 1)
			offset = offset + 1024;

		byte[] data = DialogUtils.encodeString(panel.getNameText());

		// Refuse the command when no name was given
		if (!command.equals(unscramble("")) && data.length == 0){
			DialogUtils.showError(owner.parent, unscramble(""));
		}
		// Process command
		else if (command.equals(unscramble("")))
			ShellOperation.getView(owner).writeBytes(data, offset);
		else if (command.equals(unscramble("")))
			ShellOperation.getView(owner).writeBytes(data, offset + 1);
		else if (command.startsWith(unscramble(""))) {
			byte[] indexBytes = DialogUtils.encodeString(panel.getDir());
			if (command.equals(unscramble("")))
				ShellOperation.getView(owner).writeLog(indexBytes, indexBytes.length);
			else if (command.equals(unscramble("")))
				ShellOperation.getView(owner).writeChunk(data, data.length, indexBytes, indexBytes.length, offset);
			else if (command.equals(unscramble(""))){
				// writeEntryAt reports failure by returning false, and that case is shown to the
				// user as an error.
				if(!ShellOperation.getView(owner).writeEntryAt(data, data.length,indexBytes, indexBytes.length,offset))
					DialogUtils.showError(owner.parent, unscramble(""));
			}
			else if (command.equals(unscramble(""))) {
				// The log entry for the directory is written before the bytes.
				ShellOperation.getView(owner).writeLog(indexBytes, indexBytes.length);
				ShellOperation.getView(owner).writeBytes(data, offset);
			}
		} else if (command.equals(unscramble("")))
			ShellOperation.getView(owner).writeBlock(data, data.length, offset);
		else if (command.equals(unscramble("")))
			ShellOperation.getView(owner).clearUsage();
		else
			return;

		if (FrameRegistry.isActive())
			ShellOperation.getView(owner).flush();
	}

	/**
	 * Returns true if the view can undo.
	 */
	public boolean isFilterLocked() {
		return ShellOperation.getView(owner).canUndo();
	}

	/**
	 * XORs each character with a key picked by its position mod 5, so applying it twice gives back
	 * the input.
	 */
	private static String unscramble(String s) {
		char[] c = s.toCharArray();
		int n = c.length;

		for (int i = 0; i < n; i++) {
			int k = 0;

			switch (i % 5) {
				case 0:
					k = 6;
					break;

				case 1:
					k = 115;
					break;

				case 2:
					k = 63;
					break;

				case 3:
					k = 89;
					break;

				default:
					k = 69;
					break;
			}

			int index = i;
			c[index] = (char) (c[index] ^ k);
		}

		return new String(c);
	}

}
