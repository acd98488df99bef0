/*
 * Wraps a JDI object reference together with the reference type it is seen as. label builds the
 * summary and the declared type name, and adds the runtime type name only when it differs from the
 * declared one. getKey uses the same comparison: it returns the runtime type name only for a
 * non-null value whose type differs, and null otherwise. getType always returns the declared type,
 * not the runtime one.
 */
package app.core;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;

class ReferenceItem extends Item {
	private final Types context;
	protected ReferenceType referenceType;

	public ReferenceItem(Types context, ObjectReference objectReference,
			ReferenceType rt) {
		super(context);
		this.context = context;
		this.value = objectReference;
		this.referenceType = rt;

	}
public String label() {

		StringBuffer buffer = new StringBuffer(decodeString(""));
		buffer.append(summary());

		buffer.append(decodeString(""));

		buffer.append(Types.typeName(referenceType));

		// Show the runtime type when it differs from the declared one
		if (!Types.valueTypeName(value).equals(Types.typeName(referenceType))) {
			buffer.append(decodeString("")).append(Types.valueTypeName(value)).append("")
					;

		}
		return new String(buffer);
	}
	public Type getType() {

		return referenceType;
	}
	public String getText() {
		return decodeString("");
	}
	public String getKey() {
		if (value == null || Types.valueTypeName(value).equals(Types.typeName(referenceType))) {
			return null;
		}
		return Types.valueTypeName(value);
	}

	private static String decodeString(String k) {
		char[] xorKeys = k.toCharArray();
		for (int i = 0, len = xorKeys.length; i < len; i++) {
			xorKeys[i] = (char) (xorKeys[i] ^ ((i % 5) == 0 ? 0x27 : ((i % 5) == 1 ? 0x30
					: ((i % 5) == 2 ? 0x6c : ((i % 5) == 3 ? 0x5a : 0x19)))));
		}
		return new String(xorKeys);
	}
}
