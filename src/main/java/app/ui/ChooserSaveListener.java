/*
 * Handles the save chooser's approve action by passing the selected file to
 * JarManagerDialog.saveFile. A flag travels with it that is true when the chooser's selected mode
 * equals a decoded constant. The chooser is hidden only when a file was selected and the save
 * reported success.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ChooserSaveListener implements ActionListener {
    private final JarManagerDialog chooser;

    ChooserSaveListener(JarManagerDialog chooser) {
        this.chooser = chooser;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(decode(""))) {
            File selected = JarManagerDialog.getSaveChooser(chooser).getSelectedFile();
            // A null selection skips saveFile entirely, and a false result from it also leaves the
            // dialog open.
            if (selected != null && JarManagerDialog.saveFile(chooser, selected, JarManagerDialog.getSaveChooser(chooser).getSelectedMode().equals(decode("")))) {
                JarManagerDialog.getSaveChooser(chooser).setDialogVisible(false);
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
                    key = 120;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
