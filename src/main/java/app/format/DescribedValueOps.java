package app.format;

import app.lang.DefaultCharDecoder;

/** The decoder and tokenizer of one file type (see DefaultCharDecoder). */
public class DescribedValueOps extends DefaultCharDecoder implements ValueOps {
	private static DescribedValueOps instance = new DescribedValueOps();

	public static DescribedValueOps getInstance() {
		return instance;
	}
}
