/*
 * Moves the FileBrowserPanel to the root at the combo's selected index by passing that index to
 * selectRootOf. Events arriving while the panel is setting its root, or carrying a different
 * action command, are ignored.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class FilterIndexActionListener implements ActionListener {
    private final FileBrowserPanel panel;

    FilterIndexActionListener (FileBrowserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed (ActionEvent e) {
        if (FileBrowserPanel.isSettingRoot (panel) == true) {
            return;
        }

        if (e.getActionCommand ().equals ("") == false) {
            return;
        }

        JComboBox combo = (JComboBox) e.getSource ();
        FileBrowserPanel.selectRootOf (panel, combo.getSelectedIndex ());
    }
}
