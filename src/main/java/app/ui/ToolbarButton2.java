package app.ui;

import java.awt.Dimension;

import javax.swing.JButton;

/**
 * A text button that takes its sizes from the table's forward button.
 */
class ToolbarButton2
    extends JButton
{
    private final FileTable panel;

    ToolbarButton2(FileTable panel, String text)
    {
	super(text);
	this.panel = panel;
    }

    public Dimension getPreferredSize()
    {
	return FileTable.getForwardButton(panel).getPreferredSize();
    }

    public Dimension getMinimumSize()
    {
	return FileTable.getForwardButton(panel).getMinimumSize();
    }
}
