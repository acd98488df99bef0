/*
 * Draws bytes as boxed two-digit hex glyphs: drawGlyphs lays them out one cell width apart, and
 * imageOf paints each byte value's image once and keeps it in the GlyphImageCache for later calls.
 */
package app.check;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Draws bytes that have no printable character as small boxes holding their hex value.
 */
public class ByteMapper {
	public static GlyphImageCache createImageCache(int charWidth, int lineHeight, double aspect,
			boolean antialias) {
		// Sizes are raised to at least 1 because BufferedImage rejects zero or negative
		// dimensions.
		return new GlyphImageCache(Math.max(1, charWidth), Math.max(1, lineHeight), aspect, antialias);
	}

	// draws the bytes at (x, y), the top of the line; returns the width drawn
	public static int drawGlyphs(Graphics g, GlyphImageCache cache, int x, int y, byte[] bytes,
			int off, int len, boolean draw) {
		if (draw)
			for (int i = 0; i < len; i++)
				g.drawImage(imageOf(cache, bytes[off + i] & 0xff), x + i * cache.width, y, null);
		// The width is returned even when draw is false, so callers can measure a run without
		// painting it.
		return len * cache.width;
	}

	private static BufferedImage imageOf(GlyphImageCache cache, int b) {
		if (cache.images[b] == null) {
			BufferedImage img = new BufferedImage(cache.width, cache.height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			if (cache.antialias)
				g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setColor(StyleTable.getGlyphColor(1));
			g.drawRect(0, 0, cache.width - 1, cache.height - 1);
			g.setFont(new Font("SansSerif", Font.PLAIN, Math.max(4, cache.height / 2)));
			// OR-ing 0x100 before dropping the first digit pads to two digits: b = 10 gives 10a,
			// then 0A.
			String hex = Integer.toHexString(0x100 | b).substring(1).toUpperCase();
			g.drawString(hex, 1, cache.height * 3 / 4);
			g.dispose();
			cache.images[b] = img;
		}
		return (BufferedImage) cache.images[b];
	}
}
