package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Applies the fonts of the CompactOptionsDialog class when a check box
 * changes or an item gets selected.
 */
class CheckBoxListener
	implements ItemListener {
	
	private final CompactOptionsDialog owner;

	CheckBoxListener(CompactOptionsDialog owner) {
		this.owner = owner;
	}
	
	public void itemStateChanged(ItemEvent evt) {
		if ((evt.getSource() instanceof JCheckBox) || (evt.getStateChange() == ItemEvent.SELECTED))
			owner.applyFonts();
	}

}
