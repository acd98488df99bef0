/*
 * A FileDecoder that also tracks a start and end, both -1 until they are set through the static
 * accessors.
 */
package app.check;

public class RangeDecoder extends FileDecoder {
	@SuppressWarnings("unused")
	private final Source input;
	private int start;
	private int end;

	/**
	 * The Source is passed up to FileDecoder, so it also sets the shared mode to 2.
	 */
	public RangeDecoder(Source input) {
		super(input);
		this.input = input;
		end = -1;
		start = -1;
	}

	static int getStart(RangeDecoder decoder) {
		return decoder.start;
	}

	static int getEnd(RangeDecoder decoder) {
		return decoder.end;
	}

	static int setStart(RangeDecoder decoder, int start) {
		decoder.start = start;
		return start;
	}

	static int setEnd(RangeDecoder decoder, int end) {
		decoder.end = end;
		return end;
	}
}
