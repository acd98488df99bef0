package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * if the mouse moves more than three seconds after the last status update, then the status time is reset and the
 * status label is cleared
 */
class IdleClearMouseListener extends MouseMotionAdapter {
	private final FileChooser owner;

	IdleClearMouseListener(FileChooser owner) {
		this.owner = owner;
	}

	public void mouseMoved(MouseEvent e) {
		if (FileChooser.getLastStatusTimeOf(owner) > 0
				&& System.currentTimeMillis() > FileChooser
				.getLastStatusTimeOf(owner) + 3000) {
			FileChooser.setLastStatusTimeOf(owner, 0);
			FileChooser.getStatusLabelOf(owner).setText(" ");
		}
	}
}
