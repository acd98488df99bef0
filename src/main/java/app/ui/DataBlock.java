/*
 * Mutable record holding a byte array, a count and a name.
 */
package app.ui;

public class DataBlock {
	public byte[] data;
	public int count;
	public String name;
}
