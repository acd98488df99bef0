package app.ui;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * The path line of a FileChooser: no wider than the chooser, however long the path.
 */
class PanelLabel extends JLabel {

	private final FileChooser owner;

	PanelLabel(FileChooser owner) {
		super(" ");
		this.owner = owner;
	}

	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		dim.width = Math.min(dim.width, owner.getPreferredSize().width);
		return dim;
	}
}
