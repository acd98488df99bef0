/*
 * Line border that starts white and whose color callers can change afterward.
 */
package app.check;

import java.awt.Color;

import javax.swing.border.LineBorder;

public class Refreshable extends LineBorder {
	public Refreshable(int thickness) {
		super(Color.white, thickness);
	}

	public void setLineColor(Color c) {
		lineColor = c;
	}
}
