package app.lang;

import app.ui.Settings;
import classfile.ImportItem;
import classfile.ImportSet;
import classfile.PackageNames;
import lexer.Token;

/** Parses and reads files of one type, and lists the classes a file declares. */
public class BinaryTypeCodec {
	public static String parse(Settings settings, byte[] data, int length, String label) {
		return DefaultCharDecoder.parse(data, length, label);
	}

	public static String read(Settings settings, byte[] data, int length, String label) {
		return DefaultCharDecoder.parse(data, length, label);
	}

	public static ValueReader reader() {
		return null;
	}

	/** the package of a file and the names that follow its class, interface and enum keywords */
	public static ImportSet createResult(Object options, byte[] data, int length, String path) {
		ImportSet result = new ImportSet();
		result.name = PackageNames.find(data, length, null);
		DefaultCharDecoder tokens = new DefaultCharDecoder();
		tokens.reset(null, data, length, path);
		Token token = new Token();
		boolean declares = false;
		while (tokens.nextToken(token) != 0) {
			String text = tokens.textOf(token);
			if (declares && token.type == DefaultCharDecoder.NAME)
				result.names.add(new ImportItem(text));
			declares = text.equals("class") || text.equals("interface") || text.equals("enum");
		}
		return result;
	}
}
