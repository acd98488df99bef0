/*
 * Turns brace-grouped markup with backslash control words into output bytes. Each output byte is
 * paired with a char flag that is 0x80 while charState is on and 0 otherwise. parseStream reads a
 * whole stream into memory and hands it to parseBytes. parseBytes walks the bytes once, keeping a
 * stack of ParseState objects for nested groups, and calls scanName, skipGroup and hexDigit for
 * control words, skipped groups and hex escapes. Text inside a command group is not output; it is
 * collected up to each ';' and stored as a Boolean at the current argument index.
 */
package app.check;

import app.ui.DialogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Stack;


public class MarkupParser {
	/**
	 * Shared instance made lazily by getInstance; paramValue and paramLength belong to it, so
	 * every parse run on it uses the same two fields.
	 */
	private static MarkupParser instance;
	private static final int STATE_TEXT = 0;
	private static final int STATE_COMMAND = 1;
	private static final int STATE_ARGUMENT = 2;
	private static final int STATE_GROUP = 3;

	/**
	 * Both are set by scanName and read right after each call: the number after a control word's
	 * name (0 if none, negated after '-') and the count of name letters stored.
	 */
	private int paramValue;
	private int paramLength;

	/**
	 * Creates the instance on the first call and returns that same object on every later one.
	 */
	public static MarkupParser getInstance() {
		if (instance == null)
			instance = new MarkupParser();
		return instance;
	}

	public EncodedData2 parseStream(InputStream in) {
		// The buffer starts at 1000 bytes and doubles each time it fills, e.g. 1000 to 2000 once
		// 1000 bytes are read, so every read asks for at least one byte until the stream returns
		// -1.
		byte[] tmpBytes = new byte[1000];
		int readMax = tmpBytes.length, readCount = 0, readSize;
		try {
			while ((readSize = in.read(tmpBytes, readCount, readMax - readCount)) >= 0) {
				readCount += readSize;
				if (readCount >= readMax) {
					byte[] tmpBytes2 = new byte[readMax * 2];
					System.arraycopy(tmpBytes, 0, tmpBytes2, 0, readMax);
					tmpBytes = tmpBytes2;
					readMax *= 2;
				}
			}
		} catch (IOException e) {
			// A read error gives null rather than partial output.
			return null;
		}

		return parseBytes(tmpBytes, readCount);
	}

	public EncodedData2 parseBytes(byte[] tmpBytes, int length) {
		char[] nameChars = new char[32];
		Stack stack = new Stack();
		ParseState state = new ParseState();
		int argCount = 0;
		StringBuffer printBuff = new StringBuffer();
		int printCount = 0;
		ArrayList gatheredArgs = new ArrayList();
		boolean charState = false;
		// Each input byte yields at most one output byte, since escapes and control words consume
		// two or more, so arrays of the input length always suffice; data.length is the count
		// actually written.
		byte[] bytes2 = new byte[length];
		char[] chars2 = new char[length];
		int count2 = 0;

		// Input ends at the first zero byte, if there is one.
		for (int i = 0; i < length; i++)
			if (tmpBytes[i] == 0) {
				length = i;
				break;
			}

		int uidLength = 0, i = 0;
		// i always points at the next unread byte and count2 at the next free output slot.
		parseLoop: while (i < length) {
			int value;
			int byteValue = tmpBytes[i++];
			int count2Base = count2;
			switch (byteValue) {
				// An opening brace saves the current state and starts a child that inherits its
				// value and turns command state into argument state.
				case '{':
					stack.push(state);
					state = new ParseState(state);
					uidLength = 0;
					break;

				case '}':
					// An unmatched closing brace ends parsing with whatever was written so far.
					if (stack.empty())
						break parseLoop;
					state = (ParseState)stack.pop();
					uidLength = 0;
					break;

				case '\\':
					// A backslash as the last byte ends parsing.
					if (i >= length)
						break parseLoop;
					if (tmpBytes[i] >= 'a' && tmpBytes[i] <= 'z') {
						uidLength = 0;
						// scanName moves i past the name, its number and one space, and sets
						// paramLength and paramValue, which are used just below.
						i = scanName(tmpBytes, length, i, nameChars);
						String uidString = new String(nameChars, 0, paramLength);
						if (uidString.equals(decrypt("")) ||
							uidString.equals(decrypt("")) ||
							uidString.equals(decrypt("")) ||
							uidString.equals(decrypt(""))) {
								// skipGroup leaves i on the brace closing the current group, so
								// the next pass still pops the state for it.
								i = skipGroup(tmpBytes, length, i);
						} else
						if (uidString.equals(decrypt(""))) {
							// Marks the current group as a command group; its text goes to
							// printBuff instead of the output.
							state.state = STATE_COMMAND;
							printBuff.setLength(0);
						} else
						if (uidString.equals(decrypt(""))) {
							i = skipGroup(tmpBytes, length, i);
						} else
						if (uidString.equals(decrypt(""))) {
							value = paramValue;
						} else
						if (uidString.equals(decrypt("")) ||
							uidString.equals(decrypt(""))) {
							// Line breaks from control words are written only in plain-text
							// groups.
							if (state.state == STATE_TEXT) {
								bytes2[count2] = '\n';
								chars2[count2++] = charState ? (char)0x80 : 0;
							}
						} else
						if (uidString.equals("")) {
							if (state.state == STATE_COMMAND || state.state == STATE_ARGUMENT)
								argCount = paramValue;
							else
							try {
								charState = ((Boolean)gatheredArgs.get(paramValue)).booleanValue();
							} catch (IndexOutOfBoundsException e) { }
						} else
						if (uidString.equals(decrypt(""))) {
							state.value = paramValue;
						} else
						if (uidString.equals("")) {
							bytes2[count2] = DialogUtils.charToByte((char)paramValue);
							chars2[count2++] = charState ? (char)0x80 : 0;
							uidLength = state.value;
							count2Base = count2;
						}
						break;
					}
					// For a backslash before any other byte, the cases below apply; an unlisted
					// byte is not consumed and is read as ordinary text on the next pass.
					switch (tmpBytes[i]) {
						case '_':
						++i;
						bytes2[count2] = '-';
						chars2[count2++] = charState ? (char)0x80 : 0;
						break;

						case '~':
						++i;
						bytes2[count2] = ' ';
						chars2[count2++] = charState ? (char)0x80 : 0;
						break;

						case '{':
						case '}':
						case '\\':
						bytes2[count2] = tmpBytes[i++];
						chars2[count2++] = charState ? (char)0x80 : 0;
						break;

						case '\'':
						// Two hex digits give one byte, e.g. \'4a gives 4*16+10 = 74. With fewer
						// than two bytes left, a space is written and i passes the end, which
						// stops the loop.
						value = ' ';
						if (i + 2 < length)
							value = hexDigit(tmpBytes[i + 1]) * 16 + hexDigit(tmpBytes[i + 2]);
						bytes2[count2] = (byte)value;
						chars2[count2++] = charState ? (char)0x80 : 0;
						i += 3;
						break;

						case '*':
						// \* skips the rest of the enclosing group.
						uidLength = 0;
						i = skipGroup(tmpBytes, length, i);
						break;
					}
					break;

				// Raw line feeds and carriage returns are dropped.
				case 0x0a:
				case '\r':
				break;

				default:
				if (state.state == STATE_COMMAND || state.state == STATE_ARGUMENT) {
					// In a command group each ';' ends an entry. printBuff is compared with two
					// names and the result is stored at index argCount, padding with false. E.g.
					// argCount 3 with one entry adds three and sets index 3.
					if (byteValue == ';') {
						Boolean isAsian = new Boolean((printBuff.toString().equals(decrypt(""))) || (printBuff.toString().equals(decrypt(""))));
						while (argCount >= gatheredArgs.size())
							gatheredArgs.add(new Boolean(false));
						gatheredArgs.set(argCount, isAsian);
						printBuff.setLength(0);
					} else
						printBuff.append((char)(byteValue & 0xff));
				} else {
					// Outside command groups the byte is copied unchanged and flagged by
					// charState.
					bytes2[count2] = (byte)byteValue;
					chars2[count2++] = charState ? (char)0x80 : 0;
				}
			}
			// drop up to uidLength characters written in this step
			while (uidLength > 0 && count2 > count2Base) {
				--uidLength;
				--count2;
			}
		}
		EncodedData2 data = new EncodedData2();
		data.bytes = bytes2;
		data.chars = chars2;
		data.length = count2;
		return data;
	}

	/**
	 * Reads lowercase letters from i, keeping at most nameChars.length (32) but consuming all of
	 * them. It then reads an optional '-' and decimal digits, and takes one space as the
	 * delimiter. E.g. "ab-12 x" stores "ab", sets paramValue to -12 and returns the index of x.
	 */
	private int scanName(byte[] buff, int length, int i, char[] nameChars) {
		int nameLength = 0, sign = 0;
		while (i < length && buff[i] >= 'a' && buff[i] <= 'z') {
			if (nameLength < nameChars.length)
				nameChars[nameLength++] = (char)buff[i];
			++i;
		}
		if (i < length && buff[i] == '-') {
			sign = 1;
			++i;
		}
		paramValue = 0;
		while (i < length && (buff[i] >= '0' && buff[i] <= '9'))
			paramValue = (paramValue * 10) + (buff[i++] - '0');
		if (sign != 0)
			paramValue = -paramValue;
		if (i < length && (buff[i] == ' '))
			++i;
		paramLength = nameLength;

		return i;
	}

	/**
	 * Starts at depth 1, as if just inside a group, and returns the index of the brace that closes
	 * it, or length if there is none. A backslash skips the byte after it, so escaped braces do
	 * not change the depth.
	 */
	private int skipGroup(byte[] buff, int length, int i) {
		int depth = 1;
		while (i < length) {
			if (buff[i] == '{')
				++depth;
			else
			if (buff[i] == '}') {
				if (--depth == 0)
					break;
			}
			if (buff[i] == '\\')
				++i;
			++i;
		}
		return i;
	}

	/**
	 * Maps '0'-'9' to 0-9 and letters in either case by alphabet position from 10, e.g. 'c' to 12;
	 * any other byte gives 0.
	 */
	private int hexDigit(byte digit) {
		if (digit >= '0' && digit <= '9')
			return digit - '0';
		if (digit >= 'a' && digit <= 'z')
			return digit - 'a' + 10;
		if (digit >= 'A' && digit <= 'Z')
			return digit - 'A' + 10;
		return 0;
	}

	/**
	 * XORs each char with a key char chosen by its index mod 5; applying it twice restores the
	 * input.
	 */
	private static String decrypt(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0, imax = chars.length; i < imax; i++)
			chars[i] ^= (i % 5) == 0 ? 'Y' : (i % 5) == 1 ? 'Y' :
				(i % 5) == 2 ? '\n' : (i % 5) == 3 ? '\016' : '\\';
		return new String(chars);
	}
}
