/*
 * Handles the save chooser's matching action by writing a buffer from the selected tab's editor to
 * the chosen file. The chooser's filter name is looked up in ShellOperation's name table to choose
 * the buffer index. After a successful write, the chooser's accepted flag is cleared and the file
 * is revealed.
 */
package app.ui;

import app.check.EditorHost;
import app.check.TextBuffer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class SaveFileListener implements ActionListener {

    private final MainFrame panel;

    SaveFileListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        // This runs before the command check, so the selected tab must be a ViewerCallback for any
        // command, or the cast throws.
        EditorHost editor = ((ViewerCallback) panel.getTabbedPane().getSelectedComponent()).getSelection();

        final String cmd = ev.getActionCommand();
        if (cmd.equals(decode(""))) {
            String name = panel.getSaveChooser().getFilterName();
            // Index 0 is used when no name matches. The search starts at 1, so the table's first
            // name never picks an index.
            int index = 0;

            // The name and index tables are read in parallel: a match at position 2, for example,
            // takes getIndices()[2].
            for (int i = 1; i < ShellOperation.getNames().length; i++)
                if (name.equals(ShellOperation.getNames()[i])) {
                    index = ShellOperation.getIndices()[i];
                    break;
                }

            TextBuffer entry = editor.getBuffer(index);
            File file = panel.getSaveChooser().getSelectedFile();

            if (file != null)
                if (DialogUtils.writeBytesToFile(file, entry.bytes, entry.length, true, panel.getSaveChooser())) {
                    panel.getSaveChooser().setAccepted(false);

                    MainFrame.revealFile(file);
                }
        }
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String value) {
        // Each char is XORed with a key chosen by its index modulo 5, cycling through five fixed
        // values.
        char[] chars = value.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        String result = new String(chars);
        return result;
    }
}
