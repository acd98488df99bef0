package app.check;

import java.awt.Image;

/**
 * Images of byte values drawn as glyphs, made once per cell size.
 */
public class GlyphImageCache {
	final int width;
	final int height;
	final double aspect;
	final boolean antialias;
	final Image[] images = new Image[256];

	GlyphImageCache(int width, int height, double aspect, boolean antialias) {
		this.width = width;
		this.height = height;
		this.aspect = aspect;
		this.antialias = antialias;
	}
}
