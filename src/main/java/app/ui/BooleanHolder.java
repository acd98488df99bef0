/*
 * Mutable boolean wrapper whose public flag any holder of the reference can change.
 */
package app.ui;

public class BooleanHolder {
	public boolean flag;

	public BooleanHolder(boolean flag) {
		this.flag = flag;
	}
}
