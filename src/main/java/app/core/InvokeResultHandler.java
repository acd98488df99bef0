/*
 * Finishes a debuggee method call on the Swing event thread after MethodInvoker posts it with
 * SwingUtilities.invokeLater, copying in the outcome of the background call. run tells the host
 * that the expression ended. When the call went through, it shows the result and restores the
 * thread's counter, then releases the thread. After that it shows any error text and, whatever the
 * outcome, resets the retry count and last label and tells the host the invocation finished.
 */
package app.core;

import app.ui.DialogUtils;

import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VoidValue;

import java.awt.Component;

class InvokeResultHandler implements Runnable {

    private final Types owner;
    /**
     * Set by MethodInvoker when the suspension check failed, a VM error occurred or the VM
     * disconnected; result display, the counter restore and thread cleanup are then skipped.
     */
    private boolean failed;
    private Value result;
    private boolean threwException;
    private boolean completed;
    private boolean showResult;
    private Component component;
    private String message;
    private String expression;
    private IntBox counter;
    private String errorText;
    private ThreadReference thread;

    public InvokeResultHandler(Types owner, 
            Component component, boolean failed, Value result, boolean threwException, boolean completed, boolean showResult, 
            String message, String expression, IntBox counter, 
            String errorText, ThreadReference thread) {
        
        this.owner = owner;
        this.component = component;
        this.failed = failed;
        this.result = result;
        this.threwException = threwException;
        this.completed = completed;
        this.showResult = showResult;
        this.message = message;
        this.expression = expression;
        this.counter = counter;
        this.errorText = errorText;
        this.thread = thread;
    }

    public void run() {
        // The host is optional; each host call is guarded against null.
        if(expression != null && Types.getHost(owner) != null)
            Types.getHost(owner).expressionFinished(expression);
        if(!failed)
        {
            if(completed)
            {
                // A result is displayed only when showResult is false: a void return gets a text
                // dialog, while any other value is wrapped in a ValueItem and opened in an editor.
                if(!showResult)
                    if(result instanceof VoidValue)
                    {
                        DialogUtils.showTextDialog(component, decodeString("") + message, decodeString(""));
                    } else
                    {
                        ValueItem valueItem = new ValueItem(owner, result);
                        // The expression-titled editor is used only for a normal return with a
                        // non-empty expression; otherwise the editor opens with the flag true and
                        // a text built from message.
                        if(expression != null && expression.length() > 0 && !threwException)
                            Types.openEditor(owner, valueItem, component, expression, false, null);
                        else
                            Types.openEditor(owner, valueItem, component, null, true, threwException ? decodeString("") + message : decodeString("") + message);
                    }
                // Runs for every completed call, whether or not a result was displayed.
                Types.setDepth(owner, 6);
            }
            // Undoes the decrement MethodInvoker made before invoking, so the per-thread count is
            // restored after a non-failed call.
            if(counter != null)
                counter.value++;
            Types.cleanupThread(owner, thread);
        }
        // errorText is set when the JDI call itself raised an error; completed is then false, so
        // this dialog is the only feedback.
        if(errorText != null)
            DialogUtils.showError(component, errorText);
        // These resets and the host notice run whether or not failed is set.
        Types.setRetryCount(owner, 0);
        Types.setLastLabel(owner, (String)null);
        if(Types.getHost(owner) != null)
            Types.getHost(owner).invocationFinished();
    }

    // XOR with a repeating five-character key
    private static String decodeString(String s) {
        char chars[] = s.toCharArray();
        int i = 0;
        for (int j = chars.length; i < j; i++) {
            chars[i] ^= "u3\016:9".charAt(i % 5);
        }

        return new String(chars);
    }
}
