package app.ui;

/**
 * Header of one entry of a RecentFiles shard: where its text lies in the blob file.
 */
class EntryInfo implements Comparable {
	int offset;
	int length;
	int capacity;
	int headerOffset;

	EntryInfo(int offset, int length, int capacity, int headerOffset) {
		this.offset = offset;
		this.length = length;
		this.capacity = capacity;
		this.headerOffset = headerOffset;
	}

	// reads the four numbers written by DialogUtils.encodeFourInts
	EntryInfo(String infoLine) {
		this(DialogUtils.decodeInt(infoLine, 0), DialogUtils.decodeInt(infoLine, 4),
				DialogUtils.decodeInt(infoLine, 8), DialogUtils.decodeInt(infoLine, 12));
	}

	boolean isValid() {
		return offset >= 0 && length >= 0 && capacity >= 0 && headerOffset >= 0;
	}

	public int compareTo(Object o) {
		return Integer.compare(offset, ((EntryInfo) o).offset);
	}
}
