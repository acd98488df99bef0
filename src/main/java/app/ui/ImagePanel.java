/*
 * Paints the owner's buffered image at the top-left corner, and paints nothing while the owner has
 * no buffer.
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel that paints the owner's buffered image.
 */
class ImagePanel extends JPanel
{
	private final SplashWindow owner;

	ImagePanel(SplashWindow owner, boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		this.owner = owner;
	}

	public void paint(Graphics g) {
		if (SplashWindow.getBuffer(owner) != null)
			g.drawImage(SplashWindow.getBuffer(owner),0,0,null);
	}
}
