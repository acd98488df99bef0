/*
 * Builds a folder-type chooser with two modes and the type filters, passing flags 2 so FileChooser
 * adds the status line, and stores the given project.
 */
package app.ui;

import java.awt.Component;

class FileChooserDialog extends FileChooser2 {

	private final Project filterSource;

    public FileChooserDialog(Project document, Component owner) {
        super(TYPE_FOLDER, owner, new String[] { decodeString4(""), decodeString4("")}, decodeString4(""), decodeString4(""), false, true, 2);
		filterSource = document;
	}

	/**
	 * Same XOR scheme as the other decoders, with the key cycling by index modulo 5.
	 */
	private static String decodeString4(String in) {
		char[] xn = in.toCharArray();
		int N = xn.length;

		for (int i = 0; i<N; i++) {
			int key;
			switch(i%5) {
				case 0: key = 102; break;
				case 1: key = 65; break;
				case 2: key = 96; break;
				case 3: key = 32; break;
				case 4: key = 96; break;
				default: key = 0;
			}

			xn[i] ^= key;

		}

		return new String(xn);
	}
	




}
