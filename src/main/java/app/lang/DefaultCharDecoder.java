package app.lang;

import app.ui.Settings;
import core.CharStream;
import lexer.Token;

/**
 * Plain stand-in for the per-language decoders, tokenizers and parsers: bytes are shown as
 * Latin-1 characters, tokens are names, numbers, quoted literals and single punctuation marks
 * (comments and blanks are skipped), and a parse checks that brackets nest.
 */
public class DefaultCharDecoder implements CharDecoder, CharStream {
	public static final int NAME = 1;
	public static final int NUMBER = 2;
	public static final int LITERAL = 3;

	private byte[] data;
	private int length;
	private int pos;

	public int decode(Settings settings, byte[] data, char[] out, int offset, int length, DecodeContext extra) {
		int count = Math.min(length, out.length);
		for (int i = 0; i < count; i++)
			out[i] = (char) (data[offset + i] & 0xff);
		return count;
	}

	public void reset(Settings settings, byte[] data, int length, String path) {
		this.data = data;
		this.length = length;
		pos = 0;
	}

	private int at(int i) {
		return i < length ? data[i] & 0xff : 0;
	}

	public int nextToken(Token token) {
		for (;;) {
			while (at(pos) != 0 && at(pos) <= ' ')
				pos++;
			if (at(pos) == '/' && at(pos + 1) == '/') {
				while (at(pos) != 0 && at(pos) != '\n')
					pos++;
			}
			else if (at(pos) == '/' && at(pos + 1) == '*') {
				pos += 2;
				while (at(pos) != 0 && !(at(pos) == '*' && at(pos + 1) == '/'))
					pos++;
				if (at(pos) != 0)
					pos += 2;
			}
			else
				break;
		}
		int c = at(pos);
		if (c == 0)
			return 0;
		int start = pos++;
		int type;
		if (Character.isLetter((char) c) || c == '_' || c == '$') {
			while (Character.isLetterOrDigit((char) at(pos)) || at(pos) == '_' || at(pos) == '$')
				pos++;
			type = NAME;
		}
		else if (Character.isDigit((char) c)) {
			while (Character.isLetterOrDigit((char) at(pos)) || at(pos) == '.')
				pos++;
			type = NUMBER;
		}
		else if (c == '"' || c == '\'') {
			while (at(pos) != 0 && at(pos) != c && at(pos) != '\n')
				pos += at(pos) == '\\' && at(pos + 1) != 0 ? 2 : 1;
			if (at(pos) == c)
				pos++;
			type = LITERAL;
		}
		else
			type = 0x100 + c;
		token.type = type;
		token.start = start;
		token.length = pos - start;
		return type;
	}

	/** the text of a token */
	protected String textOf(Token token) {
		return new String(data, token.start, token.length, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/**
	 * Parses a file: records the offsets of its brackets in ParseState and returns null, or returns
	 * a message when a bracket does not match.
	 */
	public static String parse(byte[] data, int length, String label) {
		DefaultCharDecoder tokens = new DefaultCharDecoder();
		tokens.reset(null, data, length, label);
		Token token = new Token();
		StringBuffer open = new StringBuffer();
		int type;
		while ((type = tokens.nextToken(token)) != 0) {
			int c = type - 0x100;
			if (c == '(' || c == '[' || c == '{') {
				open.append((char) c);
				ParseState.add(token.start);
			}
			else if (c == ')' || c == ']' || c == '}') {
				int last = open.length() - 1;
				if (last < 0 || "([{".indexOf(open.charAt(last)) != ")]}".indexOf(c))
					return label + ": unmatched " + (char) c + " at line " + lineOf(data, token.start);
				open.setLength(last);
				ParseState.add(token.start);
			}
		}
		if (open.length() > 0)
			return label + ": unclosed " + open.charAt(open.length() - 1);
		return null;
	}

	private static int lineOf(byte[] data, int offset) {
		int line = 1;
		for (int i = 0; i < offset; i++)
			if (data[i] == '\n')
				line++;
		return line;
	}
}
