package external.viewer;

/**
 * An exception indicating that an invalid parameter was specified.
**/

public class BadArgumentException extends ViewerException 
{

	public BadArgumentException(String msg)
	{
		super(msg);
	}

}
