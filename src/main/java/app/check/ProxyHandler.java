/*
 * Serves as a reflective proxy handler that turns one intercepted method call into caret movement
 * on the Model. Calls whose Method text does not match are ignored, and every call returns null.
 * For a match, it reads a scroll type from args[0] through method objects supplied by EditorHost.
 * It moves from the Model's caret by the unit count for type 0, or by the rotation times the page
 * size for type 1, then applies the new position with Model.setSelectionRange. For example,
 * rotation 2 with page size 16 moves by 32.
 */
package app.check;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class ProxyHandler implements InvocationHandler {
	private final Model owner;

	ProxyHandler(Model model) {
		this.owner = model;
	}
public Object invoke(Object proxy, Method method, Object[] args)throws Throwable {
		if (!method.toString().equals(decodeString(""))) {
			return null;
		}
		// Assumes the call has at least one argument; any other scroll type value leaves the
		// selection unchanged.
		Object profile = args[0];
		int typeValue = (Integer) EditorHost.scrollTypeMethod().invoke(profile, (Object[]) null);
		// Type 0 moves by single units, type 1 by whole blocks
		if (typeValue == 0) {
			int score = (Integer) EditorHost.unitsToScrollMethod()
					.invoke(profile, (Object[]) null);
			
			int bytePosition = EditorHost.movePosition(Model.getContext(owner),
					owner.caret, score);

		
			Model.setSelectionRange(owner, bytePosition, true, true);
		} else if (typeValue == 1) {
			int rowIndex = (Integer) EditorHost.wheelRotationMethod()
					.invoke(profile, (Object[]) null);
			int bytePosition = EditorHost.movePosition(Model.getContext(owner),
					owner.caret, rowIndex * EditorHost.pageSize(Model.getContext(owner)));
			Model.setSelectionRange(owner, bytePosition, true, true);
		}
		return null;
	}

	private static String decodeString(String k) {
		char[] xorKeys = k.toCharArray();
		for (int i = 0, len = xorKeys.length; i < len; i++) {
			xorKeys[i] = (char) (xorKeys[i] ^ ((i % 5) == 0 ? 0x45 : ((i % 5) == 1 ? 0x28
					: ((i % 5) == 2 ? 0x02 : ((i % 5) == 3 ? 0x52 : 0x15)))));
		}
		return new String(xorKeys);
	}
}
