package external.viewer;

/**
 * A WrongStateException indicates that the debugger is not in a state to do what was asked. 
**/

public class WrongStateException extends ViewerException 
{

	public WrongStateException(String msg)
	{
		super(msg);
	}

}
