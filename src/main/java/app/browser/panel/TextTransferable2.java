/*
 * Puts two strings on the clipboard at once. One is wrapped in TextData under
 * TextTransferable.payloadFlavor, and the other is wrapped in SerialTextData under TEXT_FLAVOR.
 * getTransferData picks the wrapper by comparing the requested flavor with the entries of the
 * flavors array.
 */
package app.browser.panel;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TextTransferable2 implements Transferable, ClipboardOwner {

	private String text;

	/**
	 * Its representation class is SerialTextData, which matches the object getTransferData returns
	 * for it.
	 */
	public static DataFlavor TEXT_FLAVOR = new DataFlavor(
		new SerialTextData().getClass(), decodeString("")
	);
	private static final int TEXT_INDEX = 0;
	private final static int OBJECT_INDEX = 1;

	/**
	 * TEXT_INDEX and OBJECT_INDEX index this array, so reordering it would swap which wrapper each
	 * flavor returns.
	 */
	DataFlavor[] flavors = {
		TextTransferable.payloadFlavor, TEXT_FLAVOR
	};

	private TextData textData = new TextData();
	private SerialTextData serialData;

	public TextTransferable2(String text, String serialText) {
		textData.text = text;
		serialData = new SerialTextData();
		serialData.text = serialText;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		for (int i = 0; i < flavors.length; i++) {
			if (flavor.equals(flavors[i])) {
				return true;
			}
		}
		return false;
	}

	public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(flavors[TEXT_INDEX])) {
			return textData;
		} else if (flavor.equals(flavors[OBJECT_INDEX])) {
			return serialData;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	/**
	 * After clipboard ownership is lost, both wrappers are dropped, so later getTransferData calls
	 * return null for the supported flavors.
	 */
	public void lostOwnership(java.awt.datatransfer.Clipboard clipboard, Transferable contents) {
		textData = null;
		serialData = null;
	}

	private static String decodeString(String s) {
		final char[] c = s.toCharArray();
		char b;
		for(int i=0, l=c.length; i<l;) {
			switch(i++%5) {
				case 0 : b = 94; break;
				case 1 : b = 81; break;
				case 2 : b = 67; break;
				case 3 : b = 45; break;
				default : b = 30; break;
			}
			c[i-1] = (char) (c[i-1] ^ b);
		}
		return new String(c);
	}

}
