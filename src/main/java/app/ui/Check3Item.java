package app.ui;

/**
 * A window that an output line opens, brought back to its place.
 */
public interface Check3Item {
	void resetState(boolean keepOnScreen);
}
