package external.viewer;

/**
 * A NotArrayTypeException indicates that a Type was expected 
 * to be an array type, but it wasn't.
**/

public class NotArrayTypeException extends ViewerException 
{

	public NotArrayTypeException(String msg)
	{
		super(msg);
	}

}
