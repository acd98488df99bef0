package app.graph;

import app.ui.AppDialog;

import java.awt.Frame;

class OptionsDialog
		extends AppDialog
{
	/**
	 * @param owner GraphEditor to operate on
	 * @param parent parent frame
	 */
	OptionsDialog(GraphEditor owner, Frame parent)
	{
		super(parent);
		config = owner;
	}

	public void setVisible(boolean wheeee)
	{
		if (!wheeee && isVisible())
		{
			GraphEditor.setRestoring(config, false);
		}
		super.setVisible(wheeee);
	}

	private final GraphEditor config;
}
