package external.viewer;

/**
 * A NoConversionException indicates that an "implicit" conversion cannot be
 * performed.
**/

public class NoConversionException extends ViewerException 
{

	public NoConversionException(String msg)
	{
		super(msg);
	}

}
