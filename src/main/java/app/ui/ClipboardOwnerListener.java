/*
 * Clipboard owner callback: when other contents take over the system clipboard, it releases the
 * current RecentPaths owner, if there is one.
 */
package app.ui;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class ClipboardOwnerListener implements ClipboardOwner {

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        if (RecentPaths.peekOwner() != null)
            RecentPaths.peekOwner().release();
    }

}
