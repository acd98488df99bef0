package app.ui;

import app.check.EditorEntry;
import app.check.EditorHost;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class SaveFileListener implements ActionListener {

    private final MainFrame panel;

    SaveFileListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        EditorHost editor = panel.getEditorHost().current();

        final String cmd = ev.getActionCommand();
        if (cmd.equals(decode(""))) {
            String name = panel.getSaveChooser().getFilterName();
            int index = 0;

            for (int i = 1; i < MainFrame.getFilterNames().length; i++)
                if (name.equals(MainFrame.getFilterNames()[i])) {
                    index = MainFrame.getFilterCodes()[i];
                    break;
                }

            EditorEntry entry = editor.getEntry(index);
            File file = panel.getSaveChooser().getSelectedFile();

            if (file != null)
                if (DialogUtils.saveWithCheck(file, entry.path, entry.flag, true, panel.getSaveChooser())) {
                    panel.getSaveChooser().setApproved(false);

                    MainFrame.revealFile(file);
                }
        }
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String value) {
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
