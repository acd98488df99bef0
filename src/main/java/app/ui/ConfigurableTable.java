/*
 * Table without grid lines that installs a PaddedTableCellRenderer as a default renderer. It keeps
 * the row height equal to the font's line height and recomputes it after each look-and-feel
 * change.
 */
package app.ui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class ConfigurableTable extends JTable {

	/**
	 * Set to ConfigurableTable.class on first construction, then shared by every instance as the
	 * column-class key for the renderer.
	 */
	static Class rendererClass;

	public ConfigurableTable(TableModel model) {
		super(model);
		setShowGrid(false);
		setDefaultRenderer(rendererClass == null ? (rendererClass = ConfigurableTable.class)
				: rendererClass, new PaddedTableCellRenderer());
		adjustRowHeight();
	}

	private void adjustRowHeight() {
		setRowHeight(getFontMetrics(getFont()).getHeight());
	}

	public void updateUI() {
		super.updateUI();
		// A look-and-feel change can replace the font, so the row height is recomputed right after
		// it.
		adjustRowHeight();
	}

	static Class loadClass(String s) {
		Class c;
		try {
			c = Class.forName(s);
		} catch (ClassNotFoundException e) {
			// The checked exception is rethrown as an unchecked error, so callers need no try
			// block.
			throw new NoClassDefFoundError(e.getMessage());
		}
		return c;
	}

	/**
	 * Decodes a string constant by XOR with a repeating five-character key.
	 * 
	 * @param str Encoded string
	 * @return Decoded string
	 */
	private static String xorString(String str) {
		char[] c = str.toCharArray();
		char[] k = { '"', '\23', 'm', '[', '7' };
		for (int i = 0, len = c.length; i < len; i++)
			c[i] ^= k[i % k.length];
		return new String(c);
	}

}
