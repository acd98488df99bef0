/*
 * Copies the text that the source PathTree reports for a null point to the system clipboard. The
 * text is wrapped in a TextTransferable that also acts as the clipboard owner, and a null text
 * copies nothing.
 */
package app.browser.panel;

import app.ui.DialogUtils;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyAction extends AbstractAction {

	private final PathTree owner;

	CopyAction(PathTree owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		final String str = ((PathTree)e.getSource()).getTextAt((Point)null);
		if (str == null) {
			return;
		}
		final TextTransferable transferable = new TextTransferable(str);
		DialogUtils.setClipboardContents(
			Toolkit.getDefaultToolkit().getSystemClipboard(),
			transferable, transferable, true
		);
	}

}
