/*
 * Provides static glue between the viewer interfaces and JDI: it wraps native values and types,
 * turns viewer Value arrays into JDI argument lists, builds signature strings from type names, and
 * runs a method or constructor in the target VM. TypeWrapper resolves a method with signatureOf,
 * converts arguments with nativeValues, then calls invokeInternal. invokeInternal checks thread
 * state, wraps the call in the type finder's polling, and adjusts suspension afterwards. All
 * callers share the static state: a lazily built type-name map, a cached target-VM method cleared
 * by resetTargetMethod, and a list exposed by getCache.
 */
package app.core;

import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;

import external.viewer.BadArgumentException;
import external.viewer.DebugContext;
import external.viewer.Type;
import external.viewer.Value;
import external.viewer.ViewerException;
import external.viewer.WrongStateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers for invoking methods through JDI and building type signatures.
 */
public class JdiSupport {

    /**
     * Null until the first call to primitiveSignatureMap, which fills it; later calls reuse the
     * same map.
     */
    private static HashMap primitiveSignatures;
    /**
     * Holds the method found by lookupTargetMethod; it stays set until resetTargetMethod puts it
     * back to null.
     */
    private static Method targetMethod;
    /**
     * Shared list returned by getCache; this class only creates it and never adds to it or clears
     * it.
     */
    private static ArrayList cache = new ArrayList();

    /**
     * Wraps a native JDI value with a wrapper value.
     */
    public static Value wrapValue(com.sun.jdi.Value nativeValue) {
        return new JdiValue(nativeValue);
    }

    /**
     * Wraps a native JDI type with a wrapper type.
     */
    public static Type wrapType(com.sun.jdi.Type nativeType) {
        return new TypeWrapper(nativeType);
    }

    /**
     * Invokes a method or constructor internally.
     */
    static com.sun.jdi.Value invokeInternal(Object type, ThreadReference thread, com.sun.jdi.Method method,
                                            List jdiArguments, DebugContext context)
            throws ViewerException {
        // Package-level entry point that passes straight through to invokeJdi.
        return invokeJdi(type, thread, method, jdiArguments, context);
    }

    /**
     * Internal method for invoking a method or constructor.
     */
    private static com.sun.jdi.Value invokeJdi(Object type, ThreadReference thread, com.sun.jdi.Method method,
                                               List jdiArguments, DebugContext context)
            throws ViewerException {

        // When Types.hasOtherActiveThread returns false, the call is refused before polling
        // starts, so stopPolling is not reached on this path.
        if (!Types.hasOtherActiveThread(thread.virtualMachine(), thread))
           throw new WrongStateException(decode(""));

        Types types = ((JdiContext) context).getTypeFinder();
        // A getTreeMouseListener value of 2 also refuses the call, again before startPolling.
        if (types.getTreeMouseListener() == 2) {
            throw new WrongStateException(decode(""));
        }
        // Polling starts only after both checks pass; the finally block stops it whatever the try
        // does, exceptions included.
        types.startPolling();

        try {
            // A ClassType target means a static call or a constructor, and anything else is cast
            // to ObjectReference for an instance call. A target that is neither raises
            // ClassCastException, which the last catch turns into a ViewerException. Option 0
            // leaves out INVOKE_SINGLE_THREADED, so JDI lets all threads run during the
            // invocation.
            if (type instanceof ClassType) {
                if (method.isConstructor()) {
                    return ((ClassType) type).newInstance(thread, method, jdiArguments, 0);
                } else {
                    return ((ClassType) type).invokeMethod(thread, method, jdiArguments, 0);
                }
            } else {
                return ((ObjectReference) type).invokeMethod(thread, method, jdiArguments, 0);
            }
        } catch (InvalidTypeException e) {
            // Argument values that don't fit the parameter types come back as BadArgumentException
            // carrying JDI's message.
            throw new BadArgumentException(decode("") + e.getMessage());
        }
        catch (IncompatibleThreadStateException e) {
            // JDI raises this when the thread was not suspended by an event, which invocation
            // requires.
            throw new WrongStateException(decode("") + e);
        } catch (Exception e) {
            // Every other failure, including an exception thrown inside the invoked code, becomes
            // a ViewerException.
            throw new ViewerException(decode("") + e);
        }
        finally {
            // suspend the invoking thread, then resume the whole VM
            try {
                // Suspending the invoking thread first raises its suspend count by one. The
                // VM-wide resume then lets the other threads continue while this thread stays
                // suspended. Failures here are swallowed so that stopPolling still runs.
                thread.suspend();
                thread.virtualMachine().resume();
            }
            catch (Throwable t) {
            }
            types.stopPolling();
        }
    }

    /**
     * Builds the JNI-style signature for a return type and set of arguments,
     * suitable for calling JDI methods with.
     */
    static String signatureOf(String returnType, String[] argumentTypes) {
        // Delegates to buildSignature.
        return buildSignature(returnType, argumentTypes);
    }

    private static String buildSignature(String returnType, String[] argumentTypes) {
        // Argument signatures are appended in order, then ')' and then the return type. A null
        // argument array adds nothing, and a null return type leaves the string ending at ')'. For
        // example, arguments {"java.lang.String"} with return "java.lang.Object" give
        // "Ljava/lang/String;)Ljava/lang/Object;".
        StringBuffer signature = new StringBuffer("");
        if (argumentTypes != null) {
            for (int i = 0; i < argumentTypes.length; i++) {
                appendTypeSignature(signature, argumentTypes[i]);
            }
        }
        signature.append(')');
        if (returnType != null) {
            appendTypeSignature(signature, returnType);
        }
        return signature.toString();
    }

    public static void appendTypeSignature(StringBuffer signature, String typeName) {
        // Everything from the first '[' onward counts as brackets, with each "[]" pair as one
        // dimension. For "java.lang.String[][]" the offset is 16, the base name is
        // "java.lang.String" and the depth is (20 - 16) / 2 = 2.
        int arrayOffset = typeName.indexOf('[');
        String baseName = (arrayOffset >= 0 ? typeName.substring(0, arrayOffset)
                : typeName);
        int depth = 0;
        if (arrayOffset >= 0) {
            for (int i = arrayOffset; i < typeName.length(); i++) {
                if (typeName.charAt(i) != ((i - arrayOffset) % 2 == 0 ? '[' : ']')) {
                }
            }
            depth = (typeName.length() - arrayOffset) / 2;
        }
        // One '[' per dimension goes before the element signature, giving "[[" in that example.
        for (int i = 0; i < depth; i++) {
            signature.append('[');
        }
        // A dotted name is written as a class: 'L', the name with dots turned to slashes, then
        // ';'. The example thus ends in "Ljava/lang/String;".
        if (baseName.indexOf('.') >= 0) {
            signature.append('L');
            signature.append(baseName.replace('.', '/'));
            signature.append(';');
        } else {
            // An undotted name is looked up in the type-name map; one not found, such as "Foo", is
            // written as "LFoo;" with no package.
            String repr = (String) primitiveSignatureMap().get(baseName);
            if (repr != null) {
                signature.append(repr);
            } else {
                signature.append('L');
                signature.append(baseName);
                signature.append(';');
            }
        }
    }

    /**
     * Converts a list of externalized values to JDI values.
     */
    private static List toNativeValues(Value[] values) {
        // A null array gives an empty list; otherwise each element's native value is added in
        // order, and a null element throws NullPointerException.
        ArrayList jdiValues = new ArrayList();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                jdiValues.add(values[i].getNativeValue());
            }
            return jdiValues;
        }
        return jdiValues;
    }

    /**
     * Package-level access to toNativeValues.
     */
    static List nativeValues(Value[] values) {
        return toNativeValues(values);
    }

    /**
     * Returns a map from simple type names to their signatures.
     */
    private static HashMap primitiveSignatureMap() {
        // Lazy: the first call fills the map and every later call returns that same instance.
        if (primitiveSignatures != null) return primitiveSignatures;
        primitiveSignatures = new HashMap(8);
        primitiveSignatures.put(decode(""), "");
        primitiveSignatures.put(decode(""), "");
        primitiveSignatures.put(decode(""), "");
        primitiveSignatures.put(decode(""), "");
        primitiveSignatures.put(decode(""), "");
        primitiveSignatures.put(decode(""), "");
        primitiveSignatures.put(decode(""), "");
        primitiveSignatures.put(decode(""), "");
        primitiveSignatures.put(decode(""), "");
        return primitiveSignatures;
    }

    /**
     * Looks up and caches a method of a class in the target VM.
     */
    private static Method lookupTargetMethod(DebugContext context) {
        // Resolved through the context thread's VM on first use only. get(0) takes the first class
        // with that name and the first matching method, and throws IndexOutOfBoundsException if
        // either lookup is empty.
        if (targetMethod == null) {
            targetMethod = ((JdiContext) context).getThread().virtualMachine().
                    classesByName(decode("")).
                    get(0).methodsByName(decode(""),
                            decode("")).get(0);
        }
        return targetMethod;
    }
    
    /**
     * Clears the cached method so that it is looked up again.
     */
    public static void resetTargetMethod() {
        // Makes the next getTargetMethod call query the VM again instead of returning the cached
        // method.
        targetMethod = null;
    }
    
    static Method getTargetMethod(DebugContext context) { return lookupTargetMethod(context); }
    /**
     * Returns the shared list itself, so callers all modify the same instance.
     */
    static ArrayList getCache() { return cache; }

    /**
     * Returns a string of the same length, with each character XORed with one of five keys chosen
     * by its index modulo 5. Because XOR undoes itself, applying decode twice gives back the
     * input.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; ++i) {
            int index = i;
            char current = chars[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 19;
            }

            chars[index] = (char) (current ^ key);
        }

        return new String(chars);
    }
}
