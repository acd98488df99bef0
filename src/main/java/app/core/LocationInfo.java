/*
 * Takes a snapshot of one stack frame's position (declaring class, method name, source file, line
 * and code index) so it can be shown as a single line of text. The frame constructor reads every
 * value from JDI at once; if any read throws, it records an error message and marks the instance
 * failed. The string constructor builds a failed instance directly from a message. toString prints
 * either that message or the formatted location.
 */
package app.core;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

class LocationInfo {
    public String className;
    public String methodName;
    public String sourceName;
    public boolean isNative;
    public int lineNumber;
    public long codeIndex;
    public Location location;
    public ThreadReference thread;
    private boolean failed;
    private String errorText;
    
    // Construct from a stack frame
    public LocationInfo(StackFrame frame) {
	// All reads share one try block, so a JDI failure partway through leaves the instance failed,
	// with an error text picked by the exception type.
	try {
	    location = frame.location();
	    thread = frame.thread();
	    
	    Method locMethod = location.method();
	    className = Types.typeName(locMethod.declaringType());
	    methodName = locMethod.name();
	    // Native methods keep -1 because they have no line table. A non-native frame can also
	    // report -1; in that case the source name is never asked for and stays null.
	    lineNumber = -1;
	    isNative = locMethod.isNative();
	    
	    if (!isNative) {
		lineNumber = location.lineNumber();
		if (lineNumber != -1) {
		    try {
			sourceName = location.sourceName();
		    } catch (AbsentInformationException e3) {}
		}
	    }
	    codeIndex = location.codeIndex();
	    // Returning here skips the failed flag below, which only the exception paths reach.
	    return;
	} catch (ObjectCollectedException e3) {
	    errorText = xorString("");
	} catch (VMDisconnectedException e2) {
	    errorText = xorString("");
	} catch (VMOutOfMemoryException e1) {
	    errorText = xorString("");
	} catch (InvalidStackFrameException e) {
	    errorText = xorString("");
	}
	failed = true;
    }
    
    public LocationInfo(String s) {
	failed = true;
	errorText = s;
    }
    
    public boolean isError() {
	return failed;
    }
    
    public String toString() {
	if (failed) {
	    return errorText;
	} 

	StringBuffer buf = new StringBuffer(className + "" + methodName + xorString(""));
	if (isNative) {
	    buf.append(xorString(""));
	} else {
	    // The source name is null when no line was known or the source information was absent, and
	    // a fixed placeholder text is shown in its place.
	    if (sourceName == null) {
		buf.append(xorString(""));
	    } else {
		buf.append(sourceName);
	    }
	    buf.append("" + lineNumber);
	}
	buf.append("");
	// JDI reports -1 as the code index for native methods, so a negative index is left out.
	if (codeIndex >= 0) {
	    buf.append(xorString("") + codeIndex);
	}
	    
	return new String(buf);
    }

    // Decodes an encoded string constant
    private static String xorString(String encStr) {
        // Each character is XORed with one of five keys chosen by its position modulo 5; for
        // example, index 7 uses the third key. Running the method twice gives back the input.
        char[] chars = encStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 52; break;
                case 1: key = 44; break;
                case 2: key = 47; break;
                case 3: key = 101; break;
                default: key = 112; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
