package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;

import javax.swing.JTable;

/**
 * Drags the selected entries of the archive table out as files, extracted first
 * into the viewer's temporary folder.
 */
class TableDragHandler extends ListDragSupport {
    private final JarManagerDialog host;

    TableDragHandler(JarManagerDialog host, JTable table, TableListener provider) {
        super(table, provider);
        this.host = host;
    }

    protected List getFiles() {
        List entries = provider.getSelectedEntries();
        File dir = JarManagerDialog.getExtractDir(host);
        if (dir == null || !JarManagerDialog.extractLazily(host, dir, entries)) {
            return null;
        }
        List files = new ArrayList(entries.size());
        for (int i = 0; i < entries.size(); i++) {
            files.add(new File(dir, ((JarEntry) entries.get(i)).getName()));
        }
        return files;
    }
}
