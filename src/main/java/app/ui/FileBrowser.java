/*
 * Builds a browse-type chooser that takes files and directories, allows several at once, and adds
 * one unchecked checkbox to the accessory panel inherited from FileChooser2; callers read that box
 * through isOptionSelected once the dialog closes.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

class FileBrowser extends FileChooser2 {

    private JCheckBox optionBox;

    public FileBrowser(Component parent) {
        super(TYPE_BROWSE, parent, null, null, null, false);
        setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        setMultiSelectionEnabled(true);

        GBLPanel sl = getPanel();
        optionBox = new JCheckBox(decodeString3(""), false);
        sl.add(optionBox, 33817);
    }

    public boolean isOptionSelected() {
        return optionBox.isSelected();
    }


		/**
		 * XORs each character with one of five keys picked by index modulo 5, so index 7 uses key
		 * 42; a second pass returns the input.
		 */
		private static String decodeString3(String in) {
		char[] xn = in.toCharArray();
		int N = xn.length;

		for (int i = 0; i<N; i++) {
			int key;
			switch(i%5) {
				case 0: key = 18; break;
				case 1: key = 79; break;
				case 2: key = 42; break;
				case 3: key = 48; break;
				case 4: key = 113; break;
				default: key = 0;
			}

			xn[i] ^= key;

		}

		return new String(xn);
	}
	
}
