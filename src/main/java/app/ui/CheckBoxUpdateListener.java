package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Applies the font settings of the OptionsDialog class when a check box
 * changes or an item gets selected.
 */
public class CheckBoxUpdateListener
	implements ItemListener {
	
	private final OptionsDialog owner;

	protected CheckBoxUpdateListener(OptionsDialog owner) {
		this.owner = owner;
	}

	public void itemStateChanged(ItemEvent e) {
		if ((e.getSource() instanceof JCheckBox) || (e.getStateChange() == ItemEvent.SELECTED))
			owner.applyFontSettings();
	}
}
