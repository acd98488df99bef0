/*
 * Passes each new value of a scroll bar to the MatrixWindow as its scroll position, so the bar's
 * value range must match the window's rows.
 */
package app.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Scrolls the rows of a MatrixWindow.
 */
class VerticalScrollListener implements AdjustmentListener {
	private final MatrixWindow window;

	VerticalScrollListener(MatrixWindow window) {
		this.window = window;
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		window.setScrollPos(e.getValue());
	}
}
