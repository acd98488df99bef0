package app.browser.panel;

import java.awt.Point;

/**
* A class that can accept dropped texts and items. 
*/

public interface DropReceiver {

	/**
	* Adds a dropped text at the specified position. 
	*/

	void dropText(String path, Point locationPoint);


	/**
	* Adds a dropped item at the specified position. 
	* 
	* @param idOrNull   the reference carried by the dropped item
	* @param dockPoint   the drop position
	*/

	void dropItem(String idOrNull, Point dockPoint);


	/**
	* Returns <code>true</code> if a drop can be accepted at the specified
	* position.
	*/
	
	public boolean canDropAt(Point location);
}

// EOF
