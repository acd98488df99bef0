package external.viewer;

/**
 * A NoSuchMethodException indicates that a method with a specific name 
 * and argument list cannot be found within a particular type.
**/

public class NoSuchMethodException extends ViewerException 
{

	public NoSuchMethodException(String msg)
	{
		super(msg);
	}

}
