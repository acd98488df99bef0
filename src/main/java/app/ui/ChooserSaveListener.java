package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ChooserSaveListener implements ActionListener {
    private final FileDialogHost chooser;

    ChooserSaveListener(FileDialogHost chooser) {
        this.chooser = chooser;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(decode(""))) {
            File selected = FileDialogHost.getSaveChooser(chooser).getSelectedFile();
            if (selected != null && FileDialogHost.saveFile(chooser, selected, FileDialogHost.getSaveChooser(chooser).getSelectedMode().equals(decode("")))) {
                FileDialogHost.getSaveChooser(chooser).setDialogVisible(false);
            }
        }
    }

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
