/*
 * Returns the file list's current selection as a List of File objects, unwrapping each FileEntry4
 * in selection order.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class SelectedFilesProvider implements TableListener {
    private final FileBrowserPanel panel;

    SelectedFilesProvider (FileBrowserPanel panel) {
        this.panel = panel;
    }

    public List getSelectedEntries () {
        // An empty selection array gives an empty list. Every selected value must be a FileEntry4,
        // or the cast below throws ClassCastException.
        Object selected[] = FileBrowserPanel.getFileList (panel).getSelectedValues ();

        List files = new ArrayList (selected.length);
        for (int x = 0; x < selected.length; x++) {
            FileEntry4 entry = (FileEntry4) selected[x];

            files.add (entry.file);
        }

        return files;
    }
}
