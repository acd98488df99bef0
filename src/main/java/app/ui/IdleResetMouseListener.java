package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class IdleResetMouseListener extends MouseMotionAdapter {
	private final JarManagerDialog owner;

	IdleResetMouseListener(JarManagerDialog owner) {
		this.owner = owner;
	}

	/**
	 * if the mouse moves and the last extraction is more than three seconds ago then
	 * reset the last extraction time and clear the status
	 * @see java.awt.event.MouseMotionAdapter#mouseMoved(MouseEvent)
	 */
	public void mouseMoved(MouseEvent e)
	{
		if (JarManagerDialog.getLastExtractTime(owner) > 0
				&& System.currentTimeMillis() > JarManagerDialog
				.getLastExtractTime(owner) + 3000) {
			JarManagerDialog.setLastExtractTime(owner, 0);
			JarManagerDialog.setStatusFor(owner, "");
		}
	}
}
