/*
 * Receives integer output as a counted array, single values, codes and four-coordinate blocks,
 * plus flush and finish calls.
 */
package app.check;

public interface OutputSink {
	public void writeValues(int values[], int count);

	public void writeValue(int value);

	public void flush();

	public void writeCode(int code);

	public void writeBlock(int x1, int y1, int x2, int y2);

	public void finish();
}
