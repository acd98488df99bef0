package app.lang;

import app.ui.Settings;

/** Parses files of one type (see DefaultCharDecoder.parse). */
public class StringTypeCodec {
	public static String parse(Settings settings, byte[] data, int length, String label) {
		return DefaultCharDecoder.parse(data, length, label);
	}
}
