package app.browser.panel;

import java.awt.Point;

/**
* Provides the texts to drag from a component. 
*/

public interface DragTextProvider {

	/**
	* Determines the text at the specified position. 
	*/

	String getTextAt(Point p);


	/**
	* Determines the text (display string) at the specified position. 
	*/

	String getDragTextAt(Point p);
}
