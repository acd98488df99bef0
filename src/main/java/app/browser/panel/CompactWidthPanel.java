package app.browser.panel;

import app.ui.HistoryCombo;

import java.awt.Dimension;

class CompactWidthPanel extends HistoryCombo {

	private final BrowserPanel owner;

	CompactWidthPanel(BrowserPanel owner) {
		this.owner = owner;
	}

	public Dimension getMinimumSize() {
		Dimension d = super.getMinimumSize(); // dont reduce height
		d.width = 0; // width may shrink to zero
		return d;
	}

}
