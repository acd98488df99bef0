/*
 * Handles the process chooser's matching action. It converts the selected files to absolute paths
 * and hands them to FileChecker.scanFilesAsync with a true flag and the chooser's filter, under a
 * wait cursor.
 */
package app.ui;

import app.check.FileChecker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ProcessSelectedFilesListener implements ActionListener {

    private final MainFrame panel;

    ProcessSelectedFilesListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        final String cmd = ev.getActionCommand();

        if (cmd.equals(decode(""))) {
            File[] files = panel.getProcessChooser().getSelectedFiles();
            // The array has one absolute path per selected file, in selection order, and is empty
            // when nothing is selected.
            String[] names = new String[files.length];

            for (int i = 0; i < files.length; i++)
                names[i] = files[i].getAbsolutePath();

            MainFrame.pushWaitCursor();

            // The wait cursor is popped as soon as scanFilesAsync returns, so it covers only the
            // call itself.
            FileChecker.scanFilesAsync(names, true, panel.getProcessChooser().getFileFilter());

            MainFrame.popWaitCursor();
        }
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String value) {
        // Each char is XORed with a key chosen by its index modulo 5. Index 4 and index 9, for
        // example, both use 75.
        char[] chars = value.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        String result = new String(chars);
        return result;
    }
}
