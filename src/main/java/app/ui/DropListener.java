package app.ui;

import java.awt.Point;
import java.util.List;

/** A component that takes files dropped on it. */
public interface DropListener {

    boolean canDrop(Point location);

    void onFilesDropped(List files, Point position);

}
