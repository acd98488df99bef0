package app.format;

import app.lang.DefaultCharDecoder;
import app.ui.Settings;

/** Reads files of one type (see DefaultCharDecoder.parse). */
public class DescribedValueFormatter {
	public static String format(Settings settings, byte[] data, int length, String label) {
		return DefaultCharDecoder.parse(data, length, label);
	}
}
