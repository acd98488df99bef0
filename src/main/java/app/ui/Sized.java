package app.ui;

import java.awt.Dimension;

/**
 * Size provider
 *
 */
public interface Sized {
	/**
	 * Get the least share of the target size to show
	 */
	double getWidthWeight();

	/**
	 * Get the largest share of the split pane to take
	 */
	double getHeightWeight();

	/**
	 * Get size
	 */
	Dimension getSize3();
}
