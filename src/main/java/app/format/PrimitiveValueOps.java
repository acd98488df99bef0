package app.format;

import app.lang.DefaultCharDecoder;

/** The decoder and tokenizer of one file type (see DefaultCharDecoder). */
public class PrimitiveValueOps extends DefaultCharDecoder implements ValueOps {
	private static PrimitiveValueOps instance = new PrimitiveValueOps();

	public static PrimitiveValueOps getInstance() {
		return instance;
	}
}
