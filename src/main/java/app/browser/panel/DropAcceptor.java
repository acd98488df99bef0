package app.browser.panel;

import java.awt.Component;
import java.util.List;

/**
* Provides a UI to test whether or not a dragged text can be accepted.
*/

public interface DropAcceptor {

	/**
	* Returns <code>true</code> if the expression can be accepted by the
	* passed container, <code>false</code> otherwise.
	*/

	public boolean acceptsDrop(String expression, Component container);


	/**
	* Returns a list of items for the passed expression.
	*
	* @param expression   the source expression
	*/

	public List listItems(String expression);

}

// EOF
