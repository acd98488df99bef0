/*
 * Scroll pane reporting half its normal preferred width; integer division turns 301 into 150.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

public class ScrollablePanel extends JScrollPane {

	public ScrollablePanel(Component view) {
		super(view);
	}

	public Dimension getPreferredSize() {
		Dimension pref = super.getPreferredSize();
		pref.width /= 2;
		return pref;
	}

}
