/*
 * Callbacks for activating one file, changing the selection, and requesting a popup menu at x, y
 * on a component.
 */
package app.ui;

import java.awt.Component;
import java.io.File;

public interface FileChooserCallback {
    public void fileActivated (File f);

    public void filesSelected (Object selections[]);

    public void showPopupMenu (Object files[], Component c, int x, int y);
}
