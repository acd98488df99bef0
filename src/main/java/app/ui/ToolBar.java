/*
 * Tool bar with zero margin whose buttons share one action handler and whose null slots become
 * 8-pixel separators. It keeps SHOW_ICON and SHOW_TEXT display flags, which ToolbarToggleButton
 * reads through flagsOf. It also keeps a static base font and a derived small font shared by those
 * buttons. setDisabledFlags enables or disables its Countable children by bitmask.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.border.Border;

public class ToolBar extends JToolBar {

	public ToolBar() {
		setMargin(zeroMargin);
	}

	public ToolBar(AbstractButton[] buttons, ActionListener handler) {
		addButtons(buttons, handler);
		setMargin(zeroMargin);
	}

	public void addDefaultSeparator() {
		addSeparator(separatorSize);
	}

	public void addButtons(AbstractButton[] buttons, ActionListener handler) {
		AbstractButton button;
		for (int i = 0; i < buttons.length; i++)
			if ((button = buttons[i]) != null) {
				// JMenu entries are added to the bar without the shared handler.
				if (!(button instanceof JMenu)) button.addActionListener(handler);
				add(button);
			} else
				addSeparator(separatorSize);
	}

	/**
	 * Disables each Countable component whose flags share a bit with the
	 * given mask and enables the others.
	 * 
	 * @param flags
	 */
	public void setDisabledFlags(int flags) {
		int idx = 0;
		Component comp;
		// getComponentAtIndex returns null past the last child, which ends the loop.
		while ((comp = getComponentAtIndex(idx++)) != null) {
			if (!(comp instanceof Countable)) continue;
			// A child with count 5 (binary 101) and flags 4 gives a nonzero result and is
			// disabled; a child with count 0 is always enabled.
			if ((((Countable) comp).count() & flags) != 0)
				comp.setEnabled(false);
			else
				comp.setEnabled(true);
		}
	}

	public void setDisplayFlags(int newFlags) {
		if (displayFlags == newFlags) return;
		displayFlags = newFlags;
	}

	public int getDisplayFlags() {
		return displayFlags;
	}

	private static void setBaseFont(Font font) {
		// On the first call baseFont is null, so equals is false and the font is stored; later
		// calls recompute only for a different font.
		if (!font.equals(baseFont)) {
			baseFont = font;
			// The product and division are integer math before the float cast, so size 13 gives
			// 39/4 = 9, that is 9f rather than 9.75f.
			smallFont = font.deriveFont((float) (font.getSize() * 3 / 4));
		}
	}

	private static Insets paddedMargin = new Insets(2, 2, 2, 2);
	private static Insets zeroMargin = new Insets(0, 0, 0, 0);
	private static Dimension separatorSize = new Dimension(8, 0);
	private static Border buttonBorder =
		BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
			BorderFactory.createEmptyBorder(2, 2, 2, 2));
	static Insets getZeroMargin() { return zeroMargin; }
	static Border getButtonBorder() { return buttonBorder; }

	public static final int SHOW_ICON = 1, SHOW_TEXT = 2;

	/**
	 * New tool bars start with icons shown and text hidden.
	 */
	private int displayFlags = SHOW_ICON;
	static void applyBaseFont(Font font) {
		setBaseFont(font);
	}

	private static Font baseFont, smallFont;
	static Font getSmallFont() {
		return smallFont;
	}

	static int flagsOf(ToolBar tb) {
		return tb.displayFlags;
	}

}
