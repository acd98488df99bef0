package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse listener that clears the table selection on a click.
 */
class PanelClearListener
    extends MouseAdapter
{
    private final JarManagerDialog panel;

    PanelClearListener(JarManagerDialog panel)
    {
	this.panel = panel;
    }

    public void mouseClicked(MouseEvent e)
    {
	JarManagerDialog.getTable(panel).clearSelection();
    }
}
