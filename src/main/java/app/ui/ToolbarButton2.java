package app.ui;

import java.awt.Dimension;

import javax.swing.JButton;

/**
 * A text button that takes its sizes from the table's forward button.
 */
class ToolbarButton2
    extends JButton
{
    private final FileBrowserPanel panel;

    ToolbarButton2(FileBrowserPanel panel, String text)
    {
	super(text);
	this.panel = panel;
    }

    public Dimension getPreferredSize()
    {
	return FileBrowserPanel.getForwardButton(panel).getPreferredSize();
    }

    public Dimension getMinimumSize()
    {
	return FileBrowserPanel.getForwardButton(panel).getMinimumSize();
    }
}
