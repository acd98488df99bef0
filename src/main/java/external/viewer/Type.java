/*
 * Declares what a viewer may do with a type of the debugged program: get its name and native type,
 * look up methods and constructors by type names, call a method, and create an instance or an
 * array. All lookups and calls take a DebugContext.
 */
package external.viewer;

/**
 * A Type is a type of the inferior program, as handed to viewers.
**/

public interface Type 
{

	public Object getNativeType();

	/**
	 * Return and argument types are given as type name strings.
	 */
	public Method getMethod(DebugContext context, String methodName, String returnType, String[] argumentTypes)
		throws NotReferenceTypeException, NoSuchMethodException;

	public String getName(DebugContext context);

	public Constructor getConstructor(DebugContext context, String[] argumentTypes)
		throws NotReferenceTypeException, NoSuchConstructorException;

	public Value invokeMethod(DebugContext context, Method method, Value[] arguments)
		throws ViewerException;

	public Value createArray(int size)
		throws NotArrayTypeException;

	public Value createInstance(DebugContext context, Constructor constructor, Value[] values)
		throws ViewerException;

}
