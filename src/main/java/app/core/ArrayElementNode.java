package app.core;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

/**
 * ArrayElementNode
 * Represents a single array element   
 */

class ArrayElementNode extends Item {
    private final Types formatter;
    protected int index;
    protected ArrayType arrayType;
    protected ArrayReference arrayRef;

    /**
     * Create an array element for the index, type, value, and 
     * parent array
     */
    public ArrayElementNode(Types fmt, int index, ArrayType arrayType, Value value, ArrayReference array) {
    	super(fmt);
    	formatter = fmt;
	this.index = index;
	this.arrayType = arrayType;
	this.value = value;
	this.arrayRef = array;	
    }

    /**
     * Set the array element node's index
     */
    public void setIndex(int index) {
	this.index = index;
    }


    /**
     * Return the array element label.
     */
    public String label() {
	StringBuffer sb = new StringBuffer();
	sb.append("[" + index + "]");
	sb.append(summary());
	sb.append(xorString(""));
	
	String arrayTypeName = Types.arrayTypeName(formatter, arrayType);
	sb.append(arrayTypeName);
	
	// print value type if value exists and is not same as declared type
	if (value != null && !Types.valueTypeName(value).equals(arrayTypeName)) {
	    sb.append(xorString("") + Types.valueTypeName(value) + ")");
	}
	return new String(sb);
    }


    /**
     * Get the element type of the array
     */
    public Type getType() {
	return Types.arrayComponentType(formatter, arrayType);
    }

    /**
     * Get the text name for this element
     */
    public String getText() {
	return "[" + index + "]";
    }
    
    /**
     * Get the text key for this element
     */
    public String getKey() {
	if (value == null || Types.valueTypeName(value).equals(Types.arrayTypeName(formatter, arrayType))) {
	    return null;
	} else {
	    return Types.valueTypeName(value);
	}
    }

    // Decodes an encoded string constant
    private static String xorString(String encStr) {
        char[] chars = encStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 110; break;
                case 1: key = 11; break;
                case 2: key = 95; break;
                case 3: key = 83; break;
                default: key = 49; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
