package external;

import external.viewer.DebugContext;
import external.viewer.Value;
import external.viewer.ViewerException;

import javax.swing.JComponent;

/**
 * The interface which must be implemented by viewers.
 * Viewers are display components for displaying a Value.
**/

public interface Viewer 
{

/**
 * Return the name of this viewer. 
**/
	public String getName();

/**
 * Return the component to display this view.
**/
	public JComponent getComponent();

/**
 * Update the viewer to display a new value.
 * @param value  The value to display.
 * @param context The DebugContext to use while displaying the value.
**/
	public void update(Value value, DebugContext context) 
				throws ViewerException;

/**
 * Return the viewer's priority.
**/

	public int getPriority();

/**
 * Inform the viewer that it is frozen.
**/
	public void setFrozen();

}
