package app.graph;

import app.ui.ComponentAction;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Card switcher for SharedTabPanel.
 */
class CardHostPanel
		extends JPanel
		implements ComponentAction
{
	/**
	 * CardHostPanel public constructor.
	 */
	public CardHostPanel(SharedTabPanel owner)
	{
		super(false);
		config = owner;
	}

	/**
	 * The action.
	 *
	 * @param o component to perform action on
	 */
	public void apply(Component o)
	{
		config.showCard(o);
	}

	private final SharedTabPanel config;
}
