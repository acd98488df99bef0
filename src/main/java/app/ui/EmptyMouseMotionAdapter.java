/*
 * Mouse motion adapter that adds nothing, so every inherited handler stays empty.
 */
package app.ui;

import java.awt.event.MouseMotionAdapter;

class EmptyMouseMotionAdapter extends MouseMotionAdapter {
	public EmptyMouseMotionAdapter() {
		super();
	}
}
