/*
 * Table cell renderer that pads each cell on the left and right and right-aligns column 2 while
 * left-aligning the rest. The padding is computed from the font and recomputed whenever the look
 * and feel changes.
 */
package app.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class PaddedTableCellRenderer extends DefaultTableCellRenderer {
	private Border paddingBorder;

	public PaddedTableCellRenderer()
	{
		updatePadding();
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		setBorder(paddingBorder);
		setHorizontalAlignment((column == 2) ? SwingConstants.RIGHT
			: SwingConstants.LEFT);
		return this;
	}
	public void updateUI()
	{
		super.updateUI();
		updatePadding();
	}
	private void updatePadding()
	{
		// The padding is a third of the font line height plus two, e.g. a height of 16 gives (16 +
		// 2) / 3 = 6 pixels on each side.
		int heightPlusSpacing = (getFontMetrics(getFont())
			.getHeight() + 2) / 3;
		paddingBorder = BorderFactory
			.createEmptyBorder(0, heightPlusSpacing, 0, heightPlusSpacing);
	}
}
