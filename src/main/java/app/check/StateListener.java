/*
 * Callback for a position change with a flag, and for a reset.
 */
package app.check;

public interface StateListener {
	public void notifyChange(int position, boolean flag);
	public void reset();
}
