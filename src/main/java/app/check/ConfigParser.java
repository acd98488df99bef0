/*
 * Reads a newline-separated configuration string in which only the first character of each line is
 * a key. Keys c, e and h read one number through DialogUtils.parseNumber into width, height and
 * margin, and keys a, f and g read an integer array through DialogUtils.parseIntArray into
 * xValues, yValues and zValues. A negative index from either parser sets invalid and stops
 * parsing, so fields set by earlier lines keep their values.
 */
package app.check;

import app.ui.DialogUtils;
import app.ui.IntArrayHolder;
import app.ui.SizeRecord;

class ConfigParser {
	public int width;
	public int height;
	public int margin = 0;
	public int xValues[];
	public int yValues[];
	public int zValues[];
	public boolean  invalid;
/**
 * A null config returns at once, leaving width and height at 0, margin at 0, the arrays null and
 * invalid false.
 */
public ConfigParser(String config) {
		if(config==null)
			return;
		int i, j, length;
		char c;
	
		length = config.length();
		// These holders are made once and reused for every line; each parser writes its result
		// into them and returns the index where it stopped.
		SizeRecord c_size = new SizeRecord();
		IntArrayHolder f_flds = new IntArrayHolder();
		for (i = 0; i < length; i++) {
			c = config.charAt(i);
			if ((c == 'c') || (c == 'e') || (c == 'h')) {
				i = DialogUtils
						.parseNumber(config, i + 1, c_size);
				if (i < 0) {
					
					this.invalid = true;
					return;
				}
				if (c == 'c') {
					width = c_size.count;
				} else if (c == 'e') {
					height = c_size.count;
				} else if (c == 'h') {
					margin = c_size.count;
				}
			} else if ((c == 'a') || (c == 'f') || (c == 'g')) {
				i = DialogUtils.parseIntArray(config, i + 1, f_flds);
				if (i < 0) {
					
					this.invalid = true;
					return;
				}
				if (f_flds.values != null) {
					if (c == 'a') {
						xValues = f_flds.values;
					} else if (c == 'f') {
						yValues = f_flds.values;
					} else if (c == 'g') {
						zValues = f_flds.values;
					}
				}
				// Clearing the holder stops a later array key whose parse yields no values from
				// reusing the previous line's array.
				f_flds.values = null;
			}

			if (i >= length) {

				break;
			}
			// The newline search starts at the current index, so an empty line (i already on '\n')
			// jumps straight on; the loop's i++ then steps past the newline to the next line's key
			// character.
			j = config.indexOf('\n', i);
			if (j == -1) {

				break;
			}
			i = j;
		}
	}
}
