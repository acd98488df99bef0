package app.lang;

/** The decoder and tokenizer of one file type (see DefaultCharDecoder). */
public class StringTypeSyntax extends DefaultCharDecoder {
	private static StringTypeSyntax instance = new StringTypeSyntax();

	public static StringTypeSyntax getInstance() {
		return instance;
	}
}
