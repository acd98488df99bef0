package classfile;

import app.lang.DefaultCharDecoder;
import lexer.Token;

/** Stand-in: the tokenizer of class sources and the package a source file declares. */
public class PackageNames extends DefaultCharDecoder {
	private static PackageNames instance = new PackageNames();

	public static PackageNames getInstance() {
		return instance;
	}

	/** the dotted name after the package keyword, or "" where there is none */
	public static String find(byte[] data, int length, Object options) {
		PackageNames tokens = new PackageNames();
		tokens.reset(null, data, length, null);
		Token token = new Token();
		if (tokens.nextToken(token) == 0 || !tokens.textOf(token).equals("package"))
			return "";
		StringBuffer name = new StringBuffer();
		while (tokens.nextToken(token) != 0 && !tokens.textOf(token).equals(";"))
			name.append(tokens.textOf(token));
		return name.toString();
	}
}
