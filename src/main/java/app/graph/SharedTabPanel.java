/*
 * Panel with a labelled combo box above a CardLayout area, where picking a combo item shows the
 * matching card. Cards are named by Describable.describe, so every component added must implement
 * Describable, and the combo holds the components themselves. CardHostPanel calls back into
 * showCard.
 */
package app.graph;

import app.ui.ChoiceCombo;

import flgl.gui_util.GBLPanel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Panel whose combo box selects the card shown below it.
 */
class SharedTabPanel
		extends GBLPanel
		implements ItemListener
{
	public SharedTabPanel()
	{
		combo = new ChoiceCombo();
		addLabel(LABEL, 512);
		add(combo, 667);
		cardPanel = new CardHostPanel(this);
		cards = new CardLayout();
		cardPanel.setLayout(cards);
		combo.addItemListener(this);
		add(cardPanel, 34279);
		finish();
	}

	/**
	 * Adds the component both as a card under its describe() name and as a combo item.
	 */
	public void addCard(Component o)
	{
		cardPanel.add(o, ((Describable) o).describe());
		combo.addItem(o);
	}

	public void removeCard(Component o)
	{
		combo.removeItem(o);
		cardPanel.remove(o);
	}

	/**
	 * Sets both the combo and the layout directly, so the card is shown even if no selection event
	 * fires.
	 */
	public void showCard(Component o)
	{
		combo.setSelectedItem(o);
		cards.show(cardPanel, ((Describable) o).describe());
	}

	public boolean isEmpty()
	{
		return combo.getItemCount() == 0;
	}

	/**
	 * Only the SELECTED half of a selection change switches cards; the matching DESELECTED event
	 * is ignored.
	 */
	public void itemStateChanged(ItemEvent evt)
	{
		if (evt.getStateChange() != ItemEvent.SELECTED)
		{
			return;
		}
		JComboBox cmb = (JComboBox) evt.getSource();
		Describable o = (Describable) cmb.getSelectedItem();
		cards.show(cardPanel, o.describe());
	}

	private JComboBox combo;
	private CardLayout cards;
	private CardHostPanel cardPanel;

	private static final String LABEL;

	static
	{
		LABEL = decode("");
	}


	private static String decode(String s)
	{
		char[] c = s.toCharArray();
		for (int i = 0, j = c.length; i < j; i++)
		{
			switch (i % 5)
			{
			case 0:
				c[i] ^= 82;
				break;
			case 1:
				c[i] ^= 36;
				break;
			case 2:
				c[i] ^= 38;
				break;
			case 3:
				c[i] ^= 42;
				break;
			default:
				c[i] ^= 15;
				break;
			}
		}
		return new String(c);
	}
}
