package app.browser.panel;

import javax.swing.DefaultButtonModel;

class QuickClickButtonModel extends DefaultButtonModel {

	private final BrowserPanel owner;
	private long pressTime;

	QuickClickButtonModel(BrowserPanel owner) {
		this.owner = owner;
	}

	public void setPressed(boolean param) {
		if (BrowserPanel.isEditorBusyOf(owner) && param != isPressed()) {
			if (param) {
				// click was started
				pressTime = System.currentTimeMillis();
			} else {
				// mouse was released.
				if ((System.currentTimeMillis()-pressTime) < 500) {
					// make action by releasing button. SIC! setArmed(true) and super.setPressed(param)
					setArmed(true);
				}
			}
		}
		super.setPressed(param);
	}

}
