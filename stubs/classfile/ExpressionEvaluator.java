package classfile;

import app.core.StackFrameRef;
import app.core.Types;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.Field;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.List;

/**
 * Stand-in for the expression evaluator: evaluates simple expressions in the target VM
 * (literals, this, local variables, named values, fields, static fields of a class,
 * array elements and the length of an array). No operators and no method calls.
 */
public class ExpressionEvaluator {

	public static EvalResult2 evaluate(Object context, String expression, StackFrameRef frame, VirtualMachine vm,
			Types owner, Type expected, boolean literalArgs, boolean mirrorStrings) {
		EvalResult2 result = new EvalResult2();
		String text = expression.trim();
		result.isString = text.startsWith("\"");
		result.needsLabel = !isLiteral(text);
		result.value = evaluate(context, text, frame, vm, owner, expected, literalArgs, mirrorStrings, null);
		result.isClass = result.value instanceof com.sun.jdi.ClassObjectReference && !text.endsWith(".class")
				&& findClass(vm, text) != null;
		return result;
	}

	public static Object evaluate(Object context, String expression, StackFrameRef frame, VirtualMachine vm,
			Types owner, Type expected, boolean literalArgs, boolean mirrorStrings, ObjectReference thisObject) {
		try {
			return new ExpressionEvaluator(frame, vm, owner, thisObject).value(expression.trim(), expected);
		} catch (Exception e) {
			return new ErrorValue(vm, e.getMessage() != null ? e.getMessage() : e.toString(), null);
		}
	}

	private final StackFrameRef frameRef;
	private final VirtualMachine vm;
	private final Types owner;
	private final ObjectReference thisObject;

	private ExpressionEvaluator(StackFrameRef frameRef, VirtualMachine vm, Types owner, ObjectReference thisObject) {
		this.frameRef = frameRef;
		this.vm = vm;
		this.owner = owner;
		this.thisObject = thisObject;
	}

	private static boolean isLiteral(String s) {
		return s.equals("null") || s.equals("true") || s.equals("false") || s.startsWith("\"") || s.startsWith("'")
				|| (s.length() > 0 && (Character.isDigit(s.charAt(0)) || s.charAt(0) == '-' || s.charAt(0) == '.'));
	}

	private Value value(String s, Type expected) throws Exception {
		if (s.length() == 0)
			throw new Exception("empty expression");
		if (s.equals("null"))
			return null;
		if (s.equals("true") || s.equals("false"))
			return vm.mirrorOf(s.equals("true"));
		if (s.startsWith("\"") && s.endsWith("\"") && s.length() > 1)
			return vm.mirrorOf(unescape(s.substring(1, s.length() - 1)));
		if (s.startsWith("'") && s.endsWith("'") && s.length() > 2)
			return number(String.valueOf((int) unescape(s.substring(1, s.length() - 1)).charAt(0)),
					expected != null ? expected.name() : "char");
		if (Character.isDigit(s.charAt(0)) || s.charAt(0) == '-' || s.charAt(0) == '.')
			return number(s, expected != null ? expected.name() : null);
		return path(s);
	}

	private Value number(String s, String type) throws Exception {
		char last = Character.toLowerCase(s.charAt(s.length() - 1));
		if (type == null || !(type.equals("byte") || type.equals("short") || type.equals("char") || type.equals("int")
				|| type.equals("long") || type.equals("float") || type.equals("double")))
			type = last == 'l' ? "long" : last == 'f' ? "float" : last == 'd' || s.indexOf('.') >= 0
					|| s.indexOf('e') >= 0 ? "double" : "int";
		if (last == 'l' || last == 'f' || last == 'd')
			s = s.substring(0, s.length() - 1);
		double d = Double.parseDouble(s);
		switch (type) {
		case "byte": return vm.mirrorOf((byte) d);
		case "short": return vm.mirrorOf((short) d);
		case "char": return vm.mirrorOf((char) d);
		case "int": return vm.mirrorOf(Integer.parseInt(s));
		case "long": return vm.mirrorOf(Long.parseLong(s));
		case "float": return vm.mirrorOf((float) d);
		default: return vm.mirrorOf(d);
		}
	}

	private static String unescape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == '0' ? '\0' : c;
			}
			b.append(c);
		}
		return b.toString();
	}

	// a name followed by ".name" and "[index]" parts
	private Value path(String s) throws Exception {
		int end = nameEnd(s, 0);
		String first = s.substring(0, end);
		Value v = null;
		boolean found = false;
		StackFrame frame = frameRef != null ? frameRef.getFrame() : null;
		ObjectReference self = thisObject != null ? thisObject : frame != null ? frame.thisObject() : null;
		if (first.equals("this")) {
			if (self == null)
				throw new Exception("no this object here");
			v = self;
			found = true;
		}
		if (!found && frame != null) {
			try {
				LocalVariable local = frame.visibleVariableByName(first);
				if (local != null) {
					v = frame.getValue(local);
					found = true;
				}
			} catch (AbsentInformationException e) {
			}
		}
		if (!found && self != null) {
			Field f = self.referenceType().fieldByName(first);
			if (f != null) {
				v = self.getValue(f);
				found = true;
			}
		}
		if (!found && frame != null) {
			ReferenceType declaring = frame.location().declaringType();
			Field f = declaring.fieldByName(first);
			if (f != null && f.isStatic()) {
				v = declaring.getValue(f);
				found = true;
			}
		}
		if (!found && owner != null) {
			v = owner.findValue(first);
			found = v != null;
		}
		if (!found) {
			// the longest dotted prefix that names a loaded class
			int dot = end;
			ReferenceType type = findClass(vm, first);
			while (type == null && dot < s.length() && s.charAt(dot) == '.') {
				dot = nameEnd(s, dot + 1);
				first = s.substring(0, dot);
				type = findClass(vm, first);
			}
			if (type == null)
				throw new Exception("unknown name: " + s.substring(0, end));
			end = dot;
			if (end == s.length())
				return type.classObject();
			if (s.startsWith(".class", end) && end + 6 == s.length())
				return type.classObject();
			if (s.charAt(end) != '.')
				throw new Exception("cannot evaluate " + s);
			int e2 = nameEnd(s, end + 1);
			Field f = type.fieldByName(s.substring(end + 1, e2));
			if (f == null || !f.isStatic())
				throw new Exception("no static field " + s.substring(0, e2));
			v = type.getValue(f);
			end = e2;
		}
		while (end < s.length()) {
			char c = s.charAt(end);
			if (c == '.') {
				int e2 = nameEnd(s, end + 1);
				String name = s.substring(end + 1, e2);
				if (v instanceof ArrayReference && name.equals("length")) {
					v = vm.mirrorOf(((ArrayReference) v).length());
				} else if (v instanceof ObjectReference) {
					ObjectReference o = (ObjectReference) v;
					Field f = o.referenceType().fieldByName(name);
					if (f == null)
						throw new Exception("no field " + s.substring(0, e2));
					v = o.getValue(f);
				} else {
					throw new Exception("not an object: " + s.substring(0, end));
				}
				end = e2;
			} else if (c == '[') {
				int close = s.indexOf(']', end);
				if (close < 0 || !(v instanceof ArrayReference))
					throw new Exception("not an array: " + s.substring(0, end));
				Value index = value(s.substring(end + 1, close).trim(), vm.mirrorOf(0).type());
				if (!(index instanceof PrimitiveValue))
					throw new Exception("bad index in " + s);
				v = ((ArrayReference) v).getValue(((PrimitiveValue) index).intValue());
				end = close + 1;
			} else {
				throw new Exception("cannot evaluate " + s);
			}
		}
		return v;
	}

	private static int nameEnd(String s, int start) throws Exception {
		int i = start;
		while (i < s.length() && Character.isJavaIdentifierPart(s.charAt(i)))
			i++;
		if (i == start)
			throw new Exception("cannot evaluate " + s);
		return i;
	}

	private static ReferenceType findClass(VirtualMachine vm, String name) {
		List types = vm.classesByName(name);
		if (types.isEmpty() && name.indexOf('.') < 0)
			types = vm.classesByName("java.lang." + name);
		return types.isEmpty() ? null : (ReferenceType) types.get(0);
	}
}
