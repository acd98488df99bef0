package classfile;

import app.ui.Settings;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the source formatter (no served package provides it): re-indents each line by
 * the depth of the brackets before it (the offsets of the brackets come from the parse its
 * callers pass) and drops blanks at line ends. Options: 0 indents with tabs, 2 by four spaces
 * instead of two, 3 keeps no more than one empty line in a row. Added blanks carry the flag 0x80.
 */
public class TextFormatter {

	public static FormatResult format(Settings options, byte[] source, int length, int[] parse) {
		ByteArrayOutputStream text = new ByteArrayOutputStream(length + 16);
		StringBuffer flags = new StringBuffer(length + 16);
		int depth = 0;
		int next = 0;
		int blankLines = 0;
		for (int pos = 0; pos < length && source[pos] != 0; ) {
			int end = pos;
			while (end < length && source[end] != 0 && source[end] != '\n') end++;
			int first = pos;
			while (first < end && (source[first] == ' ' || source[first] == '\t')) first++;
			int last = end;
			while (last > first && (source[last - 1] & 0xff) <= ' ') last--;
			int indent = depth;
			int lead = first;
			for (; parse != null && next < parse.length && parse[next] < end; next++) {
				boolean open = "([{".indexOf(source[parse[next]]) >= 0;
				depth += open ? 1 : -1;
				if (!open && parse[next] == lead++)
					indent--;
			}
			indent = Math.max(indent, 0) * (options.getBool(0) ? 1 : options.getBool(2) ? 4 : 2);
			for (int i = 0; first < last && i < indent; i++) {
				text.write(options.getBool(0) ? '\t' : ' ');
				flags.append((char)0x80);
			}
			text.write(source, first, last - first);
			for (int i = first; i < last; i++)
				flags.append((char)0);
			blankLines = first < last ? 0 : blankLines + 1;
			if (end < length && source[end] == '\n' && (blankLines < 2 || !options.getBool(3))) {
				text.write('\n');
				flags.append((char)0);
			}
			pos = end < length && source[end] == '\n' ? end + 1 : end;
		}
		FormatResult result = new FormatResult();
		result.length = text.size();
		text.write(0);
		flags.append((char)0);
		result.text = text.toByteArray();
		result.attributes = flags.toString().toCharArray();
		return result;
	}
}
