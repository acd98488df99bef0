/*
 * Clipboard access that uses the system clipboard and falls back to the stored ClipboardSource
 * owner when no system clipboard was obtained. The readers fetch the current Transferable and
 * convert it to plain text or to EncodedData2, returning null on any failure. setOwner publishes
 * an owner's contents with ClipboardOwnerListener as the AWT callback, and that callback releases
 * the stored owner once other contents replace them. The owner field is static state shared by
 * every caller.
 */
package app.ui;

import app.check.EncodedData2;
import app.check.TextSelectionTransfer;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Interface to clipboard etc
 */
public class RecentPaths {

    /**
     * May be null; every method then treats the owner field alone as the clipboard.
     */
    private static Clipboard systemClipboard = DialogUtils.getSystemClipboard();
    private static ClipboardOwner ownerListener = new ClipboardOwnerListener();
    private static ClipboardSource owner;

    public static String getText() {
        Transferable data = null;
        if (systemClipboard != null) {
            data = DialogUtils.getClipboardContents(systemClipboard, null, false, null);
        } else {
            if (owner == null) return null;
            data = owner.getContents();
        }
        if (data != null) {
            // A payload that is not a string, or an unsupported flavor, throws here or in the
            // cast, and null is returned instead.
            try {
                return (String) data.getTransferData(DataFlavor.stringFlavor);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static EncodedData2 getCustomData() {
        Transferable data = null;
        if (systemClipboard != null) {
            data = DialogUtils.getClipboardContents(systemClipboard, null, false, null);
        } else {
            if (owner == null) return null;
            data = owner.getContents();
        }
        if (data != null) {
            try {
                return (EncodedData2)
                        data.getTransferData(TextSelectionTransfer.objectFlavor);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static Transferable getContents() {
        if (systemClipboard != null)
            return DialogUtils.getClipboardContents(systemClipboard, null, false, null);
        return (owner == null) ? null : owner.getContents();
    }

    public static void setOwner(ClipboardSource newOwner) {
        // newOwner must be non-null while a system clipboard exists, since its contents are read
        // first.
        if (systemClipboard != null) {
            DialogUtils.setClipboardContents(systemClipboard, newOwner.getContents(), ownerListener, false);
        }
        // The previous owner is released only when a different owner replaces it, so setting the
        // same owner again keeps its data alive.
        if (owner != null) {
            if (owner != newOwner)
                owner.release();
        }
        owner = newOwner;
    }

    public static void clearOwner(ClipboardSource newOwner) {
        // Only the current owner can clear itself; a stale owner calling this cannot drop a newer
        // one.
        if (owner != newOwner) return; // ignore
        owner = null;
    }

    public static ClipboardSource getOwner() {
        return owner;
    }

    static ClipboardSource peekOwner() {
        // package access for the clipboard owner listener
        return owner;
    }

}
