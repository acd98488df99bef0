/*
 * Implements the viewer-side DebugContext over one JDI thread: it turns typed text into mirrored
 * primitives in the target VM, looks up types by name, and evaluates expressions, wrapping JDI
 * results through JdiSupport. Type lookup first asks the VM for already loaded classes and only
 * then falls back to Types.loadClass on this thread. Expression evaluation hands the stack-frame
 * reference and the Types instance held here to ExpressionEvaluator. Every method starts from the
 * thread's virtualMachine(), so the thread must belong to a connected VM.
 */
package app.core;

import classfile.ErrorValue;
import classfile.ExpressionEvaluator;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;

import external.viewer.BadFormatException;
import external.viewer.DebugContext;
import external.viewer.NoSuchTypeException;
import external.viewer.Type;
import external.viewer.UnknownTypeException;
import external.viewer.Value;
import external.viewer.ValueIsNotAnObjectException;
import external.viewer.ViewerException;

import java.util.List;

public class JdiContext implements DebugContext {
    /**
     * Passed to ExpressionEvaluator as the frame reference; getTypeFinder returns the Types field
     * instead of this one.
     */
    private StackFrameRef typeFinder;
    private ThreadReference thread;
    private Types frame;
    
    public JdiContext(StackFrameRef typeFinder,
                      ThreadReference thread,
                      Types frame)
    {
        this.typeFinder = typeFinder;
        this.thread = thread;
        this.frame = frame;
    }

    public Types getTypeFinder() {
        return frame;
    }
    
    public ThreadReference getThread() {
        return thread;
    }
    
    /**
     * Compares type against a series of decoded type names, parses value with the matching
     * wrapper-class parser and mirrors the result in the target VM. A char must be exactly one
     * character long; parse failures become BadFormatException and an unmatched type name becomes
     * UnknownTypeException. Example: "300" in the byte branch fails Byte.parseByte because bytes
     * range from -128 to 127, so BadFormatException is thrown.
     */
    public Value createPrimitiveValue(String type, String value)
                    throws BadFormatException, UnknownTypeException
    {
        VirtualMachine vm = getThread().virtualMachine();
        try {
            com.sun.jdi.Value mirror = null;
            if (type.equals(decode(""))) {
                // Boolean.parseBoolean never throws: any text other than "true", ignoring case,
                // yields false.
                mirror = vm.mirrorOf(Boolean.parseBoolean(value));
            } else if (type.equals(decode(""))) {
                mirror = vm.mirrorOf(Long.parseLong(value));
            } else if (type.equals(decode(""))) {
                mirror = vm.mirrorOf(Integer.parseInt(value));
            } else if (type.equals(decode(""))) {
                mirror = vm.mirrorOf(Short.parseShort(value));
            } else if (type.equals(decode(""))) {
                if (value.length() != 1) {
                    throw new BadFormatException(decode(""));
                }
                mirror = vm.mirrorOf(value.charAt(0));
            } else if (type.equals(decode(""))) {
                mirror = vm.mirrorOf(Byte.parseByte(value));
            } else if (type.equals(decode(""))) {
                mirror = vm.mirrorOf(Double.parseDouble(value));
            } else if (type.equals(decode(""))) {
                mirror = vm.mirrorOf(Float.parseFloat(value));
            } else {
                throw new UnknownTypeException(
                    decode("")+ type + decode("")
                );
            }
            return JdiSupport.wrapValue(mirror);
        } catch (NumberFormatException e) {
            throw new BadFormatException(
                decode("")+ e.getMessage()
            );
        }
    }

    public Type getType(String className) throws NoSuchTypeException {
        VirtualMachine vm = getThread().virtualMachine();
        // A name can map to several loaded types when different class loaders define it; the first
        // one returned is used.
        List v = vm.classesByName(className);
        if (v.size() > 0) {
            return JdiSupport.wrapType(
                            (com.sun.jdi.Type) v.get(0)
                        );
        } else {
            ReferenceType res;
            // Reached only when the VM has not loaded the class yet; a null result means Types
            // could not load it either.
            res = frame.loadClass(className, getThread());
            if (res != null) {
                return JdiSupport.wrapType(res);
            } else {
                throw new NoSuchTypeException(
                    decode("")+ className + decode("")
                );
            }
        }
    }

    /**
     * When this_ is given, its native value must be an ObjectReference and becomes the receiver
     * for the evaluation. An ErrorValue result is reported with the expression and its message.
     * The catch-all below also catches the ViewerExceptions thrown inside the try, so callers
     * always get a ViewerException whose message ends with the inner exception's text.
     */
    public Value evaluate(String expression, Value this_)
                throws ViewerException
    {
        try {
            Object o = null;
            if (this_ != null) {
                o = this_.getNativeValue();
                if (!(o instanceof ObjectReference)) {
                    throw new ValueIsNotAnObjectException(
                        decode("")+ 
                            Types.valueTypeName((com.sun.jdi.Value) o)+decode("")
                    );
                }
            }
            VirtualMachine vm =
                getThread().virtualMachine();
            com.sun.jdi.Value value =
                (com.sun.jdi.Value) ExpressionEvaluator.evaluate(
                      null, expression, typeFinder, vm,
                      frame, null, false, true, (ObjectReference) o
                );
            if (value instanceof ErrorValue) {
                    throw new ViewerException(
                        decode("")+ expression + decode("")+ ((ErrorValue) value).getMessage()
                    );
            }
            return JdiSupport.wrapValue(value);
        } catch (Throwable t) {
            throw new ViewerException(
                decode("")+ t
            );
        }
    }
    
    // Decodes an XOR-obfuscated string literal.
    private static String decode(String s) {
        char[] d = s.toCharArray();
        int l = d.length;
        // The XOR mask repeats every five positions and differs from the other files' masks, so
        // each file's decode only undoes its own strings.
        for (int i = 0; i < l; i++ ) {
            int j;
            switch (i%5) {
                case 0: j=116;break;
                case 1: j=40;break;
                case 2: j=100;break;
                case 3: j=24;break;
                default: j=119;break;
            }
            d[i]^=j;
        }
        return new String(d);
    }
}
