/*
 * Handles the select chooser's matching action. It resolves any shortcut in the chosen file and
 * opens the result through MainFrame.openFile, using the chooser's parent component. The chooser's
 * accepted flag is cleared only when that open succeeds.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileSelectListener implements ActionListener {

    private final MainFrame panel;

    FileSelectListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        final String cmd = ev.getActionCommand();
        if (cmd.equals(decode(""))) {
            // If resolveShortcut returns null, the open is skipped entirely and the chooser is
            // left as it is.
            File file = FileUtil.resolveShortcut(panel.getSelectChooser().getSelectedFile());

            if (file != null)
                if (panel.openFile(file, panel.getSelectChooser().getParentComponent(), true, true, true, true))
                    panel.getSelectChooser().setAccepted(false);
        }
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String value) {
        // Each char is XORed with a key chosen by its index modulo 5 from five fixed values. Index
        // 7, for example, uses the key for case 2.
        char[] chars = value.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        String result = new String(chars);
        return result;
    }
}
