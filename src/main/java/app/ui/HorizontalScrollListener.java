package app.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Sets the zoom of a MatrixWindow from its scroll bar.
 */
class HorizontalScrollListener implements AdjustmentListener {
	private final MatrixWindow window;

	HorizontalScrollListener(MatrixWindow window) {
		this.window = window;
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		window.setZoom(e.getValue());
	}
}
