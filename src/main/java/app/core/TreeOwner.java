package app.core;

/**
 * A window that shows a value of the debugged program as a tree.
 */
public interface TreeOwner {
}
