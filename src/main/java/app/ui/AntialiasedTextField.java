/*
 * Text field that takes its parent's font size and, while the public antialiased flag is set,
 * turns on antialiasing in the Graphics that Swing paints it with.
 */
package app.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class AntialiasedTextField extends ParentFontTextField {

	private final OptionsDialog owner;
	public boolean antialiased;

	public AntialiasedTextField(OptionsDialog owner, String s) {
		super(s);
		this.owner = owner;
	}

	/**
	 * Swing paints with the Graphics returned here; the cast assumes it is a Graphics2D.
	 */
	public Graphics getComponentGraphics(Graphics g) {
		if (!antialiased) return g;
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		return g2d;
	}

}
