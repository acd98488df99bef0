/*
 * Tabbed pane that gives fixed width and height weights to the Sized interface and reports its
 * preferred size as its size.
 */
package app.ui;

import java.awt.Dimension;

import javax.swing.JTabbedPane;

public class SplitTabPane extends JTabbedPane implements Sized {

	private double ratioX;
	private double ratioY;

	public SplitTabPane(int tabPlacement, double x, double y) {
		super(tabPlacement);
		ratioX = x;
		ratioY = y;
	}

	public double getWidthWeight() {
		return ratioX;
	}

	public double getHeightWeight() {
		return ratioY;
	}

	public Dimension getSize3() {
		return getPreferredSize();
	}

}
