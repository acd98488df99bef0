package app.ui;

import java.awt.Dimension;

/**
 * Size provider
 *
 */
public interface Sized {
	/**
	 * Get width
	 */
	double getWidth();

	/**
	 * Get height
	 */
	double getHeight();

	/**
	 * Get size
	 */
	Dimension getSize3();
}
