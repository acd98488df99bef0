package external.viewer;

/**
 * A ValueIsNotAnArrayException indicates that a Value is not an array. 
**/

public class ValueIsNotAnArrayException extends ViewerException 
{

	public ValueIsNotAnArrayException(String msg)
	{
		super(msg);
	}

}
