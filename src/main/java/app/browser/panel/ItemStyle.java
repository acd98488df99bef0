/*
 * Supplies the level, status and color used to style an item.
 */
package app.browser.panel;

import java.awt.Color;

public interface ItemStyle {
	public int getLevel();
	public int getStatus();
	public Color getColor();
}
