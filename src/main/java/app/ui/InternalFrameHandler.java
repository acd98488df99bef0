package app.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Listen to some activation events.
 */
class InternalFrameHandler
    extends InternalFrameAdapter
{
    private final Document2 desktop;

    InternalFrameHandler(Document2 desktop)
    {
	this.desktop = desktop;
    }

    public void internalFrameClosing(InternalFrameEvent e)
    {
	desktop.onClose();
    }

    public void internalFrameActivated(InternalFrameEvent e)
    {
	if (Document2.activeInstance != desktop)
	    desktop.activate();
    }

    public void internalFrameDeactivated(InternalFrameEvent e)
    {
	if (Document2.activeInstance == desktop)
	    desktop.deactivate();	    
    }

}
