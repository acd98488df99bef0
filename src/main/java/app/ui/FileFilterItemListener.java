/*
 * Applies the file filter chosen or typed in the panel's filter combo, then reloads the directory.
 * A selected FileFilter is installed directly. A String label is first matched against the
 * TypeFilter entries in the combo, and if none matches it becomes the pattern of the panel's
 * shared name-holder filter. Only SELECTED events are handled, so the matching deselection event
 * does not apply the filter a second time.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.filechooser.FileFilter;

class FileFilterItemListener implements ItemListener {
    private final FileBrowserPanel panel;

    FileFilterItemListener (FileBrowserPanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged (ItemEvent e) {
        if (e.getStateChange () != ItemEvent.SELECTED) {
            return;
        }

        JComboBox combo = (JComboBox) e.getSource ();
        Object item = combo.getSelectedItem ();

        // Don't update if file filter didn't change
        if (FileBrowserPanel.getFileFilter (panel) != null && FileBrowserPanel.getFileFilter (panel) instanceof TypeFilter
            && FileBrowserPanel.getFileFilter (panel).toString ().equals (item.toString ())) {
            // Nothing has changed
            return;
        }

        if (item instanceof FileFilter) {
            FileBrowserPanel.setFileFilter (panel, (FileFilter) item);
        }
        else {
            String label = (String) item;

            // custom stays true unless some TypeFilter has exactly this label. The first such
            // entry in combo order wins.
            boolean custom = true;
            // Determine if this matches an existing filter
            for (int x = 0, max = FileBrowserPanel.getFilterCombo (panel).getItemCount (); x < max; x++) {
                Object temp = FileBrowserPanel.getFilterCombo (panel).getItemAt (x);
                if (temp instanceof TypeFilter == true) {
                    if (temp.toString ().equals (label) == true) {
                        // Found matching filter
                        FileBrowserPanel.setFileFilter (panel, (FileFilter) temp);
                        custom = false;
                        break;
                    }
                }
            }

            if (custom == true) {
                // Custom file filter specified by label
                FileBrowserPanel.getNameHolder (panel).setPattern (label);
                FileBrowserPanel.setFileFilter (panel, FileBrowserPanel.getNameHolder (panel));
            }
        }
        // Every path that gets past the early returns reaches this reload, so the listing reflects
        // the filter just set.
        FileBrowserPanel.reloadDirectory (panel);
    }
}
