package app.ui;

public interface CompletionListener {
	/**
	 * Called when the operation has finished
	 */
	void onFinished(boolean success, int status);
}
