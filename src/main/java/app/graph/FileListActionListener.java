/*
 * Passes each action event unchanged to the owning GraphEditor's dispatchAction, which does all of
 * the command handling.
 */
package app.graph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileListActionListener implements ActionListener {

	private final GraphEditor owner;

	FileListActionListener(GraphEditor owner2) {
		this.owner = owner2;

	}

	public void actionPerformed(ActionEvent evt) {
		owner.dispatchAction(evt);
	}

}
