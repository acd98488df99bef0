package external.viewer;

/**
 * A Method describes a method of a class Type.
**/

public interface Method 
{

/**
 * Return a Object which is the internal, native
 * representation of the method. The type of the returned
 * object is debugger specific.
**/
	public Object getNativeMethod();

/**
 * Return true if the Method is static.
**/
	public boolean isStatic();

}
