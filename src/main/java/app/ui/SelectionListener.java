/*
 * Passes the list's selected index to the owner panel's updateButtons once a selection change has
 * settled.
 */
package app.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listener installed on the list of an EntryListPanel.
 */
class SelectionListener
	implements ListSelectionListener {
	
	private final EntryListPanel owner;

	SelectionListener(EntryListPanel owner) {
		this.owner = owner;
	}
	
	public void valueChanged(ListSelectionEvent evt) {
		// Events sent while the selection is still changing are skipped, so buttons update once
		// per settled change.
		if (evt.getValueIsAdjusting())
			return;

		// The index is -1 when nothing is selected, and updateButtons receives it as is.
		int index = owner.list.getSelectedIndex();
		owner.updateButtons(index);
	}
	
}
