/*
 * Callbacks for TextDropListener: drop permission at a location, and delivery of dropped text.
 */
package app.ui;

import java.awt.Point;

public interface TextDropTarget {

    void onTextDropped(String text, Point location);

    boolean isDropAllowed(Point location);

}
