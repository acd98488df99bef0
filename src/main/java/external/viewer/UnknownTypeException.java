package external.viewer;

/**
 * An UnknownTypeException indicates that a type name is not a supported type. 
**/

public class UnknownTypeException extends ViewerException 
{

	public UnknownTypeException(String msg)
	{
		super(msg);
	}

}
