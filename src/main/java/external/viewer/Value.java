/*
 * Declares what a viewer may do with a value of the debugged program: read it as a string or a
 * primitive, look up and call its methods, read fields and array elements, and get its Type. Each
 * access to the program takes a DebugContext, and each failure is reported by a ViewerException
 * subclass.
 */
package external.viewer;

/**
 * A Value is a value of the inferior program, as handed to viewers.
**/

public interface Value 
{

	/**
	 * The value in the debugger's own representation, without conversion.
	 */
	public Object getNativeValue();

	public String toString(DebugContext context)
		throws ViewerException;

	public Method getMethod(DebugContext context, String methodName, String returnType, String[] argumentTypes)
		throws ValueIsNotAnObjectException, NoSuchMethodException;

	public Value invokeMethod(DebugContext context, Method method, Value[] arguments)
		throws ViewerException;

	public Value getFieldValue(DebugContext context, String name)
		throws ValueIsNotAnObjectException, NoSuchFieldException;

	/**
	 * Each conversion throws NoConversionException when the value cannot be read as that primitive
	 * type.
	 */
	public boolean toBoolean(DebugContext context) throws NoConversionException;
	public long toLong(DebugContext context) throws NoConversionException;
	public int toInt(DebugContext context) throws NoConversionException;
	public short toShort(DebugContext context) throws NoConversionException;
	public char toChar(DebugContext context) throws NoConversionException;
	public byte toByte(DebugContext context) throws NoConversionException;
	public double toDouble(DebugContext context) throws NoConversionException;
	public float toFloat(DebugContext context) throws NoConversionException;

	/**
	 * These three tests need no DebugContext and tell which of the accessors below apply.
	 */
	public boolean isObject();
	public boolean isPrimitive();
	public boolean isArray();

	/**
	 * Both array accessors throw ValueIsNotAnArrayException when the value is not an array.
	 */
	public int getArrayLength(DebugContext context)
		throws ValueIsNotAnArrayException;

	public Value getArrayElement(DebugContext context, int index)
		throws ValueIsNotAnArrayException;

	public Type getType(DebugContext context);

}
