/*
 * Calls a debuggee method or constructor through JDI away from the event thread and passes the
 * outcome to InvokeResultHandler on the Swing thread. The constructor checks that the thread is
 * the only suspension and otherwise marks the call failed. It then deletes the step requests,
 * clears the viewer map, decrements the thread's counter and resolves the class to instantiate.
 * run calls invoke unless failed is set, then posts the handler. invoke stores a returned value, a
 * debuggee exception as the result, or an error text.
 */
package app.core;

import app.ui.DialogUtils;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

class MethodInvoker implements Runnable {

    private final Types owner;
    private Object object;
    private ThreadReference thread;
    private Method method;
    private List pendingArgs;
    /**
     * The argument values passed to the JDI call.
     */
    private List invokeArgs;
    private boolean showResult;
    private Component component;
    private String expression;
    private boolean singleThread;
    private String message;
    private IntBox counter;
    private Value result;
    private boolean threwException;
    private boolean completed;
    private String errorText;
    private boolean failed;
    private boolean isConstructor;
    private ClassType classType;

    public MethodInvoker(Types owner, Object object, ThreadReference thread, Method method, List pendingArgs, List invokeArgs, boolean showResult, Component component, String expression, boolean singleThread, String message) {
        this.owner = owner;
        failed = false;
        // When the check fails, the constructor returns after the dialog with every other field
        // unset. run then skips invoke and posts a handler whose component, message, counter and
        // thread are null.
        if(!owner.isSoleSuspension(thread)) {
            DialogUtils.showError(component, decodeString(""));
            failed = true;
            return;
        }
        this.object = object;
        this.thread = thread;
        this.method = method;
        this.pendingArgs = pendingArgs;
        this.invokeArgs = invokeArgs;
        this.showResult = showResult;
        this.component = component;
        this.expression = expression;
        this.singleThread = singleThread;
        this.message = message;
        // The counter is looked up per thread in the shared thread-state map and is null when the
        // thread has no entry; later steps test for null.
        counter = (IntBox)Types.getThreadStates(owner).get(this.thread);
        try
        {
            // Deletes every step request before invoking, working from a copy of the request list.
            if(Types.getRequestManager(owner) != null)
                Types.getRequestManager(owner).deleteEventRequests(new ArrayList(Types.getRequestManager(owner).stepRequests()));
            Types.getViewerMap(owner).clear();
            // Decrements the counter; InvokeResultHandler increments it again after a non-failed
            // call.
            if(counter != null)
                counter.value--;
            isConstructor = this.method.isConstructor();
            // A constructor call on an object instance creates a new instance of that object's
            // runtime class.
            if(isConstructor && (this.object instanceof ObjectReference))
                classType = (ClassType)((ObjectReference)this.object).referenceType();
        }
        catch(VMOutOfMemoryException exc)
        {
            DialogUtils.showError(this.component, decodeString(""));
            failed = true;
        }
        catch(ObjectCollectedException exc)
        {
            DialogUtils.showError(this.component, decodeString(""));
            failed = true;
        }
        catch(VMDisconnectedException exc)
        {
            // A disconnected VM marks the call failed without a dialog.
            failed = true;
        }
    }

    /**
     * Blocks in invoke until the debuggee call returns or fails, then posts the handler even when
     * failed is set, so the host still gets its finished notices.
     */
    public void run() {
        if(!failed)
            invoke();
        SwingUtilities.invokeLater(new InvokeResultHandler(owner, component, failed, result, threwException, completed, showResult, message, expression, counter, errorText, thread));
    }
    
    public void invoke() {
        try
        {
            // The kind of object picks the call: an ObjectReference gets an instance call or
            // newInstance on its class, and a ClassType gets a static call or newInstance. Any
            // other object leaves result null but still sets completed.
            if(object instanceof ObjectReference)
            {
                if(isConstructor)
                    result = classType.newInstance(thread, method, invokeArgs, 0);
                else
                    result = ((ObjectReference)object).invokeMethod(thread, method, invokeArgs, singleThread ? 2 : 0);
            } else
            if(object instanceof ClassType)
            {
                if(isConstructor)
                    result = ((ClassType)object).newInstance(thread, method, invokeArgs, 0);
                else
                    result = ((ClassType)object).invokeMethod(thread, method, invokeArgs, 0);
            }
            // Reached only after the JDI call returned normally.
            completed = true;
        }
        catch(InvalidTypeException iex) {
			// JDI error paths like this one leave completed false and only fill errorText.
			errorText = iex.getMessage();
		}
		catch(ClassNotLoadedException cnlex) {
			errorText = decodeString("") + cnlex.className() + decodeString("");
		}
		catch(IncompatibleThreadStateException itsex) {
			errorText = decodeString("");
		}
		catch(VMOutOfMemoryException oomex) {
			errorText = decodeString("");
		}
		catch(InvocationException iex) {
			// An exception thrown inside the debuggee counts as completed, with the exception
			// object as the result, so the handler opens it in an editor with the exception text.
			threwException = true;
			result = iex.exception();
			completed = true;
		}
		catch(VMDisconnectedException exc) {
			// A disconnect during the call marks it failed, so the handler skips display, the
			// counter restore and thread cleanup.
			failed = true;
		}
    }

    // XOR with a repeating five-character key
    private static String decodeString(String s) {
        char chars[] = s.toCharArray();
        int i = 0;
        for (int j = chars.length; i < j; i++) {
            chars[i] ^= "@\b\013wg".charAt(i % 5);
        }

        return new String(chars);
    }
}
