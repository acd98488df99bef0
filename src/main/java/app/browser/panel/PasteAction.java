/*
 * Wraps a text field's paste. When the clipboard offers TextTransferable.payloadFlavor, the field
 * is emptied first so the paste replaces all of its text. The paste itself runs through
 * ValueEditor's stored action.
 */
package app.browser.panel;

import app.ui.DialogUtils;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

class PasteAction extends AbstractAction {

	private final ValueEditor owner;

	PasteAction(final ValueEditor owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		final JTextComponent editor =  (JTextField)e.getSource();
		if (DialogUtils.getClipboardContents(
			Toolkit.getDefaultToolkit().getSystemClipboard(),
			this, false, null
		).isDataFlavorSupported(TextTransferable.payloadFlavor)) {
			editor.setText("");
		}
		ValueEditor.getPasteAction().actionPerformed(e);
	}

}
