package app.check;

import java.awt.Color;
import java.awt.Font;

/**
 * Colours and font styles of the text styles (the low four bits of a style char).
 */
public class StyleTable {
	private static final Color[] colors = {
		Color.black, new Color(0, 0, 160), new Color(0, 128, 0), new Color(160, 0, 0),
		new Color(128, 0, 128), new Color(0, 128, 128), Color.gray, new Color(160, 96, 0),
		Color.darkGray, Color.black, new Color(0, 0, 200), Color.black,
		Color.black, Color.black, Color.black, Color.black};

	public static Color getColor(int style) {
		return colors[style & 0xF];
	}

	public static Color getGlyphColor(int kind) {
		return Color.gray;
	}

	public static int getFontStyle(int style) {
		return (style == 1) ? Font.BOLD : Font.PLAIN;
	}
}
