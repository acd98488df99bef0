/*
 * Callbacks for a submitted item with its file and three flags, a new item array, and a changed
 * directory; ItemStore keeps one as its listener.
 */
package app.ui;

import java.io.File;

public interface StoreCallback
{
    boolean onItemSubmitted(String string, File file, boolean editable, boolean value, boolean allowext);

    void onItemsChanged(CacheEntry[] itemsArray);

    void onDirectoryChanged(File directory);
}
