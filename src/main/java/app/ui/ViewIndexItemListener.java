/*
 * Turns the selected index of the view combo into the comparator's sort mode, then reloads the
 * directory so the list is sorted again. Only SELECTED events act, so each change causes one
 * reload.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ViewIndexItemListener implements ItemListener {
    private final FileBrowserPanel panel;

    ViewIndexItemListener (FileBrowserPanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged (ItemEvent e) {
        if (e.getStateChange () != ItemEvent.SELECTED) {
            return;
        }

        JComboBox combo = (JComboBox) e.getSource ();
        // Index 0 sorts by path, 1 by stored entries and 3 by modification time. Any other index
        // sorts by extension.
        FileBrowserPanel.getFileComparator (panel).setSortMode (combo.getSelectedIndex ());
        FileBrowserPanel.reloadDirectory (panel);
    }
}
