/*
 * Checked exception for debugger failures, carrying only a message.
 */
package app.core;

public class DebugException extends Exception {
	public DebugException(String msg) {
		super(msg);
	}
}
