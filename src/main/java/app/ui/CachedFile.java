package app.ui;

import java.io.File;
import java.util.ArrayList;

/**
 * A File that remembers its directory flag from creation time
 * and carries a list of child items.
 */
public class CachedFile extends File {
    private boolean directory;
    private ArrayList items;

    public CachedFile(String path, ArrayList childItems) {
        super((new File(path)).getAbsolutePath());
        directory = isDirectory();
        items = childItems;
    }

    public boolean isDirectoryCached() {
        return directory;
    }

    public ArrayList getItems() {
        return items;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }
}
