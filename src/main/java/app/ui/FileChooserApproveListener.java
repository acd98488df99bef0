/*
 * Handles the action events of the file chooser owned by an ItemEditDialog. When the command
 * matches, it takes the selected file, writes it into the dialog's path field and hides the
 * chooser. The form of the text depends on the mode of the ProgressInfo belonging to the dialog's
 * owning ItemListDialog. In MODE_FILES_ONLY a file URL is written; in any other mode the absolute
 * path is written.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * An ActionListener on the file chooser that copies the chosen
 * file into the path field.
 */
class FileChooserApproveListener implements ActionListener {
    private final ItemEditDialog panel;

    FileChooserApproveListener(ItemEditDialog panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent evt) {
        URL selectedComboFile = null;

        // Any other action command is ignored, and the chooser stays as it is.
        if (evt.getActionCommand().equals(xorString(""))) {
            // put the chosen file into the path field

            File selectedFile = ItemEditDialog.getChooser(panel).getSelectedFile();

            // With no selection, nothing changes and the chooser stays visible.
            if (selectedFile != null) {
                ProgressInfo info = ItemListDialog.getStore(ItemEditDialog.getOwner(panel));
                if (ProgressInfo.getMode(info) == ProgressInfo.MODE_FILES_ONLY) {
                    try {
                        // Turns the file into a file URL. If this fails, an error is shown and the
                        // method returns early, leaving the path field unchanged and the chooser
                        // open.
                        selectedComboFile = selectedFile.toURL();
                    } catch (MalformedURLException e) {
                        DialogUtils.showError(panel, xorString("") + e.getMessage());
                        return;
                    }
                    
                    panel.pathField.setText(selectedComboFile.toString());
                } else {
                    panel.pathField.setText(""
                        + selectedFile.getAbsolutePath().toString());
                }
                // The chooser is hidden only after the path field has been filled.
                ItemEditDialog.getChooser(panel).setDialogVisible(false);
            }
        }
    }

    /**
     * XORs each char with one of five constants, picked by index mod 5.
     */
    private static String xorString(String str) {
        char[] chars = str.toCharArray();
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char)(c ^ 64);
                    break;
                case 1:
                    c = (char)(c ^ 107);
                    break;
                case 2:
                    c = (char)(c ^ 96);
                    break;
                case 3:
                    c = (char)(c ^ 16);
                    break;
                default:
                    c = (char)(c ^ 75);
            }
            chars[i] = c;
        }
        return new String(chars);
    }
}
