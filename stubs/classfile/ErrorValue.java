package classfile;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

// Stand-in: the result of an expression that failed, with its message (and the thrown object, if any)
public class ErrorValue implements Value {
	private final VirtualMachine vm;
	private final String message;
	private final ObjectReference reference;

	public ErrorValue(VirtualMachine vm, String message, ObjectReference reference) {
		this.vm = vm;
		this.message = message;
		this.reference = reference;
	}

	public String getMessage() {
		return message;
	}

	public String message() {
		return message;
	}

	public ObjectReference getReference() {
		return reference;
	}

	public Type type() {
		return null;
	}

	public VirtualMachine virtualMachine() {
		return vm;
	}

	public String toString() {
		return message;
	}
}
