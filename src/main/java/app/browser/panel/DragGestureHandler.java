package app.browser.panel;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
* Starts drags for the owning drag source handler when a drag gesture is
* recognized.  
*/

class DragGestureHandler implements DragGestureListener {
	
	private final DragSourceHandler owner;

	DragGestureHandler(DragSourceHandler owner) {
		this.owner = owner;
	}


/// USER ACTION HANDLER //////////////////////////////////////////////////////
// implementing DragGestureListener
/**
* Implements <code>DragGestureListener</code>, responds to recognized
* drag gestures. Ignores the request if it has been issued with the right
* mouse button. 
*/

	public void dragGestureRecognized( DragGestureEvent e ) {

		InputEvent trigger = e.getTriggerEvent();

		if ((trigger instanceof MouseEvent) && 
					 (trigger.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
		{
			return;
		}

		String nodePath = owner.dragHandler.getTextAt(e.getDragOrigin());

		String dragName = owner.dragHandler.getDragTextAt(e.getDragOrigin()); 

		if (nodePath != null && nodePath.length() > 0) {
	
			try {
				e.startDrag(
							DragSourceHandler.getDragCursor(),
							owner.createSource(nodePath, dragName),
							owner
						);

				owner.sourceName = dragName;
			}

			catch (InvalidDnDOperationException idnde) { }
		}
	}

}

// EOF
