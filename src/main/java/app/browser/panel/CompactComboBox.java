package app.browser.panel;

import java.awt.Dimension;

import javax.swing.JComboBox;

class CompactComboBox extends JComboBox {

	private final ValueViewerFrame owner;

	public CompactComboBox(ValueViewerFrame owner) {
		this.owner = owner;
	}

	public Dimension getMinimumSize() {
		Dimension d = super.getMinimumSize(); // dont reduce height
		d.width = 0; // width may shrink to zero
		return d;
	}

}
