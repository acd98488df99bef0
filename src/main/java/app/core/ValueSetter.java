/*
 * Assigns a new value to a debuggee variable when an expression is dropped on it. acceptsDrop
 * finds the target's declared type and evaluates the expression against it with
 * ExpressionEvaluator. It writes the result into a local variable, static field, instance field or
 * array element, then records the name and expression and hides the host's dialogs. Which of
 * target, classType, objectRef and array are set decides what is written. For each JDI failure it
 * catches, it shows an error dialog and returns false.
 */
package app.core;

import classfile.ErrorValue;
import classfile.ExpressionEvaluator;
import app.ui.DialogUtils;
import app.browser.panel.DropAcceptor;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMMismatchException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.awt.Component;
import java.util.List;

class ValueSetter implements DropAcceptor {

    private final Types owner;
    /**
     * Supplies the current StackFrame when a local variable is written.
     */
    private StackFrameRef frameSource;
    private VirtualMachine vm;
    /**
     * A LocalNode for a local variable or an ArrayElementNode for an array element; it is cast to
     * one of these depending on the other fields.
     */
    private Object target;
    private Field field;
    private ObjectReference objectRef;
    private ClassType classType;
    private ArrayReference array;
    private String name;

    public ValueSetter(Types owner, 
        StackFrameRef frameSource, 
        VirtualMachine vm, 
        Object target,
        Field field, 
        ObjectReference objectRef, 
        ClassType classType, 
        ArrayReference array, 
        String fieldName)
    {
        this.owner = owner;
        this.frameSource = frameSource;
        this.vm = vm;
        this.target = target;
        this.field = field;
        this.objectRef = objectRef;
        this.classType = classType;
        this.array = array;
        this.name = fieldName;
    }

    public boolean acceptsDrop(String expression, Component component) 
    {
        Type type = null;
        Object typeError;
        try
        {
            if(target instanceof LocalNode)
                type = ((LocalNode)target).variable.type();
            // With neither classType nor objectRef set, an array target takes its component type,
            // and a LocalNode keeps its variable's type. Otherwise the field's type is used, so
            // field must be non-null whenever classType or objectRef is.
            if (classType == null && objectRef == null) {                
                if(array != null)
                    type = ((ArrayElementNode)target).arrayType.componentType();
            }                
            else type = field.type();
            // A null typeError means the type lookup succeeded; each caught JDI exception is kept
            // and reported by the checks below.
            typeError = null;
        }
        catch(ClassNotLoadedException cnlex) 
        {
            typeError = cnlex;
        }
        catch(ObjectCollectedException ocex) 
        {
            typeError = ocex;
        }
        catch(VMDisconnectedException vmed) 
        {
            typeError = vmed;
        }
        catch(VMOutOfMemoryException exc) 
        {
            typeError = exc;
        }
        
        // Thrown when the declared type is not yet loaded in the debuggee; the dialog names that
        // class.
        if(typeError instanceof ClassNotLoadedException) 
        {
            DialogUtils.showError(component, decodeString("") + ((ClassNotLoadedException)typeError).className() + decodeString(""));
            return false;
        }
        
        if(typeError instanceof ObjectCollectedException) 
        {
            DialogUtils.showError(component, decodeString(""));
            return false;
        } 
        
        if(typeError instanceof VMDisconnectedException)
        {
            DialogUtils.showError(component, decodeString(""));
            return false;
        } 
        
        if(typeError instanceof VMOutOfMemoryException)
        {
            DialogUtils.showError(component, decodeString(""));
            return false;
        }
        
        // Evaluates the expression with the declared type found above, which is null when no
        // branch set it.
        Value value = (Value)ExpressionEvaluator.evaluate(null, expression, frameSource, vm, owner, type, false, true, null);
        // Evaluation errors come back as an ErrorValue rather than as an exception; its message is
        // shown and nothing is written.
        if(value instanceof ErrorValue) 
        {
            DialogUtils.showError(component, ((ErrorValue)value).getMessage());
            return false;
        }
        
        Object failure;
        try 
        {
            if(target instanceof LocalNode) 
            {
                StackFrame sframe = frameSource.getFrame();
                // A local variable can only be written through a live frame, so a null frame stops
                // with an error dialog.
                if(sframe == null) {
                    DialogUtils.showError(component, decodeString(""));
                    return false;
                }
                sframe.setValue(((LocalNode)target).variable, value);
            }
            // A static field on classType is written first if set, else an instance field on
            // objectRef, else an array element at the node's index. A LocalNode target also passes
            // through this chain after its frame write.
            if(classType != null)
                classType.setValue(field, value);
            else
            if(objectRef != null)
                objectRef.setValue(field, value);
            else
            if(array != null)
                array.setValue(((ArrayElementNode)target).index, value);
            // Runs only after a successful write: the name and expression are recorded in the
            // shared map and queue, and the host, which must be non-null here, hides its dialogs.
            Types.recordEntry(Types.getSharedMap(), Types.getSharedQueue(), name, expression);
            Types.getHost(owner).hideDialogs();
            return true;
        }
        catch(ClassNotLoadedException cnlex) 
        {
            // Each caught exception is wrapped in a one-element array and matched by type below to
            // choose the dialog text.
            failure = new Object[] {
                cnlex
            };
        }
        catch(InvalidTypeException itex) 
        {
            failure = new Object[] {
                itex
            };
        }
        catch(VMMismatchException vmmex) 
        {
            failure = new Object[] {
                vmmex
            };
        }
        catch(ObjectCollectedException ocex) 
        {
            failure = new Object[] {
                ocex
            };
        }
        catch(VMDisconnectedException vmded) 
        {
            failure = new Object[] {
                vmded
            };
        }
        catch(VMOutOfMemoryException vmoomex) 
        {
            failure = new Object[] {
                vmoomex
            };
        }
        
        if( ((Object []) (failure))[0] instanceof ClassNotLoadedException) 
        {
            DialogUtils.showError(component, (new StringBuffer()).append(decodeString("")).append(name).append(decodeString("")).toString());
            return false;
        }
        
        if( ((Object []) (failure))[0] instanceof InvalidTypeException) 
        {
            // A type mismatch reports the evaluated value's type name together with the variable
            // name.
            DialogUtils.showError(component, (new StringBuffer()).append(decodeString("")).append(Types.valueTypeName(value)).append(decodeString("")).append(name).append(decodeString("")).toString());
            return false;
        }
        
        if( ((Object []) (failure))[0] instanceof VMMismatchException)
        {
            DialogUtils.showError(component, decodeString(""));
            return false;
        } 
        
        if( ((Object []) (failure))[0] instanceof ObjectCollectedException) 
        {
            DialogUtils.showError(component, decodeString(""));
            return false;
        } 
        
        if( ((Object []) (failure))[0] instanceof VMDisconnectedException) 
        {
            DialogUtils.showError(component, decodeString(""));
            return false;
        }
        
        if( ((Object []) (failure))[0] instanceof VMOutOfMemoryException)
        {
            DialogUtils.showError(component, decodeString(""));
            return false;
        } else
        {
            return false;
        }
    }

    /**
     * Passes the list path to owner.suggestArguments with null and 0 and returns whatever list it
     * gives.
     */
    public List listItems(String listPath) 
    {
        return owner.suggestArguments(null, 0, listPath);
    }

    // XOR with a repeating five-character key
    private static String decodeString(String s)
    {
        char chars[] = s.toCharArray();
        int i = 0;
        for(int j = chars.length; i < j; i++)
            chars[i] ^= "\030a2jj".charAt(i % 5);

        return new String(chars);
    }
}
