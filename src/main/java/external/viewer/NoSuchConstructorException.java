package external.viewer;

/**
 * A NoSuchConstructorException indicates that the constructor 
 * does not exist for a given type.
**/

public class NoSuchConstructorException extends ViewerException 
{

	public NoSuchConstructorException(String msg)
	{
		super(msg);
	}

}
