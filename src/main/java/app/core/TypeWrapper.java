/*
 * Adapts a JDI type to the viewer Type interface so callers can find methods and constructors by
 * type names, create arrays, and invoke static methods or constructors in the target VM. Lookups
 * turn type names into a signature through JdiSupport.signatureOf and query
 * ClassType.concreteMethodByName. A hit is wrapped in MethodWrapper or ConstructorWrapper, and a
 * miss becomes a viewer exception. Invocations hand the JDI method and converted arguments to
 * JdiSupport.invokeInternal and wrap non-null results in JdiValue. Most operations first check the
 * kind of the wrapped type and throw when it doesn't fit.
 */
package app.core;

import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;

import external.viewer.BadArgumentException;
import external.viewer.Constructor;
import external.viewer.DebugContext;
import external.viewer.Method;
import external.viewer.NoSuchConstructorException;
import external.viewer.NotArrayTypeException;
import external.viewer.NotReferenceTypeException;
import external.viewer.Type;
import external.viewer.Value;
import external.viewer.ViewerException;

/**
 * Defines a wrapper type for JDI returned types.
 */
class TypeWrapper implements Type {

    /**
     * The wrapped JDI type; most operations below test whether it is a ReferenceType, ArrayType or
     * ClassType before using it.
     */
    private com.sun.jdi.Type type;

    public TypeWrapper(com.sun.jdi.Type t) {
        type=t;
    }

    public Object getNativeType() { return type; }

    public Method getMethod(DebugContext context,
                            String methodName,
                            String returnType,
                            String argumentTypes[])
            throws NotReferenceTypeException, external.viewer.NoSuchMethodException {
        // A null result means no concrete method matched, which includes every interface type.
        com.sun.jdi.Method nativeMethod=findConcreteMethod(context,methodName,
                returnType,argumentTypes);
        if (nativeMethod==null) {
            StringBuffer msg=new StringBuffer(decode("")+returnType+" "+methodName
            +"");
            if (argumentTypes!=null) {
                // Argument type names are joined by a decoded separator placed before each one
                // after the first.
                for (int i=0;i<argumentTypes.length;i++) {
                    if (i>0) {
                        msg.append(decode(""));
                    }
                    msg.append(argumentTypes[i]);
                }
            }
            msg.append(decode("")+Types.typeName(type)+decode(""));
            throw new external.viewer.NoSuchMethodException(msg.toString());
        }
        return new MethodWrapper(nativeMethod);
    }

    /**
     * Finds a concrete method with the given name and signature.
     */
    public com.sun.jdi.Method findConcreteMethod(DebugContext context,String methodName,
                                          String returnType, String argumentTypes[])
            throws NotReferenceTypeException {
        // Primitive and void types have no methods, so they are rejected with
        // NotReferenceTypeException.
        if (!(type instanceof ReferenceType)) {
            throw new NotReferenceTypeException(decode("")+Types.typeName(type)+decode(""));
        }
        ReferenceType baseType=null;
        // Array types have no methods of their own, so the lookup runs against a class fetched by
        // name from the target VM, using the first match.
        if (type instanceof ArrayType) {
            ThreadReference thread=((JdiContext)context).getThread();
            baseType=thread.virtualMachine().classesByName(decode("")).get(0);
        } else {
            baseType=(ReferenceType)type;
        }
        // Interfaces are not ClassType, so they give null instead of an exception.
        if (!(baseType instanceof ClassType)) {
            return null;
        }
        ClassType subtype=(ClassType)baseType;
        // concreteMethodByName searches this class and its superclasses for a non-abstract method
        // with exactly this name and signature, and returns null if there is none.
        return subtype.concreteMethodByName(methodName,JdiSupport.signatureOf(returnType,argumentTypes));

    }

    public String getName(DebugContext context) {
        return Types.typeName(type);
    }

    public Constructor getConstructor(DebugContext context,String[] argumentTypes) throws NotReferenceTypeException, NoSuchConstructorException {
        // The name is taken first so the error message below can include it.
        String typeName=getName(context);
        com.sun.jdi.Method constructor=findConstructor(context,argumentTypes);
        if (constructor==null) {
            StringBuffer msg=new StringBuffer(decode("")+typeName+"");
            if (argumentTypes!=null) {
                for (int i=0;i<argumentTypes.length;i++) {
                    if (i>0) {
                        msg.append(decode(""));
                    }
                    msg.append(argumentTypes[i]);
                }
            }
            msg.append(decode(""));
            throw new NoSuchConstructorException(msg.toString());
        }
        return new ConstructorWrapper(constructor);
    }

    public com.sun.jdi.Method findConstructor(DebugContext context,String[] argumentTypes) throws NotReferenceTypeException {
        // Only class types are searched for constructors; interfaces and arrays also get
        // NotReferenceTypeException.
        if (!(type instanceof ClassType)) {
            throw new NotReferenceTypeException(decode("")+Types.typeName(type)+decode(""));
        }
        ClassType ctype=(ClassType)type;
        // Constructors are looked up like methods, with a decoded method name and return type
        // passed to signatureOf.
        return ctype.concreteMethodByName(decode(""),JdiSupport.signatureOf(decode(""),argumentTypes));
    }

    /**
     * Invokes a method on this class type.
     */
    public Value invokeMethod(DebugContext context,
                              Method method,
                              Value[] arguments)
            throws NotReferenceTypeException, IllegalArgumentException, BadArgumentException, ViewerException {
        // Only ClassType passes, so invokeJdi always takes its static-call or newInstance branch,
        // never an instance call.
        if (!(type instanceof ClassType)) {
            throw new NotReferenceTypeException(decode("")+Types.typeName(type)+decode(""));
        }
        ThreadReference thread=((JdiContext)context).getThread();

        // The cast expects the Method wrapper to hold a JDI Method, as MethodWrapper does;
        // nativeValues converts the arguments in order.
        com.sun.jdi.Value value=JdiSupport.invokeInternal(type,
                thread,
                (com.sun.jdi.Method)method.getNativeMethod(),
                JdiSupport.nativeValues(arguments),
                context);

        // JDI returns null for a void method or a null result, and that is passed back as null
        // without wrapping.
        if (value==null) return null;
        return new JdiValue(value);
    }

    public Value createArray(int size) throws NotArrayTypeException {
        if (!(type instanceof ArrayType)) {
            throw new NotArrayTypeException(decode("")+Types.typeName(type)+decode(""));
        }
        // JDI allocates the array in the target VM with the given length, each element set to its
        // default value.
        return new JdiValue(((ArrayType) type).newInstance(size));
    }

    public Value createInstance(DebugContext context, Constructor constructor, Value[] values)
            throws NotReferenceTypeException, IllegalArgumentException, BadArgumentException, ViewerException {
        // Same check as invokeMethod; the constructor's native method makes invokeJdi call
        // ClassType.newInstance.
        if (!(type instanceof ClassType)) {
            throw new NotReferenceTypeException(decode("")+Types.typeName(type)+decode(""));
        }
        ThreadReference thread=((JdiContext)context).getThread();

        com.sun.jdi.Value value=JdiSupport.invokeInternal(type,
                thread,
                (com.sun.jdi.Method)constructor.getNativeConstructor(),
                JdiSupport.nativeValues(values),
                context);

        if (value==null) return null;
        return new JdiValue(value);
    }

    /**
     * Same XOR scheme as JdiSupport.decode, but with this class's own five-key table.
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
                    key = 83;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 91;
            }

            chars[index] = (char) (current ^ key);
        }

        return new String(chars);
    }
}
