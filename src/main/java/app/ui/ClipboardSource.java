package app.ui;

import java.awt.datatransfer.Transferable;

/**
 * Interface to wrap data so that an object only needs to be on hand
 * for the lifetime of a clipboard copy/paste event.
 */
public interface ClipboardSource {

    /**
     * Return contents of clipboard at time of copying
     *
     * @return a transferable
     */
    public Transferable getContents();


    /**
     * Called when the clipboard does not require this data further
     */
    public void release();
}
