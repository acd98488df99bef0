/*
 * Wraps a JDI Value as a named, enabled-by-default item. label joins the optional prefix, the
 * value's description and its type name. When the VM has collected the object, disconnected or run
 * out of memory, fixed text replaces the type name, so building a label does not throw on those
 * three. Equality compares the wrapped references with ==, and hashCode falls back to fixed
 * constants for a null value or when the same three exceptions occur.
 */
package app.core;

import app.browser.panel.Named;

import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

class ValueItem extends Item implements Named {
	private final Types context;
	private boolean enabled;
	private String prefix;
	private String name;

	public ValueItem(Types context, Value value) {
		super(context);
		this.context = context;
		enabled = true;
		this.value = value;
	}
public void setEnabled(boolean flag) {
		enabled = flag;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String label() {

		StringBuffer buffer = new StringBuffer();

		if (prefix != null) {
			buffer.append(prefix);
		}

		// Error values skip the description and type lookup and show only a space and the value's
		// string form.
		if (value instanceof classfile.ErrorValue) {

			buffer.append(new StringBuffer().append(" ").append(value).toString());
			return buffer.toString();
		}

		buffer.append(describe(true));

		if (value != null) {
			buffer.append(decodeString(""));
			try {
				buffer.append(Types.typeName(value.type()));
			} catch (ObjectCollectedException e) {
				buffer.append(decodeString(""));
			} catch (VMDisconnectedException e) {
				buffer.append(decodeString(""));
			} catch (VMOutOfMemoryException e) {
				buffer.append(decodeString(""));
			}
		}
		return new String(buffer);
	}
public Type getType() {
		if (value == null)
			return null;
		return Types.valueType(value);
	}

	/**
	 * Two items are equal only when they wrap the same Value reference; a null value equals
	 * another item with a null value.
	 */
	public boolean equals(Object object) {

		return object instanceof ValueItem ? ((ValueItem) object).value == value
				: false;
	}
public int hashCode() {
		if (value == null)
			return 1456730;

		try {
			return value.hashCode();
		} catch (ObjectCollectedException e) {
			return 1456731;
		} catch (VMDisconnectedException e) {
			return 1456731;
		} catch (VMOutOfMemoryException e) {
			return 1456731;
		}
	}
/**
 * Setting the prefix also resets the name, so setName must come after setPrefix for getText to
 * return a different name.
 */
public void setPrefix(String pre) {
		this.prefix = pre;
		name = pre;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return name;
	}

	public String getKey() {
		return null;
	}

	private static String decodeString(String k) {
		char[] xorKeys = k.toCharArray();
		for (int i = 0, len = xorKeys.length; i < len; i++) {
			xorKeys[i] = (char) (xorKeys[i] ^ ((i % 5) == 0 ? 0x49 : ((i % 5) == 1 ? 0x2e
					: ((i % 5) == 2 ? 0x32 : ((i % 5) == 3 ? 0x49 : 0x1c)))));
		}
		return new String(xorKeys);
	}

	static String getPrefix(ValueItem obj) {
		return obj.prefix;
	}
}
