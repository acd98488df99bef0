package external.viewer;

/**
 * A BadFormatException indicates that an (input) argument 
 * was specified in the wrong format. This might occur e.g., within 
 * DebugContext#createPrimitiveValue.
**/

public class BadFormatException extends ViewerException
{

	public BadFormatException(String msg)
	{
		super(msg);
	}

}
