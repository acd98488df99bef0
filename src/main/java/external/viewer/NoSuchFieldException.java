package external.viewer;

/**
 * A NoSuchFieldException indicates that a field with a specific name 
 * cannot be found within a particular type.
**/

public class NoSuchFieldException extends ViewerException 
{

	public NoSuchFieldException(String msg)
	{
		super(msg);
	}

}
