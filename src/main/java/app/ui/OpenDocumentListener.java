/*
 * Handles the document chooser's matching action. It opens the chosen file as a Project, records
 * the file's parent as the recent directory and opens the file in the panel. If a Project is then
 * found for the file, it refreshes that Project and shows its add-files dialog when the chooser's
 * options ask for them. Nothing after Project.open runs unless that call returns true.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenDocumentListener implements ActionListener {

    private final MainFrame panel;

    OpenDocumentListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {

        final String cmd = ev.getActionCommand();

        if (cmd.equals(decode(""))) {
            File file = panel.getDocumentChooser().getSelectedFile();

            if (file != null)
                if (Project.open(file, panel.getDocumentChooser().getParentComponent(), false)) {
                    MainFrame.setRecentDir(file.getParentFile());
                    // findByFile may still return null. In that case the refresh and the dialog
                    // are skipped, but the accepted flag below is still cleared.
                    panel.openFile(file, this.panel, true, true, false, true);

                    Project window = Project.findByFile(file);

                    if (window != null) {
                        // The refresh and the dialog are independent checks, so either, both or
                        // neither can happen.
                        if (panel.getDocumentChooser().shouldRefresh())
                            window.showAndRefresh(true, true, true, false);

                        if (panel.getDocumentChooser().shouldShow())
                            window.showAddFilesDialog((Component) this.panel);
                    }

                    panel.getDocumentChooser().setAccepted(false);
                }
        }
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String value) {
        // Each char is XORed with the key for its index modulo 5, so a string longer than five
        // chars reuses the same five keys.
        char[] chars = value.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        String result = new String(chars);
        return result;
    }
}
