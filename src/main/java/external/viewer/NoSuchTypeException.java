package external.viewer;

/**
 * A NoSuchTypeException indicates that there is no type by a given name. 
**/

public class NoSuchTypeException extends ViewerException 
{

	public NoSuchTypeException(String msg)
	{
		super(msg);
	}

}
