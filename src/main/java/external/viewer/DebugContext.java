package external.viewer;

/**
 * A DebugContext represents the current state of the inferior
 * program and its debugger. 
 * The DebugContext is passed to viewers when they are updated.
**/

public interface DebugContext 
{

/**
 * Create a Value representing a primitive value using the type 
 * name and textual representation supplied.
 * @param type The simple name of the type.
 * @param formattedElementValue A textual representation of the 
 *		value.
 * @throws BadFormatException If <code>formattedElementValue</code>
 *		 is not in the format of the type.
 * @throws UnknownTypeException If <code>type</code> is not a supported type.
**/
	public Value createPrimitiveValue(String type, String formattedElementValue)
		throws BadFormatException, UnknownTypeException;

/**
 * Look up a type known to the debugger by its type name.
 * @throws NoSuchTypeException If no such type is known to the debugger.
 *
**/
	public Type getType(String typeName)
		throws NoSuchTypeException;

/**
 * Evaluate an expression relative to a particular Value.
 * @param expression A textual expression written in the debugger's expression language.
 * @param relativeTo A Value relative to which to evaluate the
 *	 expression.
 * @return the value of the expression.
**/
	public Value evaluate(String expression, Value relativeTo)
		throws ViewerException;

}
