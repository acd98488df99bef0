/*
 * Mutable int wrapper, and the no-argument constructor leaves value at zero.
 */
package app.ui;

public class IntHolder {
	public int value;

	public IntHolder(int value) {
		this.value = value;
	}

	public IntHolder() {
	}
}
