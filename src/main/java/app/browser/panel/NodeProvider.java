package app.browser.panel;

import app.core.DocumentSink;

/**
* Identifies a class from which a node handler can be requested. 
* 
* @see app.core.DocumentSink
*/

public interface NodeProvider {

	/**
	* Returns a node handler that provides access to values displayed by the
	* requesting component instance. 
	* 
	* @return the node handler, or <code>null</code> if there is no handler
	* 	available
	*/	
	
	public DocumentSink getHandler();


	/**
	* Returns <code>true</code> if the node as currently displayed is editable,
	* <code>false</code> otherwise. 
	*/
	
	public boolean isEditable();
	
	
	/**
	* Returns <code>true</code> if the node is enabled, <code>false</code>
	* otherwise. 
	*/
	
	public boolean isEnabled();
}

// EOF
