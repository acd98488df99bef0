/*
 * Tabbed pane for one option index of an OptionsDialog. It always adds an entry-list tab and a
 * table tab. It adds a list tab only when the settings hold a value for that option, and a
 * secondary tab only when any title is custom.
 */
package app.ui;

import javax.swing.JTabbedPane;

public class DetailTabs extends JTabbedPane {

	private final OptionsDialog owner;

	public DetailTabs(OptionsDialog owner, int optionIdx) {
		this.owner = owner;
		String x = (String) OptionsDialog.getSettings(owner).currentOptionValues[optionIdx][52];
		// The entry list is also stored in the owner's tableRows at this index, so the dialog and
		// this tab share the same panel.
		owner.tableRows[optionIdx] = new EntryListPanel(owner, optionIdx);
		// Each tab title comes from xorString.
		addTab(xorString(""), owner.tableRows[optionIdx]);
		addTab(xorString(""), owner.createTablePanel(optionIdx));
		if (OptionsDialog.getSettings(owner).hasOptionValue(optionIdx))
			addTab(xorString(""), owner.createListPanel(optionIdx));
		if (OptionsDialog.getSettings(owner).isTitleAnyCustom())
			addTab(xorString(""), owner.createSecondaryPanel(optionIdx));
	}

	/**
	 * Decodes a string constant by XOR with a repeating five-character key.
	 * 
	 * @param str Encoded string
	 * @return Decoded string
	 */
	private static String xorString(String str) {
		char[] c = str.toCharArray();
		char[] k = { 'f', ')', '0', 11, 'W' };
		for (int i = 0, len = c.length; i < len; i++)
			c[i] ^= k[i % k.length];
		return new String(c);
	}

}
