/*
 * Opens the path stored in the clicked RecentItem through openFile, with all four flags true and
 * the panel as parent. The item's value must be a String.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileFromItemListener implements ActionListener {

    private final MainFrame panel;

    /**
     * @param panel
     *            the user interface
     */
    OpenFileFromItemListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        String path = (String) ((RecentItem) ev.getSource()).getValue();

        panel.openFile(new File(path), this.panel, true, true, true, true);
    }
}
