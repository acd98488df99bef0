package external.viewer;

/**
 * A ValueIsNotAnObjectException indicates that a Value is not an object. 
**/

public class ValueIsNotAnObjectException extends ViewerException 
{

	public ValueIsNotAnObjectException(String msg)
	{
		super(msg);
	}

}
