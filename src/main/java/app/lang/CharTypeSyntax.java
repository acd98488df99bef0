package app.lang;

/** The decoder and tokenizer of one file type (see DefaultCharDecoder). */
public class CharTypeSyntax extends DefaultCharDecoder {
	private static CharTypeSyntax instance = new CharTypeSyntax();

	public static CharTypeSyntax getInstance() {
		return instance;
	}
}
