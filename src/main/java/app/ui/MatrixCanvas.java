/*
 * Paints one bar per segment of its MatrixWindow through drawRows, swapping width and height in
 * compact mode, and keeps the last layout values that paintComponent used for the static getters
 * and its ViewMouseHandler.
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The drawing of a MatrixWindow: one bar per segment, along the rows.
 */
class MatrixCanvas extends JComponent {
	private final MatrixWindow window;
	private int lineOffset = 4;
	private int lineLimit;
	private int lineHeight = 8;

	MatrixCanvas(MatrixWindow window) {
		this.window = window;
		setPreferredSize(new java.awt.Dimension(400, 200));
		addMouseListener(new ViewMouseHandler(this));
	}

	protected void paintComponent(Graphics g) {
		boolean compact = MatrixWindow.isCompact(window);
		int along = compact ? getHeight() : getWidth();
		int across = compact ? getWidth() : getHeight();
		// In compact mode the limit is fixed at 4; otherwise it is 4 short of the cross extent, so
		// a 200-pixel-high canvas gives 196.
		lineLimit = compact ? 4 : across - 4;
		lineHeight = window.getLineHeight();
		// The row count is the room left after the offset divided by the line height: with a width
		// of 400, an offset of 4 and a height of 8, (400-4)/8 = 49 rows, with 192 across for a
		// 200-pixel height.
		window.drawRows(g, compact, lineOffset, lineHeight, (along - lineOffset) / lineHeight, across - 8);
	}

	static MatrixWindow getWindow(MatrixCanvas c) {
		return c.window;
	}

	static int getLineOffset(MatrixCanvas c) {
		return c.lineOffset;
	}

	static int getLineLimit(MatrixCanvas c) {
		return c.lineLimit;
	}

	static int getLineHeight(MatrixCanvas c) {
		return c.lineHeight;
	}
}
