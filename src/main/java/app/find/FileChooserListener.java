package app.find;

import app.ui.MainFrame;
import app.ui.DialogUtils;
import app.ui.FileUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Listens for actions that have to do with the chooser dialog
 * and responds in an appropriate manner.
 */
class FileChooserListener implements ActionListener {

    /** The associated help browser */
    private final JavadocBrowser owner;

    /**
     * Creates a listener for responding to choice events.
     * 
     * @param owner  the parent help browser of this panel
     */
    FileChooserListener(JavadocBrowser owner) {
        this.owner = owner;
    }

    /**
     * Attempts to display the page named by the selected file
     * in the dialog. If no URL can be formed from the file,
     * shows an error message.
     * 
     * @param e  the event that triggered this function call
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(decode(""))) {
            File selectedFile = FileUtil.resolveShortcut(JavadocBrowser.getFileChooser(owner).getSelectedFile());
            if (selectedFile == null) return;

            // Set the cursor to reflect the processing
            MainFrame.pushWaitCursor();

            // Formulate the URL equivalent of this file
            URL url = null;

            try {
                String path = selectedFile.getAbsolutePath();

                // Convert directory path to the correct URL format
                url = new URL(decode(""), "", path.replace('\\', '/'));

                // Try to show the file in the browser dialog
                if (owner.showPage(url)) {
                    JavadocBrowser.getFileChooser(owner).setShown(false);
                }

            } catch (MalformedURLException me) {
                DialogUtils.showError(owner, decode("")+me.getMessage());
            }

            // Restore the cursor from processing
            MainFrame.popWaitCursor();
        }
    }
    
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (i % 5) == 0 ? (int)32 : (i % 5) == 1 ? (int)3 : (i % 5) == 2 ? (int)77 : (i % 5) == 3 ? (int)73 : (int)72;
        }
        return new String(cs);
    }
}
