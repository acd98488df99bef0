package app.ui;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Listens for events in the options dialog that instructs to change the card
 * shown in a panel with a CardLayout.
 */
public class CardSwitchListener
	implements ItemListener {

	private CardLayout layout;
	private JPanel panel;
	private final OptionsDialog owner;

	public CardSwitchListener(OptionsDialog owner, JPanel panel, CardLayout layout) {
		this.owner = owner;
		this.panel = panel;
		this.layout = layout;
	}
	
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;

		// The name of the card we want to show
		String card = (String) ((JComboBox) e.getSource()).getSelectedItem();
		layout.show(panel, card);
	}
}
