package external.viewer;

/**
 * A ViewerException is the base of the exceptions a viewer or the debugger may throw.
**/

public class ViewerException extends Exception 
{

	public ViewerException(String msg)
	{
		super(msg);
	}

}
