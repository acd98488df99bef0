package external.viewer;

/**
 * A NotReferenceTypeException indicates that a Value was expected 
 * to be a reference (i.e. an instance of a reference Type), 
 * but it wasn't.
**/

public class NotReferenceTypeException extends ViewerException 
{

	public NotReferenceTypeException(String msg)
	{
		super(msg);
	}

}
