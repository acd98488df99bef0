/*
 * Refers to a stack frame by its thread and frame index instead of holding the StackFrame itself,
 * so getFrame fetches the frame again on every call. The frame's declaring type and its this
 * object are captured once, in the constructor. They stay null when the frame cannot be fetched or
 * JDI throws while reading them.
 */
package app.core;

import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InternalException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

public class StackFrameRef {
    private ThreadReference thread;
    private int frameIndex;
    private ReferenceType declaringType;
    private ObjectReference thisObject;

    public StackFrameRef(ThreadReference thread, int stackFrameNum) {
	this.thread = thread;
	this.frameIndex = stackFrameNum;
	
	StackFrame frame = getFrame();
	if (frame != null) {
	    try {
		// If the location lookup throws, both the declaring type and the this object stay null.
		declaringType = frame.location().declaringType();
		thisObject = null;
		try {
		    // JDI gives null for static and native frames; an InternalException also leaves the
		    // value null.
		    thisObject = frame.thisObject();
		} catch (InternalException e2) {
		    // Ignored; the this object stays unset
		}
	    } catch (InvalidStackFrameException e1) {
	    } catch (VMDisconnectedException e2) {
	    } catch (VMOutOfMemoryException e3) {}
	}
    }
	
    public StackFrame getFrame() {
	try {
	    // This returns null if the thread is not suspended, the index is out of range, the thread
	    // was collected or the VM disconnected.
	    return thread.frame(frameIndex);
	} catch (IncompatibleThreadStateException e1) {
	} catch (ArrayIndexOutOfBoundsException e2) {
	} catch (IndexOutOfBoundsException e3) {
	} catch (ObjectCollectedException e4) {
	} catch (VMDisconnectedException e5) {
	}

	return null;
    }

    public ThreadReference getThread() {
	return thread;
    }



    public ReferenceType getDeclaringType() { 
	return declaringType; 
    }

	
    public ObjectReference getThisObject() {
	return thisObject;
    }
}
