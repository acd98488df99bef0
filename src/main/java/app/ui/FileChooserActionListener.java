/*
 * Routes action events from a FileBrowserPanel's path combo box and navigation buttons into the
 * panel's static helpers. A path-combo event must first pass three guards: the panel is not
 * updating its items, the action command matches, and the panel is not updating its path. It then
 * acts on the selected item by its type: a NamedItem goes to the bookmark editor, while a FileItem
 * or String is loaded as a directory. Whatever the source, the action command then chooses parent,
 * reload, back or forward navigation.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooserActionListener implements ActionListener {
    private final FileBrowserPanel panel;

    FileChooserActionListener (FileBrowserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed (ActionEvent e) {
        // Path combobox event
        if (e.getSource () == FileBrowserPanel.getPathCombo (panel)) {
            // The panel reports when it is changing the combo itself. Events fired during those
            // changes stop here, so they are not taken as a request to navigate.
            if (FileBrowserPanel.isUpdatingItems (panel) == true) {
                return;
            }

            if (e.getActionCommand ().equals ("") == false) {
                return;
            }

            if (FileBrowserPanel.isUpdatingPath (panel) == true) {
                return;
            }

            Object item = FileBrowserPanel.getPathCombo (panel).getSelectedItem ();
            // A NamedItem is matched on its label to pick a bookmark-editor action. A FileItem
            // supplies a stored path, and a String entry is used directly as a path.
            if (item instanceof NamedItem) {
                String label = item.toString ();

                if (label.equals ("")) {
                    FileBrowserPanel.getBookmarkEditor (panel).show (panel);
                }
                else if (label.equals ("")) {
                    FileBrowserPanel.getBookmarkEditor (panel).showMessage (panel, FileBrowserPanel.getRequestedDirectoryOf (panel).getName (),
                        FileBrowserPanel.getRequestedDirectoryOf (panel).getAbsolutePath ());
                }
            }
            else if (item instanceof FileItem) {
                File f = new File (((FileItem) item).getPath ());
                FileBrowserPanel.loadDirectoryOf (panel, f, true, false, false, true);
            }
            else if (item instanceof String) {
                File f = new File ((String) item);
                FileBrowserPanel.loadDirectoryOf (panel, f, true, false, false, true);
            }
        }

        // This check is not inside an else, so it also runs after a path-combo event has been
        // handled, and that event's command is tested against the branches below.
        String cmd = e.getActionCommand ();

        // Parent directory
        if (cmd.equals ("")) {
            // The panel's navigation parent of the requested directory is preferred. If it is
            // null, the current directory's file-system parent is used. If both are null, as at a
            // root, nothing is loaded.
            File parent = FileBrowserPanel.getNavigationParent (FileBrowserPanel.getRequestedDirectoryOf (panel));
            if (parent == null) {
                parent = FileBrowserPanel.getCurrentDirectoryOf (panel).getParentFile ();
            }

            if (parent != null) {
                FileBrowserPanel.loadDirectoryOf (panel, parent, false, false, true, true);
            }
        }

        // Reload
        else if (cmd.equals ("")) {
            // The RecentFiles index is emptied before the reload, so the reload begins from a
            // cleared index.
            RecentFiles.clearIndex ();
            FileBrowserPanel.reloadDirectory (panel);
        }

        // Back
        else if (cmd.equals ("")) {
            panel.goBack ();
        }

        // Forward
        else if (cmd.equals ("")) {
            panel.goForward ();
        }
    }
}
