package app.core;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

/**
 * FieldNode
 * Represents a single field for a given class 
 */

class FieldNode extends VariableNode {
    // Formatter used for formatting the description
    private final Types formatter;
 
    // field
    protected Field field;
    
    // Name of the declaring class
    protected String declaringName;    
    
    // object value when field is an instance variable
    protected Value instanceValue;
    
    // owning class when field is static
    protected ClassType staticOwner;
  
    /**
     * Create a field node for the given field and value. 
     * For an instance field the object value is kept; for a 
     * static field the owning class is kept if it is a class type.
     */
    public FieldNode(Types fmt, Field field, Value value, Value objectValue,
				       ReferenceType staticClass) {
	super(fmt, null);
	formatter = fmt;
	this.field = field;
	this.value = value;

	if (!field.isStatic()) {
	    this.instanceValue = objectValue;
	} else if (staticClass instanceof ClassType) {
	    this.staticOwner = (ClassType)staticClass;   
	}
	
	declaringName = "";
	declaringName = Types.typeName(field.declaringType());
    }
    
    public Object getVariable() {
	return field; 
    }

    /**
     * Return the field label.
     */
    public String label() {
	StringBuffer sb = new StringBuffer();
	sb.append(field.name());
	sb.append(summary());
	sb.append(xorString(""));
	
	// modifiers of the field
	Types.appendTypeComponent(field, sb);
	
	if (field.isVolatile())
	    sb.append(xorString(""));
	if (field.isTransient())
	    sb.append(xorString(""));
	
	sb.append(field.typeName());
	
	// print value type name if value exists and is not same as
	// declared type name
	if (value != null && !Types.valueTypeName(value).equals(field.typeName())) {
	    sb.append(xorString("") + Types.valueTypeName(value) + "");
	}
	return new String(sb);
    }
    
    /**
     * Get the type of the field
     */
    public Type getType() {
	try {
    	return field.type();
    } catch (ClassNotLoadedException e) {
    	return null;
    }
    }

    /**
     * Get the text name for this field
     */
    public String getText() {
	return field.name();
    }
    
    /**
     * Get the text key for this field
     */
    public String getKey() {
	if (value == null || Types.valueTypeName(value).equals(field.typeName())) {
	    return null;
	} else {
	    return Types.valueTypeName(value);
	}
    }

    /**
     * Override getLevel() to add the expand, collapse and static flags
     */
    public int getLevel() {
    	// Mark as static
    	int flag = (field.isStatic() ? 4 : 0);
    	return super.getLevel() + (Types.canExpand(formatter, this) ? 1 : 0)  +
    		(Types.canCollapse(formatter, this) ? 2 : 0) + flag;
    }

    // Decodes an encoded string constant
    private static String xorString(String encStr) {
        char[] chars = encStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 2; break;
                case 1: key = 58; break;
                case 2: key = 121; break;
                case 3: key = 39; break;
                default: key = 5; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
