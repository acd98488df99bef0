package app.lang;

/** The structure found by the current read. */
public class ReadState {
	public static void begin(int length) {
		ParseState.begin(length);
	}

	public static Object fallback(ValueReader reader) {
		return ParseState.fallback();
	}

	public static void end() {
		ParseState.end();
	}
}
