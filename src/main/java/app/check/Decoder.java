/*
 * Holds a decoder's working state, owned by an EditorHost, and exposes its private fields to other
 * classes in the package through static getters and setters that take the instance as their first
 * argument. Each setter and arithmetic helper returns a value so calls can sit inside expressions.
 * Depth and position have no bounds checks, so callers keep them in range.
 */
package app.check;

public class Decoder {
	private final EditorHost owner;
	private int depth;
	protected int outputLength;
	protected byte byteBuffer[];
	protected char charBuffer[];
	private byte bytes[];
	private char chars[];
	private Link head;
	private int bufferSize;
	private int mask;
	private int status;
	private int codeSize;
	private int position;
	private int previous;
	private int remaining;

	/**
	 * Both output buffers start at ten elements, and previous starts at -1.
	 */
	public Decoder(EditorHost host) {
		this.owner = host;
		byteBuffer = new byte[10];
		charBuffer = new char[10];
		previous = -1;
	}
public int getOutputLength() {
		return this.outputLength;
	}

	static int getPosition(Decoder decoder) {
		return decoder.position;
	}

	static Link getHead(Decoder decoder) {
		return decoder.head;
	}

	static int getBufferSize(Decoder decoder) {
		return decoder.bufferSize;
	}

	static byte[] getBytes(Decoder decoder) {
		return decoder.bytes;
	}

	static char[] getChars(Decoder decoder) {
		return decoder.chars;
	}

	static int getStatus(Decoder decoder) {
		return decoder.status;
	}

	static int getPrevious(Decoder decoder) {
		return decoder.previous;
	}

	static int getDepth(Decoder decoder) {
		return decoder.depth;
	}

	static int getCodeSize(Decoder decoder) {
		return decoder.codeSize;
	}

	static int getRemaining(Decoder decoder) {
		return decoder.remaining;
	}

	static int setMask(Decoder decoder, int mask) {
		decoder.mask = mask;
		return mask;
	}

	static int getMask(Decoder decoder) {
		return decoder.mask;
	}

	/**
	 * The cast binds to status alone, so only its low eight bits, sign-extended, are ORed with 1
	 * or 0; for example status 256 becomes 0, and with flag true the result is 1.
	 */
	static int orStatus(Decoder decoder, boolean flag) {
		return decoder.status = (byte) decoder.status | (flag ? 1 : 0);
	}

	/**
	 * Same byte truncation as orStatus; a false flag always clears status to 0, and a true flag
	 * keeps only bit 0, so status 3 becomes 1.
	 */
	static int andStatus(Decoder decoder, boolean flag) {
		return decoder.status = (byte) decoder.status & (flag ? 1 : 0);
	}

	/**
	 * Returns depth before the increment, as the postfix operator does; postDecrementDepth
	 * likewise returns the old value.
	 */
	static int postIncrementDepth(Decoder decoder) {
		return decoder.depth++;
	}

	static Link setHead(Decoder decoder, Link head) {
		decoder.head = head;
		return head;
	}

	static int setRemaining(Decoder decoder, int remaining) {
		decoder.remaining = remaining;
		return remaining;
	}

	static int postDecrementDepth(Decoder decoder) {
		return decoder.depth--;
	}

	/**
	 * The add and subtract helpers return the new value after the change.
	 */
	static int decreaseDepth(Decoder decoder, int amount) {
		return decoder.depth -= amount;
	}

	static int increasePosition(Decoder decoder, int amount) {
		return decoder.position += amount;
	}

	static int increaseDepth(Decoder decoder, int amount) {
		return decoder.depth += amount;
	}

	static int setPosition(Decoder decoder, int position) {
		decoder.position = position;
		return position;
	}

	static int setDepth(Decoder decoder, int depth) {
		decoder.depth = depth;
		return depth;
	}

	static int decreasePosition(Decoder decoder, int amount) {
		return decoder.position -= amount;
	}

	static byte[] setBytes(Decoder decoder, byte[] bytes) {
		decoder.bytes = bytes;
		return bytes;
	}

	static char[] setChars(Decoder decoder, char[] chars) {
		decoder.chars = chars;
		return chars;
	}

	static int setBufferSize(Decoder decoder, int bufferSize) {
		decoder.bufferSize = bufferSize;
		return bufferSize;
	}

	static int setPrevious(Decoder decoder, int previous) {
		decoder.previous = previous;
		return previous;
	}

	static int setCodeSize(Decoder decoder, int codeSize) {
		decoder.codeSize = codeSize;
		return codeSize;
	}
}
