/*
 * Renders ComboItem values in a list by their text field instead of toString, while any other
 * value keeps the default label text.
 */
package app.browser.panel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class ItemRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof ComboItem) {
			setText( ((ComboItem)value).text );
		}
		return this;
	}

}
