package app.ui;

/**
 * Interface that all components prompting the user for input of some manner
 * must implement.
 */
public interface InputComponent {
	
	/**
	 * Set the contents of the value represented by this component.
	 */
	public void setValue2(Object newValue);	
	
	/**
	 * Returns the value represented by this component.
	 */
	public Object reset();
	
	/**
	 * Set whether this component can be edited.
	 */
	public void setEditable(boolean enabled);
	
}
