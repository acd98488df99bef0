package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class IdleResetMouseListener extends MouseMotionAdapter {
	private final FileDialogHost owner;

	IdleResetMouseListener(FileDialogHost owner) {
		this.owner = owner;
	}

	/**
	 * if the mouse moves and the last extraction is more than three seconds ago then
	 * reset the last extraction time and clear the status
	 * @see java.awt.event.MouseMotionAdapter#mouseMoved(MouseEvent)
	 */
	public void mouseMoved(MouseEvent e)
	{
		if (FileDialogHost.getLastExtractTime(owner) > 0
				&& System.currentTimeMillis() > FileDialogHost
				.getLastExtractTime(owner) + 3000) {
			FileDialogHost.setLastExtractTime(owner, 0);
			FileDialogHost.setStatusFor(owner, "");
		}
	}
}
