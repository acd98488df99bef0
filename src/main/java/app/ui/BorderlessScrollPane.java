/*
 * Scroll pane that refuses every border, setting none whatever is asked for, and widens its
 * preferred width to make room for the vertical scroll bar.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

class BorderlessScrollPane extends JScrollPane {

	private final FileChooser owner;

	BorderlessScrollPane(FileChooser owner, Component view) {
		super(view);
		this.owner = owner;
	}

	public void setBorder(Border border) {
		super.setBorder(null);
	}

	public Dimension getPreferredSize() {
		Dimension dim = new Dimension(super.getPreferredSize());
		JScrollBar b = getVerticalScrollBar();
		// Adds the bar's preferred width, so the view keeps its width when the bar appears; the
		// compound assignment truncates the double to an int.
		dim.width += b.getPreferredSize().getWidth();
		return dim;
	}

}
