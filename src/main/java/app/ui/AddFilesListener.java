/*
 * Handles the add-files chooser's action. When the command matches, it gathers the chosen files,
 * adds every file from Project if the include-dirs option is set, and passes the list to
 * MainFrame.processFiles with the chooser's type, depth, recursion, link, count and filter
 * settings. The chooser's settings are then committed. The work runs between a pushed and a popped
 * wait cursor.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

class AddFilesListener implements ActionListener {

    private final MainFrame panel;

    AddFilesListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        final String cmd = ev.getActionCommand();

        if (cmd.equals(decode(""))) {
            MainFrame.pushWaitCursor();

            File[] files = panel.getAddChooser().getSelectedFiles();
            // The files are copied into an ArrayList because Arrays.asList gives a fixed-size
            // list, and the add and addAll calls below would fail on it.
            ArrayList<File> list = new ArrayList<File>(Arrays.asList(files));

            // With include-dirs set, every file from Project.getAllFiles is appended after the
            // selected ones, and duplicates are kept.
            if (panel.getAddChooser().isIncludeDirs())
                list.addAll(Project.getAllFiles());

            // If nothing was selected or added, the chooser's current directory is used instead,
            // so processFiles never receives an empty list.
            if (list.size() == 0)
                list.add(panel.getAddChooser().getCurrentDirectory());

            panel.processFiles(list, panel.getAddChooser().getTypeName(), panel.getAddChooser().getDepth(), panel
                    .getAddChooser().isRecursive(), panel.getAddChooser().isFollowLinks(), panel.getAddChooser()
                    .getMaxCount(), panel.getAddChooser().getFileFilter());

            panel.getAddChooser().commit();

            MainFrame.popWaitCursor();
        }
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String value) {
        // Each char is XORed with a key chosen by its index modulo 5, cycling through five fixed
        // values, so a second pass with the same keys returns the input.
        char[] chars = value.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        String result = new String(chars);
        return result;
    }
}
