package app.lang;

import app.ui.Settings;

/** Parses and reads files of one type (see DefaultCharDecoder.parse). */
public class CharTypeCodec {
	public static String parse(Settings settings, byte[] data, int length, String label) {
		return DefaultCharDecoder.parse(data, length, label);
	}

	public static String read(Settings settings, byte[] data, int length, String label) {
		return DefaultCharDecoder.parse(data, length, label);
	}

	public static ValueReader reader() {
		return null;
	}
}
