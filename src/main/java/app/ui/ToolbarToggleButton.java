/*
 * Toggle button for ToolBar that carries an int flag mask read through count(). It keeps ToolBar's
 * shared etched border whatever border is requested, and draws in the toolbar's small font. Its
 * text and icon follow the parent toolbar's display flags; outside a ToolBar, both are shown.
 */
package app.ui;

import java.awt.Container;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ToolbarToggleButton extends JToggleButton implements Countable {

	private int flags;

	public ToolbarToggleButton(String text, String tipText, Icon icon,
		boolean toggled)
	{ this(text, tipText, icon, toggled, 0); }

	public ToolbarToggleButton(String text, String tipText, Icon icon,
		boolean toggled, int indexFlags)
	{
		super(text, toggled);
		flags = indexFlags;
		// The action command is the button text, which the shared ToolBar handler receives in each
		// ActionEvent.
		setActionCommand(text);
		if (tipText != null) setToolTipText(tipText);
		if (icon != null) setIcon(icon);
		setMargin(ToolBar.getZeroMargin());
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setBorder(ToolBar.getButtonBorder());
	}

	public void setBorder(Border border) {
		super.setBorder(ToolBar.getButtonBorder());
	}

	public String getText() {
		Container par = getParent();
		ToolBar tb = par instanceof ToolBar ? (ToolBar) par : null;
		// Text is hidden only inside a ToolBar with SHOW_TEXT off and an icon set, so a button
		// without an icon keeps its label; with only SHOW_ICON set and an icon, this returns null.
		return tb == null || (ToolBar.flagsOf(tb) & ToolBar.SHOW_TEXT) != 0
			|| super.getIcon() == null ? super.getText() : null;
	}

	public Icon getIcon() {
		Container par = getParent();
		ToolBar tb = par instanceof ToolBar ? (ToolBar) par : null;
		// The icon is hidden only when the parent is a ToolBar whose flags lack SHOW_ICON.
		return tb == null || (ToolBar.flagsOf(tb) & ToolBar.SHOW_ICON) != 0
			? super.getIcon() : null;
	}

	public Font getFont() {
		Font base = super.getFont();
		// Component.getFont returns null when no font is set here or on any parent.
		if (base == null) return null;
		// Passes this font to ToolBar, which recomputes the shared small font only when the font
		// differs; the shared small font is then returned.
		ToolBar.applyBaseFont(base);
		return ToolBar.getSmallFont();
	}

	public int count() {
		return flags;
	}

}
