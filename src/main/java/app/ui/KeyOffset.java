package app.ui;

/**
 * An entry name with its offset in a RecentFiles blob file, sorted by offset.
 */
class KeyOffset implements Comparable {
	String key;
	int offset;

	KeyOffset(String key, int offset) {
		this.key = key;
		this.offset = offset;
	}

	public int compareTo(Object o) {
		return Integer.compare(offset, ((KeyOffset) o).offset);
	}
}
