package app.lang;

/** The decoder and tokenizer of one file type (see DefaultCharDecoder). */
public class ArrayTypeSyntax extends DefaultCharDecoder {
	private static ArrayTypeSyntax instance = new ArrayTypeSyntax();

	public static ArrayTypeSyntax getInstance() {
		return instance;
	}
}
