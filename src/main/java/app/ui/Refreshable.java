/*
 * Callback interface with a single refresh method that takes no arguments and returns nothing.
 */
package app.ui;

public interface Refreshable {
	void refresh();
}
