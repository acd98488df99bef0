/*
 * Fills the two page size widgets of a CompactOptionsDialog when a page size command arrives. The
 * matching command sets 8.5 by 11, and any other command sets 8.2677165 by 11.69291336. Both
 * widgets are unselected before their values change.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for page size changes in the CompactOptionsDialog class.
 */
class PageSizeListener
	implements ActionListener {
	
	private final CompactOptionsDialog owner;

	PageSizeListener(CompactOptionsDialog owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent evt) {
		// Widgets 19 and 20 are fixed positions, so owner.widgets must hold at least 21 entries.
		owner.widgets[19].setSelected(false);
		owner.widgets[20].setSelected(false);

		if (evt.getActionCommand().equals(unscramble(""))) {
			owner.widgets[19].setValue(new Double(8.5));
			owner.widgets[20].setValue(new Double(11));
		} else{
			owner.widgets[19].setValue(new Double(8.2677165));
			owner.widgets[20].setValue(new Double(11.69291336));
		}
	}

	private static String unscramble(String s) {
		char[] c = s.toCharArray();
		int n = c.length;

		for (int i = 0; i < n; i++) {
			int k = 0;

			switch (i % 5) {
				case 0:
					k = 33;
					break;

				case 1:
					k = 106;
					break;

				case 2:
					k = 82;
					break;

				case 3:
					k = 93;
					break;

				default:
					k = 52;
					break;
			}

			int index = i;
			c[index] = (char) (c[index] ^ k);
		}

		return new String(c);
	}
}
