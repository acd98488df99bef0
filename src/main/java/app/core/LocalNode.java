package app.core;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.List;

class LocalNode extends VariableNode {
    private final Types formatter;
    public LocalVariable variable;
 
    public LocalNode(Types fmt, LocalVariable variable, Value value) {
	super(fmt, null);
	formatter = fmt;
	this.variable = variable;
	this.value = value;
    }

    // Get the java local variable wrapped by this node
    public Object getVariable() {
	return variable;
    }

    public String label() {
	StringBuffer sb = new StringBuffer();
	sb.append(variable.name());
	sb.append(summary());
	sb.append(xorString(""));
	sb.append(variable.typeName());

	// print value type name if value exists and is not same as
	// declared type
	if (value != null && !Types.valueTypeName(value).equals(variable.typeName()))
	    sb.append(xorString("") + Types.valueTypeName(value) + ")");

	return new String(sb);
    }

    public Type getType() {
	try {
	    return variable.type();
	} catch (ClassNotLoadedException e2) {
            List<?> results = Types.lookupViewers(formatter, variable.typeName());
            return results.size() == 1 ? (Type)results.get(0) : null;
	}
    }

    /**
     * Get the text name for this local
     */
    public String getText() {
	return variable.name();
    }
    
    /**
     * Get the text key for this local
     */
    public String getKey() {
	if (value == null || Types.valueTypeName(value).equals(variable.typeName())) {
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
                case 0: key = 122; break;
                case 1: key = 31; break;
                case 2: key = 109; break;
                case 3: key = 94; break;
                default: key = 101; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
