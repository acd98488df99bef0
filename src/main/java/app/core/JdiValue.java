/*
 * Wraps one JDI value so viewers can inspect it through the Value interface: type tests, field and
 * array access, method lookup and invocation in the target VM, and conversions to Java primitives.
 * Calls that run code in the target go through JdiSupport.invokeInternal with the thread taken
 * from the context, so every DebugContext passed in must be a JdiContext. Integral conversions
 * chain from wide to narrow: toLong accepts long, int, short, char or byte, toInt the same without
 * long, down to asByte, which throws. JDI nulls come back as Java null rather than wrapped.
 */
package app.core;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.LongValue;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortValue;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;

import external.viewer.BadArgumentException;
import external.viewer.DebugContext;
import external.viewer.Method;
import external.viewer.NoConversionException;
import external.viewer.Type;
import external.viewer.Value;
import external.viewer.ValueIsNotAnArrayException;
import external.viewer.ValueIsNotAnObjectException;
import external.viewer.ViewerException;
import external.viewer.WrongStateException;

class JdiValue implements Value {
    /**
     * May be null for a null reference; every instanceof test is then false, so the object and
     * array accessors reject it.
     */
    private com.sun.jdi.Value value;

    public JdiValue(com.sun.jdi.Value value) {
        this.value = value;
    }
    
    public Object getNativeValue() {
        return value;
    }

    /**
     * Strings are read directly and primitives use JDI's own text; any other value, arrays and
     * null included, has the method from JdiSupport.getTargetMethod invoked on it in the target
     * thread and the result read as a StringReference. WrongStateException is passed on so the
     * caller learns the thread cannot run code now; any other failure, a null result included,
     * becomes returned text with the decoded prefix and the Throwable.
     */
    public String toString(DebugContext ctx) throws ViewerException {
        ThreadReference thread = ((JdiContext) ctx).getThread();
        if (value instanceof StringReference) {
            return ((StringReference) value).value();
        } else if (value instanceof PrimitiveValue) {
            return value.toString();
        } else {
            try {
                return ((StringReference)
                            JdiSupport.invokeInternal(
                                value, thread,
                                JdiSupport.getTargetMethod(ctx),
                                JdiSupport.getCache(),
                                ctx
                            )
                        ).value();
            } catch (WrongStateException e) {
                throw e;
            } catch (Throwable th) {
                return decode("")+th;
            }
        }
    }
    
    public Method getMethod(DebugContext ctx,
                            String methodName,
                            String returnType, String[] argTypes)
                 throws ValueIsNotAnObjectException,
                        external.viewer.NoSuchMethodException
    {
        com.sun.jdi.Method method =
            findMethod(ctx, methodName, returnType, argTypes);
        
        // The message lists return type, name and argument types joined by a decoded separator,
        // followed by the value's type name, so the caller can see which signature was searched.
        if (method == null) {
            StringBuffer err = new StringBuffer(
                decode("")+ returnType+" "+methodName+""
            );
            if (argTypes != null) {
                for (int i = 0; i < argTypes.length; i++) {
                    if (i > 0) {
                        err.append(decode(""));
                    }
                    err.append(argTypes[i]);
                }
            }
            err.append(decode("")+
                       Types.valueTypeName(value)+decode("")
            );
            throw new external.viewer.NoSuchMethodException(err.toString());
        }
        
        return new MethodWrapper(method);
    }

    /**
     * Arrays are looked up through a class fetched from the VM by a decoded name, other objects
     * through their runtime type. concreteMethodByName returns the non-abstract method visible
     * from that class whose name and JNI signature match, built by JdiSupport.signatureOf, or null
     * when none does.
     */
    public com.sun.jdi.Method findMethod(DebugContext ctx,
                                         String methodName,
                                         String returnType,
                                         String[] argTypes)
        throws ValueIsNotAnObjectException
    {
        if (!(value instanceof ObjectReference)) {
            throw new ValueIsNotAnObjectException(
                decode("")+ Types.valueTypeName(value)+decode("")
            );
        }
            
        ReferenceType referenceType = null;
        if (value instanceof ArrayReference) {
            VirtualMachine vm =
                ((JdiContext) ctx).getThread().virtualMachine();
            referenceType =
                vm.classesByName(decode(""))
                    .get(0);
        } else {
            referenceType =
                ((ObjectReference) value).referenceType();
        }
        return ((ClassType) referenceType).concreteMethodByName(
                                                    methodName,
                                                    JdiSupport.signatureOf(
                                                                returnType,
                                                                argTypes
                                                    ));
    }

    /**
     * Runs the wrapped JDI method on this object in the context's thread, with arguments unwrapped
     * by JdiSupport.nativeValues; a void method or a null result yields Java null.
     */
    public Value invokeMethod(DebugContext ctx,
                                   Method method, Value[] arguments)
                 throws ViewerException, ValueIsNotAnObjectException,
                        BadArgumentException
    {
        if (!(value instanceof ObjectReference)) {
            throw new ValueIsNotAnObjectException(
                decode("")+ Types.valueTypeName(value)+decode("")
            );
        }
        ThreadReference thread = ((JdiContext) ctx).getThread();
        com.sun.jdi.Value res =
            JdiSupport.invokeInternal(
                value, thread,
                (com.sun.jdi.Method) method.getNativeMethod(),
                JdiSupport.nativeValues(arguments),
                ctx
            );
        return res == null ? null : new JdiValue(res);
    }

    public Value getFieldValue(DebugContext ctx, String name)
                 throws ValueIsNotAnObjectException,
                        external.viewer.NoSuchFieldException
    {
        // Arrays are rejected here although they are ObjectReferences, because they have no named
        // fields to read.
        if (!(this.value instanceof ObjectReference) ||
            this.value instanceof ArrayReference
        ) {
            throw new ValueIsNotAnObjectException(
                decode("")+ Types.valueTypeName(this.value)+decode("")
            );
        }

        ObjectReference ref = (ObjectReference) this.value;
        
        // fieldByName searches the fields visible from the runtime type, so inherited fields are
        // found too; null means no such field.
        Field field = ref.referenceType().fieldByName(name);
        if (field == null) {
            throw new external.viewer.NoSuchFieldException(
                decode("")+Types.valueTypeName(this.value)+
                decode("")+
                decode("")+name+decode("")
            );
        }
        com.sun.jdi.Value fieldValue = ref.getValue(field);
        return fieldValue == null ? null : new JdiValue(fieldValue);
    }

    public boolean toBoolean(DebugContext ctx) throws NoConversionException {
        if (!(value instanceof BooleanValue)) {
            throw new NoConversionException(
                decode("")+ Types.valueTypeName(value)+decode("")+
                decode("")
            );
        }
        return ((BooleanValue) value).value();
    }

    /**
     * Only long is handled here; anything narrower is tried by the int, short, char and byte steps
     * in turn.
     */
    public long toLong(DebugContext ctx) throws NoConversionException {
        if (value instanceof LongValue) {
            return ((LongValue) value).value();
        }
        return asInt(ctx, decode(""));
    }
    
    public int toInt(DebugContext ctx) throws NoConversionException {
        return asInt(ctx, decode(""));
    }
    
    private int asInt(DebugContext ctx, String t)
            throws NoConversionException
    {
        if (value instanceof IntegerValue) {
            return ((IntegerValue) value).value();
        }
        return asShort(ctx, t);
    }
    
    public short toShort(DebugContext ctx) throws NoConversionException {
        return asShort(ctx, decode(""));
    }

    /**
     * A char is reinterpreted bit for bit: char 65535 becomes short -1.
     */
    private short asShort(DebugContext ctx, String t)
            throws NoConversionException
    {
        if (value instanceof ShortValue) {
            return ((ShortValue) value).value();
        }
        if (value instanceof CharValue) {
            return (short) ((CharValue) value).value();
        }
        // A byte widens with its sign kept, so byte -5 becomes short -5.
        return (short) asByte(ctx, t);
    }
    
    public char toChar(DebugContext ctx) throws NoConversionException {
        return asChar(ctx, decode(""));
    }

    /**
     * A short is reinterpreted bit for bit: short -1 becomes char 65535, and byte -1 also ends up
     * as 65535 through sign extension.
     */
    private char asChar(DebugContext ctx, String t)
            throws NoConversionException
    {
        if (value instanceof ShortValue) {
            return (char) ((ShortValue) value).value();
        }
        if (value instanceof CharValue) {
            return ((CharValue) value).value();
        }
        return (char) asByte(ctx, t);
    }
    
    public byte toByte(DebugContext ctx) throws NoConversionException {
        return asByte(ctx, decode(""));
    }
    
    /**
     * End of every integral chain; t carries the name of the type originally requested, so the
     * message names it rather than byte.
     */
    private byte asByte(DebugContext ctx, String t)
            throws NoConversionException
    {
        if (value instanceof ByteValue) {
            return ((ByteValue) value).value();
        }
        throw new NoConversionException(
            decode("")+ Types.valueTypeName(value)+decode("")+
            decode("")+ t +""
        );
    }

    /**
     * Accepts double or float; the float is widened exactly.
     */
    public double toDouble(DebugContext ctx) throws NoConversionException {
        if (value instanceof DoubleValue) {
            return ((DoubleValue) value).value();
        }
        return asFloat(ctx, decode(""));
    }
    
    public float toFloat(DebugContext ctx) throws NoConversionException {
        return asFloat(ctx, decode(""));
    }

    /**
     * End of the floating-point chain; integral values are not converted to float or double and
     * throw here.
     */
    private float asFloat(DebugContext ctx, String t)
            throws NoConversionException
    {
        if (value instanceof FloatValue) {
            return ((FloatValue) value).value();
        }
        throw new NoConversionException(
            decode("")+ Types.valueTypeName(value)+decode("")+
            decode("")+ t +""
        );
    }
    
    /**
     * A null value makes all three type tests return false.
     */
    public boolean isObject() {
        return value instanceof ObjectReference;
    }

    public boolean isPrimitive() {
        return value instanceof PrimitiveValue;
    }

    public boolean isArray() {
        return value instanceof ArrayReference;
    }

    public int getArrayLength(DebugContext ctx)
                throws ValueIsNotAnArrayException
    {
        if (!(value instanceof ArrayReference)) {
            throw new ValueIsNotAnArrayException(
                decode("")+ Types.valueTypeName(value)+decode("")
            );
        }
        return ((ArrayReference) value).length();
    }

    /**
     * JDI's getValue throws IndexOutOfBoundsException for an index outside 0 to length-1, which
     * this method passes on as declared.
     */
    public Value getArrayElement(DebugContext ctx, int index)
                    throws ValueIsNotAnArrayException,
                    IndexOutOfBoundsException
    {
        if (!(value instanceof ArrayReference)) {
            throw new ValueIsNotAnArrayException(
                decode("")+ Types.valueTypeName(value)+decode("")
            );
        }
        com.sun.jdi.Value element = ((ArrayReference) value).getValue(index);
        return element == null ? null : new JdiValue(element);
    }

    /**
     * Wraps the JDI type of the value itself, so a subclass instance reports its runtime class,
     * not the declared one.
     */
    public Type getType(DebugContext ctx) {
        return new TypeWrapper(value.type());
    }
    
    // Decodes an XOR-obfuscated string literal.
    private static String decode(String s) {
        char[] d = s.toCharArray();
        int l = d.length;
        // The XOR mask repeats every five positions; applying decode twice gives back the input.
        for (int i = 0; i < l; i++ ) {
            int j;
            switch (i%5) {
                case 0: j=18;break;
                case 1: j=27;break;
                case 2: j=7;break;
                case 3: j=106;break;
                default: j=71;break;
            }
            d[i]^=j;
        }
        return new String(d);
    }
}
