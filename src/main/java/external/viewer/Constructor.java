package external.viewer;

/**
 * A Constructor describes a constructor of a class Type.
**/

public interface Constructor 
{

/**
 * Return a Object which is the internal, native
 * representation of the constructor. The type of the returned
 * object is debugger specific.
**/
	public Object getNativeConstructor();

}
