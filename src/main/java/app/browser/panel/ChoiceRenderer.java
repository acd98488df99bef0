/*
 * Draws each ChoiceItem in a list as a colored shape icon beside its text. The color comes from
 * the item's kind, static items are shown in italics and the main method is underlined. Any other
 * value keeps the default rendering. The highlighted flag set here is read back in paintComponent,
 * so painting must follow this configure call, which is the order Swing uses.
 */
package app.browser.panel;

import app.ui.DialogUtils;
import app.ui.ShapeIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ChoiceRenderer extends DefaultListCellRenderer {

	private final ItemChooserDialog owner;
	private boolean highlighted;

	ChoiceRenderer(ItemChooserDialog owner) {
		this.owner = owner;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (!(value instanceof ChoiceItem)) {
			return this;
		}
		final ChoiceItem params = (ChoiceItem)value;
		final int type = 7;
		Color color;
		// Kinds 4 and 6 share yellow, any unlisted kind is black, and an invisible item is gray
		// whatever its kind.
		switch (params.getKind()) {
			case 2 : color = Color.orange; break;
			case 3 : color = Color.green; break;
			case 4 :
			case 6 : color = Color.yellow; break;
			case 5 : color = Color.cyan; break;
			default :
				color = Color.black;
		}
		if (!params.isVisible()) {
			color = Color.gray;
		}
		// An item that fails the filter gets mask 16 on its icon, and one that passes gets 0.
		int mask = params.passesFilter() ? 0 : 16;
		setIcon(ShapeIcon.getColoredIcon(type, getPreferredSize().height-2, color, mask));
		Font font = getFont();
		if (font != null) {
			final int style = font.getStyle();
			if (params.isStatic()) {
				setFont(font.deriveFont(style | Font.ITALIC));
			} else {
				setFont(font.deriveFont(style & ~Font.ITALIC));
			}
		}
		highlighted = params.isMainMethod();
		return this;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (highlighted) {
			DialogUtils.paintUnderlinedLabel(g, this);
		}
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// A cell whose text is a single space shrinks to a third of its height. For example, 16
		// becomes (16+1)/3 = 5, and the icon above is sized from this height.
		if (getText().equals(" ")) {
			return new Dimension(d.width, (d.height+1)/3); // makes smaller
		}
		return d;
	}

}
