package app.browser.panel;

import java.awt.Component;

/**
 * Creates a new array in the debugged program for the ValueEditDialog.
 */
public interface DebugCallback {

	/**
	* Creates an array of the given component type and length under the given name.
	*
	* @return <code>true</code> on success, <code>false</code> otherwise
	*/
	public boolean newArray(Object componentType, int count, Component parent, String name);
}
