/*
 * Receives change notices for one line, a span, or a two-point region.
 */
package app.check;

public interface EditListener {

	void onLineChange(int line);

	void onSpanChange(int start, int length);

	void onRegionChange(int line1, int start1, int line2, int start2);
}
