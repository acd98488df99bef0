/*
 * Scroll pane reporting zero preferred width, so the layout sets its width while its preferred
 * height stays.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

public class ZeroWidthScrollPane extends JScrollPane {

	public ZeroWidthScrollPane(Component comp) {
		super(comp);
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		d.width = 0;
		return d;
	}

}
