/*
 * Opens the clicked RecentItem's path through ShellOperation.openFile with options 516 and no
 * chooser. If that call returns null, the path is added to the recent menu with the panel's recent
 * listener.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PathOpenListener implements ActionListener {

    private final MainFrame panel;

    PathOpenListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        String path = (String) ((RecentItem) ev.getSource()).getValue();

        if (ShellOperation.openFile(path, -1, 516, null, 0L) == null)
            MainFrame.addMenuItem(panel.getRecentMenu(), path, panel.getRecentListener());
    }
}
