package app.core;

import app.ui.DialogUtils;
import app.browser.panel.ItemStyle;
import app.browser.panel.Labeled;
import classfile.ErrorValue;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.CharValue;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.awt.Color;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Item
 * Abstract superclass of nodes that represent variables in the  
 * field tree.  Most of the functionality of the class is 
 * associated with maintaining a label for the node, based on 
 * the Java value, as well as methods related to tree operations.  
 * <p>
 */

abstract class Item implements Labeled, ItemStyle {
    private final Types formatter;
    protected Value value;				   // node value
    public int depthLevel;
    public int previewLength;
    
    private int modifiers;
    private String label;
    private boolean isPrimitive;
    private Color color;

    /**
     * Create an Item using the given formatter. 
     */
    protected Item(Types fmt) {
	formatter = fmt;
	depthLevel = 0;
	previewLength = 10;
	label = "";
	isPrimitive = false;
	color = Color.white;
    }

    /**
     * Get a brief text representation to describe this value.
     */
    protected String summary() { 
	return describe(true); 
    }

    /**
     * Get a brief text representation of this value
     */
    protected String describe(boolean html) {
	try {
	    if (value == null) {
		return html ? xorString("") : xorString(""); 
	    }
	
	    // Handle case where value is an object
	    if (value instanceof ObjectReference) {
		StringBuffer sb = new StringBuffer();
		if (html) {
		    sb.append(" ");
		}
		if (value instanceof StringReference) {
		    // for strings, show the text, shortened to 12 chars
		    // when it has 15 or more
		    StringReference strRef = (StringReference)value;
		    Field valField = strRef.referenceType().fieldByName(xorString(""));
		    String str = "";
		    if (valField != null && strRef.getValue(valField) != null) {
                str = Types.getString(formatter, strRef);
		    }
        
		    if (str.length() < 15) {
			sb.append("" + str + xorString(""));
		    } else {
			sb.append("" + str.substring(0, 12) + xorString(""));
		    }
        
		} else if (value instanceof ArrayReference) {
		    // for arrays, take length
		    ArrayReference a = (ArrayReference)value;
            int len = Types.getArrayLength(formatter, a);
		    sb.append("" + len + xorString(""));
		}
		sb.append(xorString("") + ((ObjectReference)value).uniqueID());
		
		return new String(sb);
		
	    } else {
		StringBuffer sb = new StringBuffer();
		if (html) {
		    sb.append(xorString(""));
		}
		sb.append(Types.describeValue(formatter, value));
		if (value instanceof CharValue) {
		    sb.append(xorString("") + ((CharValue)value).intValue());
		}
		return new String(sb);
	    }
	} catch (ObjectCollectedException e) {
	    return (html ? " " : "") + xorString("");
	} catch (VMDisconnectedException e) {
	    return (html ? " " : "") + xorString("");
	} catch (VMOutOfMemoryException e) {
	    return (html ? " " : "") + xorString("");
	}    
    }

    /**
     * Create child nodes for the given tree path.
     */
    public void populateChildren(JTree tree, DefaultTreeModel model, TreePath path, 
				 boolean showSuperClasses, 
				 boolean filterProtected,
				 boolean reflected) {
	if (value == null || (!(value instanceof ObjectReference))) {
	    Types.refreshNode(formatter, tree, model, path);
	    return;
	}

	try {
	    ReferenceType type = (ReferenceType)value.type();
	    if (type instanceof ArrayType) {
	        Types.addArrayChildren(formatter, tree, model, path, (ArrayType)type, 
                showSuperClasses, filterProtected, reflected);
	    } 
	    else {
            List<Field> fields = type.allFields();
            List<Field> visFields = type.visibleFields();
            Map<?, ?> valueMap = null;
            valueMap = ((ObjectReference)value).getValues(fields);
            Types.addObjectChildren(formatter, tree, model, path, fields, visFields, (ReferenceType)getType(), valueMap, 
                showSuperClasses, filterProtected, value, reflected);	
	    }
	} catch (ObjectCollectedException e2) {
	} catch (VMDisconnectedException e1) {
	} catch (VMOutOfMemoryException e3) {
	}
    }

    /**
     * Get the Type associated with this value; null by default.
     */
    public Type getType() { return null; }

    /**
     * Check if this Item holds a primitive value or a string.
     */ 
    public boolean isScalar() { 
	return (value != null && value instanceof PrimitiveValue) || 
	       	value instanceof StringReference;
    }

    /**
     * Return a brief textual description of the item's value 
     * (if scalar).
     */
    public String getName() {
	if (value == null) {
	    return null;
	} else if (value instanceof PrimitiveValue) {
	    if (value instanceof CharValue) {
		return "" + 
			DialogUtils.escapeQuotedString(Types.describeValue(formatter, value), true) +
			"";
	    } else {
		return Types.describeValue(formatter, value);
	    }
	} else if (value instanceof StringReference) {
        return "" + 
        	DialogUtils.escapeQuotedString(Types.getString(formatter, (StringReference)value), false) +
                "";
	} else {
	    return null;
	} 
    }

    /**
     * Get the level flags of this node
     */
    public int getLevel() { return modifiers; }

    /**
     * Helper method used to compute the flags associated with this
     * node
     */
    private int computeFlags(boolean showSuperClasses, boolean filterProtected, boolean reflected) {
	int f = 0;
	if (showSuperClasses)
	    f |= 8;
	if (reflected)
	    f |= 16;
	if (filterProtected)
	    f |= 64;
	if (this.value != null && (this.value instanceof ErrorValue)) {
	    f |= 32;
	}
	return f;
    }

    /**
     * Can this Item be expanded within the field tree?
     */
    public boolean isExpandable() { return ((modifiers & 0x40) != 0); }

    /**
     * Return the item's label.
     */
    public String toString() { return label; }

    /**
     * Construct the label for the node.
     */
    abstract String label();
    
    /**
     * Get the status code of this item
     */
    public int getStatus() { return isPrimitive ? 5 : 6; }
    
    /**
     * Get the color of this item
     */
    public Color getColor() { return color; }
    
    /**
     * Get the color associated with the given value
     */
    private Color colorFor(int value) {
	if (value == 0) {
	    return Color.blue;
	} else if (value == 2) {
	    return Color.orange;
	} else if (value == 3) {
	    return Color.green;
	} else if (value == 4 || value == 6) {
	    return Color.yellow;
	} else if (value == 5) {
	    return Color.cyan;
	} else {
	    return Color.gray;
	} 
    }
    
    /**
     * Refresh the item based on the given parameters.
     */
    public void refresh(int status, boolean showSuperClasses, 
			 boolean filterProtected, boolean reflected) {
	label = label();
	isPrimitive = value != null && !(value instanceof ObjectReference);
	color = colorFor(status);
	modifiers = computeFlags(showSuperClasses, filterProtected, reflected);
    }
    
    public abstract String getKey();
    public abstract String getText();

    // Decodes an encoded string constant
    private static String xorString(String encStr) {
        char[] chars = encStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 6; break;
                case 1: key = 46; break;
                case 2: key = 126; break;
                case 3: key = 95; break;
                default: key = 97; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
