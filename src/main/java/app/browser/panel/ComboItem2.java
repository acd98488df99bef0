package app.browser.panel;

import java.awt.Component;

/**
* Creates a combo box item that keeps the panel component as well as its
* visible label and a unique key.
*/

class ComboItem2 {
	
	public String label;
	public String key;
	public Component component;
	private static int counter;


/// CONSTRUCTION //////////////////////////////////////////////////////////////	
	
	/**
	* Constructor. Creates an item instance for the passed component
	*
	* @param label the caption to place in the combo list and memorize
	* @param component the panel component instance
	*/
	
	public ComboItem2(String label, Component component) {
		this.label = label;
		key = "" + counter++;
		this.component = component;
	}


/// CASTING ///////////////////////////////////////////////////////////////////

	/**
	* Casts the object to a <code>String</code> for presentation. 
	* 
	* @return the <code>String</code> representation of the object
	*/
		
	public String toString() { return label; }

}	// end class ComboItem2

// EOF
