/*
 * Callback that applies one operation to a single AWT component passed in.
 */
package app.ui;

import java.awt.Component;

public interface ComponentAction {
	void apply(Component value);
}
