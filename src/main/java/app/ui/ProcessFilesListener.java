/*
 * Handles the compare chooser's matching action. It converts the selected files to absolute paths
 * and passes them all to FileChecker.compareDirectory, with the chooser's filter and hidden-files
 * choice, under a wait cursor.
 */
package app.ui;

import app.check.FileChecker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ProcessFilesListener implements ActionListener {

    private final MainFrame panel;

    ProcessFilesListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        final String cmd = ev.getActionCommand();

        if (cmd.equals(decode(""))) {
            File[] files = panel.getCompareChooser().getSelectedFiles();
            // The array holds exactly one path per selected file, in the chooser's selection
            // order.
            String[] paths = new String[files.length];

            for (int i = 0; i < files.length; i++)
                paths[i] = files[i].getAbsolutePath();

            MainFrame.pushWaitCursor();

            // Offset 0 with length paths.length covers the whole array. With no selection both are
            // 0, and compareDirectory is still called.
            FileChecker.compareDirectory(paths, 0, paths.length, panel.getCompareChooser().getFileFilter(), panel
                    .getCompareChooser().getIncludeHidden());

            MainFrame.popWaitCursor();
        }
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String value) {
        // Each char is XORed with one of five fixed keys chosen by its index modulo 5. Index 3,
        // for example, uses 84.
        char[] chars = value.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        String result = new String(chars);
        return result;
    }
}
