/*
 * Serializable pair of byte and char arrays, with a count of the entries in use.
 */
package app.check;

import java.io.Serializable;

public class EncodedData2 implements Serializable {
	public byte[] bytes;
	public char[] chars;
	public int length;
}
