/*
 * Clipboard contents that offer text plus encoded data. The string and plain-text flavors come
 * from StringSelection. Three further flavors return a stream of the document that
 * PostScriptPrinter.buildDocument makes from the data, and the object flavor returns the primary
 * EncodedData2 itself. When secondary data is given, it is used for the document flavors in place
 * of the primary. Flavor names and types are built once, when the class loads.
 */
package app.check;

import app.ui.PostScriptPrinter;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;


public class TextSelectionTransfer extends StringSelection
							implements Transferable, ClipboardOwner {
	/**
	 * A flavor for serialized EncodedData2 objects, as DataFlavor builds from a class.
	 */
	public static DataFlavor objectFlavor =
		new DataFlavor(new EncodedData2().getClass(), decrypt(""));

	public static DataFlavor encryptedFlavor =
		flavor(decrypt(""), decrypt(""));

	public static DataFlavor compressedFlavor =
		flavor(decrypt(""), decrypt(""));

	public static DataFlavor imageFlavor =
			flavor(decrypt(""), decrypt(""));


	private static final int STRING_FLAVOR_INDEX = 0;


	private static final int PLAIN_FLAVOR_INDEX = 1;
	private static final int ENCRYPTED_FLAVOR_INDEX = 2;

	private static final int COMPRESSED_FLAVOR_INDEX = 3;
	private static final int IMAGE_FLAVOR_INDEX = 4;
	private static final int OBJECT_FLAVOR_INDEX = 5;

	/**
	 * Order matters: the *_FLAVOR_INDEX constants pick entries from this array by position.
	 */
	private DataFlavor[] flavors = {DataFlavor.stringFlavor, DataFlavor.plainTextFlavor,
							encryptedFlavor, compressedFlavor, imageFlavor,
							objectFlavor};

	private EncodedData2 primaryData;
	private EncodedData2 secondaryData;


	/**
	 * Text only: primaryData has no bytes, so only the two text flavors are reported as supported.
	 */
	public TextSelectionTransfer(String s) {
		super(s);
		primaryData = new EncodedData2();
	}

	public TextSelectionTransfer(byte[] bytes, char[] chars, int length, String s) {
		this(bytes, chars, length, null, null, 0, s);
	}

	public TextSelectionTransfer(byte[] bytes, char[] chars, int length,
								byte[] bytes2, char[] chars2, int length2, String s) {
		super(s);
		primaryData = new EncodedData2();
		primaryData.bytes = bytes;
		primaryData.chars = chars;
		primaryData.length = length;
		// Secondary data is kept only when bytes2 is non-null.
		if (bytes2 != null) {
			secondaryData = new EncodedData2();
			secondaryData.bytes = bytes2;
			secondaryData.chars = chars2;
			secondaryData.length = length2;
		}
	}

	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		for (int i = 0; i < flavors.length; i++)
			if (flavor.equals(flavors[i])) {
				// Non-text flavors count as supported only when primaryData holds bytes.
				if (i == OBJECT_FLAVOR_INDEX ||
					i == ENCRYPTED_FLAVOR_INDEX ||
					i == COMPRESSED_FLAVOR_INDEX ||
					i == IMAGE_FLAVOR_INDEX) {
						if (primaryData.bytes == null)
							return false;
				}
				return true;
			}
		return false;
	}

	public synchronized Object getTransferData(DataFlavor df)
								throws UnsupportedFlavorException, IOException {
		if (df.equals(flavors[STRING_FLAVOR_INDEX]) ||
			df.equals(flavors[PLAIN_FLAVOR_INDEX]))
			return super.getTransferData(df);

		if (df.equals(flavors[ENCRYPTED_FLAVOR_INDEX]) ||
			df.equals(flavors[COMPRESSED_FLAVOR_INDEX]) ||
			df.equals(flavors[IMAGE_FLAVOR_INDEX])) {
				// The document is built again on each call and returned as a stream of its bytes
				// in the platform default charset.
				EncodedData2 encodedData = (secondaryData != null) ?
							secondaryData : primaryData;
				StringBuffer ps = PostScriptPrinter.buildDocument(encodedData.bytes,
								encodedData.chars, encodedData.length,
								decrypt(""), 12,
								true, false);
				ByteArrayInputStream bais = new ByteArrayInputStream(new String(ps).getBytes());
				return bais;
		}

		if (df.equals(flavors[OBJECT_FLAVOR_INDEX])) {
			return primaryData;
		}

		throw new UnsupportedFlavorException(df);
	}

	public void lostOwnership(Clipboard clip, Transferable contents) {
		// Drops the primary data once another owner takes the clipboard.
		primaryData = null;
	}

	// a flavour of the given type; a type that cannot be read gives a stream of the data
	private static DataFlavor flavor(String mimeType, String name) {
		try {
			return new DataFlavor(mimeType, name);
		} catch (IllegalArgumentException e) {
			return new DataFlavor(java.io.InputStream.class, name);
		}
	}

	/**
	 * Same index-mod-5 XOR as in MarkupParser, with its own five key chars.
	 */
	private static String decrypt(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0, imax = chars.length; i < imax; i++)
			chars[i] ^= (i % 5) == 0 ? 'Z' : (i % 5) == 1 ? '{' :
				(i % 5) == 2 ? '0' : (i % 5) == 3 ? '9' : '!';
		return new String(chars);
	}

}
