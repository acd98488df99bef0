package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** The listener that handles closing the dialog window. */
class CloseWindowListener extends WindowAdapter {
	private final ItemListDialog owner;

	CloseWindowListener(ItemListDialog owner) {
		this.owner = owner;
	}
	public void windowClosing(WindowEvent evt) {
		ItemListDialog.commit(owner);
	}
}
