/*
 * Passes internal frame events to the InternalFrameBase it was made for. Activation and
 * deactivation are checked against the shared activeInstance field, so activating an already
 * active frame, or deactivating one that is not active, does nothing.
 */
package app.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Listen to some activation events.
 */
class InternalFrameHandler
    extends InternalFrameAdapter
{
    private final InternalFrameBase desktop;

    InternalFrameHandler(InternalFrameBase desktop)
    {
	this.desktop = desktop;
    }

    public void internalFrameClosing(InternalFrameEvent e)
    {
	desktop.onClose();
    }

    public void internalFrameActivated(InternalFrameEvent e)
    {
	// Skipping the call when this frame is already active avoids running activate twice for it.
	if (InternalFrameBase.activeInstance != desktop)
	    desktop.activate();
    }

    public void internalFrameDeactivated(InternalFrameEvent e)
    {
	if (InternalFrameBase.activeInstance == desktop)
	    desktop.deactivate();	    
    }

}
