/*
 * Handles the buttons of a list dialog that picks how a Transferable is imported into the
 * EditorHost. On the matching action command the selected list entry is checked against three
 * prefixes in order, and the first match calls EditorHost.importTransfer with mode 1, 2 or 3 and
 * the stored overwrite flag. The dialog is then hidden, except when the matching command comes
 * with no selection, in which case it stays open.
 */
package app.check;

import app.ui.AppDialog;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;

class ListChoiceListener implements ActionListener {
	private final boolean overwrite;
	private final AppDialog dialog;
	private final JList list;
	private final Transferable transferable;
	private final EditorHost owner;

	ListChoiceListener(EditorHost host, JList list, Transferable transferable,
			boolean overwrite, AppDialog dialog) {
		this.owner = host;
		this.list = list;
		this.transferable = transferable;
		this.overwrite = overwrite;
		this.dialog = dialog;
	}
public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals(decodeString(""))) {
			String value = (String) list.getSelectedValue();
			if (value == null) {
				return;
			}
			if (value.startsWith("")) {
				EditorHost.importTransfer(owner, transferable, 1, overwrite);
			} 
			else if (value.startsWith("")) {
				EditorHost.importTransfer(owner, transferable, 2, overwrite);
			} 
			else if (value.startsWith("")) {
				EditorHost.importTransfer(owner, transferable, 3,
						overwrite);
			}

		}
		dialog.setVisible(false);
	}

	/**
	 * XORs each character with one of five constants picked by its index modulo 5 and returns the
	 * resulting string.
	 */
	private static String decodeString(String k) {
		char[] xorKeys = k.toCharArray();
		for (int i = 0, len = xorKeys.length; i < len; i++) {
			xorKeys[i] = (char) (xorKeys[i] ^ ((i % 5) == 0 ? 0x29 : ((i % 5) == 1 ? 0x7f
					: ((i % 5) == 2 ? 0x55 : ((i % 5) == 3 ? 0x01 : 0x07)))));
		}
		return new String(xorKeys);
	}
}
