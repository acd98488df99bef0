/*
 * Contract for a viewer that can be reset, redrawn and queried.
 */
package app.ui;

import app.check.Selection;

public interface ViewerCallback {

	void reset();

	void unload();

	void redraw();

	Selection getSelection();

	String getName();

}
