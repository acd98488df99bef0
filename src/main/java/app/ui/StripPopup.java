package app.ui;

import java.awt.event.ActionListener;

class StripPopup extends TreeHandler {

	private final ButtonStrip owner;

	/**
	 * Creates the popup.
	 *
	 * @param owner
	 * @param specs
	 * @param listener
	 */
	StripPopup(ButtonStrip owner, Object[] specs, ActionListener listener) {
		super(specs, listener);
		this.owner = owner;
	}

	/**
	 * Method setVisible
	 *
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		if (!visible && ButtonStrip.getAutoHide(this.owner) &&
				!ButtonStrip.isPinnedFlag(this.owner)) {
			this.owner.revalidate();
			this.owner.repaint();
		}
	}
}
