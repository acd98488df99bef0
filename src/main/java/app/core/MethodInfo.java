/*
 * Wraps one JDI method for a choice list, and works out everything shown or sorted on when it is
 * constructed. It caches the declaring class name, the method's relation and distance to the
 * current class, whether it is visible, whether it passes the access filter, whether it is a main
 * method, and a display line built from its modifiers, return type and arguments. The getters only
 * read these cached fields, except the modifier checks, which ask the method each time. Items are
 * ordered by their display text.
 */
package app.core;

import app.browser.panel.ChoiceItem;

import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;

/**
 * MethodInfo.java
 * Wrapper class for method information.
 */
class MethodInfo extends Object implements ChoiceItem {
    private Method method;
    private boolean visible;
    private boolean filterMatched;
    private ReferenceType referenceType;
    private boolean isMainMethod;
    private String className;
    private int kind;
    private int flags;
    private String text;
    private TypedName arguments[];
    
    public MethodInfo(Method m, boolean alwaysView, ReferenceType currentClass, 
		      String className) {
	// Arguments are fetched first because the display text loop below lists them.
	arguments = Types.getMethodLocations(m);
	method = m;
	referenceType = currentClass;
	
	ReferenceType declaringType = method.declaringType();
	this.className = Types.typeName(declaringType);
    
	kind = Types.typeRelation(declaringType, referenceType);
	// The method is hidden only when alwaysView is false and the relation code from
	// Types.typeRelation is 2.
	visible = alwaysView || (kind != 2);
	flags = Types.typeDistance(declaringType, referenceType);
	// Inside the constructor, className means the parameter, which shadows the field, so the
	// filter sees the caller's class name and not the declaring type's name.
	filterMatched = Types.isAccessibleFrom(currentClass, className, 
	    method.declaringType(), method);

	//
	// Build the description text for this item
	//
	boolean isCtor = method.isConstructor();
	String methodName;
	// JDI names constructors <init>, so the declaring type's name is shown for them instead.
	if (isCtor) {
	    methodName = Types.typeName(declaringType);
	} else {
	    methodName = method.name();
	}

	// Determine if this is a Java main method
	if (method.isStatic() && method.isPublic() && methodName.equals(xorString("")) && 
	    (method.signature().equals(xorString(""))))
	    isMainMethod = true;

	StringBuffer buf = new StringBuffer();
	// For constructors the name is not placed in front of the modifiers; it appears once, later,
	// without a return type.
	if (!isCtor) {
	    buf.append(methodName);
	    buf.append(xorString(""));
	}
	Types.appendTypeComponent(method, buf);

	if (method.isAbstract()) {
	    buf.append(xorString(""));
	}

	if (method.isSynchronized()) {
	    buf.append(xorString(""));
	}

	// return value type name, but not for ctors 
	if (!isCtor) {
	    buf.append(method.returnTypeName());
	    buf.append(" ");
	}

	buf.append(methodName);
	buf.append("");
	// A separator goes between arguments only, so three arguments get two separators and an empty
	// list gets none.
	for (int i = 0; i < arguments.length; i++) {
	    buf.append(arguments[i].getDisplayName());
	    if (i + 1 < arguments.length) {
		buf.append(xorString(""));
	    }
	}
	buf.append("");
    
	// The cached text is what both toString and compareTo use.
	text = buf.toString();
    }
  
    public boolean isVisible() { return visible; }
    public boolean passesFilter() { return filterMatched; }
    public boolean isSynthetic() { return method.isSynthetic(); }
    public boolean isStatic() { return method.isStatic(); }
    public boolean isAbstract() { return method.isAbstract(); }

    public String toString() {
	// Synthetic methods get a prefix in front of the cached text.
	if (method.isSynthetic()) {
	    return "" + text;
	} else {
	    return text;
	}
    }
    
    public boolean isMainMethod() { return isMainMethod; }
    public String getClassName() { return className; }
    public int getKind() { return kind; }
    public int getFlags() { return flags; }
    
    /**
     * rhs must be a MethodInfo, or the cast throws. Two methods with identical display text
     * compare as equal.
     */
    public int compareTo(Object rhs) {
	MethodInfo rmi = (MethodInfo) rhs;
	int res = text.compareTo(rmi.text);
	return res;
    }
    
    public Object[] getArguments() { return arguments; }

    /**
     * These methods give back pointers to the underlying info
     * but do NOT modify the contents.
     */
    static TypedName[] argumentsOf(MethodInfo mi) { return mi.arguments; }
    /**
     * These static accessors return the wrapped objects themselves; argumentsOf hands out the
     * internal array, not a copy.
     */
    static Method methodOf(MethodInfo mi) { return mi.method; }
    static String classNameOf(MethodInfo mi) { return mi.className; }

    // Decodes an encoded string constant
    private static String xorString(String encStr) {
        char[] chars = encStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 22; break;
                case 1: key = 66; break;
                case 2: key = 26; break;
                case 3: key = 77; break;
                default: key = 86; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
