/*
 * Handles the open chooser's approve action. When the command matches the decoded constant, the
 * selected file goes through FileUtil.resolveShortcut and is handed to JarManagerDialog.openJar,
 * and the chooser closes only if that open succeeds.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ChooserApproveListener implements ActionListener {
    private final JarManagerDialog chooser;

    ChooserApproveListener(JarManagerDialog chooser) {
        this.chooser = chooser;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(decode(""))) {
            File selected = FileUtil.resolveShortcut(JarManagerDialog.getOpenChooser(chooser).getSelectedFile());
            // The short-circuit keeps a null selection away from openJar. A failed open leaves the
            // chooser visible for another choice.
            if (selected != null && chooser.openJar(selected)) {
                JarManagerDialog.getOpenChooser(chooser).setDialogVisible(false);
            }
        }
    }

    /**
     * Decodes by XORing each char with one of five keys chosen by index modulo 5.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
