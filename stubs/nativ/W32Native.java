package nativ;

/**
 * Stand-in for the Windows native helper library: environment look-up only;
 * the Windows queries answer with the error marker (first character) and a message.
 */
public class W32Native {
	public static String getEnv(String name) {
		return System.getenv(name);
	}

	public static String a(String query) {
		return "-not available";
	}
}
