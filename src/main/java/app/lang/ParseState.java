package app.lang;

/** The structure found by the current parse: the offsets of its opening and closing brackets, in order. */
public class ParseState {
	private static int[] found;
	private static int count;

	public static void begin(int length) {
		found = new int[16];
		count = 0;
	}

	static void add(int offset) {
		if (found == null)
			return;
		if (count == found.length) {
			int[] grown = new int[count * 2];
			System.arraycopy(found, 0, grown, 0, count);
			found = grown;
		}
		found[count++] = offset;
	}

	public static Object fallback() {
		int[] result = new int[count];
		if (found != null)
			System.arraycopy(found, 0, result, 0, count);
		return result;
	}

	public static void end() {
		found = null;
	}
}
