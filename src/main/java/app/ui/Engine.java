package app.ui;

/**
 * What the start keeps alive while the splash window shows: handed to the main window and
 * released when the splash window closes.
 */
public class Engine {
	private boolean released;

	public void release() {
		released = true;
	}
}
