package app.ui;

/**
 * Callbacks for open, close and result events.
 */
public interface Lifecycle {
	
	public void onOpen();
	
	public void onClose();
	
	public void onResult(int type, String name, String property);
	
}
