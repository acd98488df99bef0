package app.check;

// Bytes of a text and the count of them in use (FileChecker's re-parse input)
public class EncodedData {
	public byte[] data;
	public int length;
}
