/*
 * Handles the open chooser's matching action. The selected file goes to ShellOperation.openFile
 * with the chooser's filter index as flags and an option mask built from the filter name. If that
 * call returns non-null and the chooser dialog is no longer visible, the accepted flag is cleared.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileListener implements ActionListener {

    private final MainFrame panel;

    OpenFileListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        final String cmd = ev.getActionCommand();

        if (cmd.equals(decode(""))) {
            File file = panel.getOpenChooser().getSelectedFile();

            // Shortcuts are resolved only for the one named filter, so other filters open the file
            // exactly as selected.
            if (panel.getOpenChooser().getFilterName().equals(decode("")))
                file = FileUtil.resolveShortcut(file);

            int flags = panel.getOpenChooser().getFilterIndex();

            // The option mask always has bits 1 and 2 set and adds 4 for the same named filter,
            // giving either 1|2 = 3 or 1|4|2 = 7.
            if (file != null
                    && ShellOperation.openFile(file.getAbsolutePath(), flags, 1
                            | (panel.getOpenChooser().getFilterName().equals(decode("")) ? 4
                                    : 0) | 2,
                            panel.getOpenChooser(), 0L) != null)
                if (!panel.getOpenChooser().getDialog().isVisible()) {
                    panel.getOpenChooser().setAccepted(false);
                }
        }
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String value) {
        // Each char is XORed with a key chosen by its index modulo 5, and repeating the same keys
        // restores the input.
        char[] chars = value.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        String result = new String(chars);
        return result;
    }
}
