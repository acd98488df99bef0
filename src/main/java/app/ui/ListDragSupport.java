/*
 * Makes a JList or JTable a drag source that exports the entries selected in the TableListener as
 * a Java file list. The constructor turns on dragging and installs this handler. When a drag
 * starts, createTransferable takes a snapshot of the selection into the files field, and the
 * handler acts as its own Transferable, returning that snapshot on the drop.
 */
package app.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Lets the selected files of a list or table be dragged out as a file list.
 */
class ListDragSupport extends TransferHandler implements Transferable {
    protected final TableListener provider;
    private List files;

    ListDragSupport(JComponent comp, TableListener provider) {
        this.provider = provider;
        if (comp instanceof JList) {
            ((JList) comp).setDragEnabled(true);
        } else if (comp instanceof JTable) {
            ((JTable) comp).setDragEnabled(true);
        }
        comp.setTransferHandler(this);
    }

    /** The files to drag. */
    protected List getFiles() {
        return provider.getSelectedEntries();
    }

    public int getSourceActions(JComponent c) {
        // Only copy is offered, so a drop never asks to move the entries out of the source.
        return COPY;
    }

    protected Transferable createTransferable(JComponent c) {
        // The snapshot is taken at drag start, so later changes to the selection do not alter what
        // is dropped.
        files = getFiles();
        // A null or empty selection returns null, and Swing then starts no drag.
        return files == null || files.isEmpty() ? null : this;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { DataFlavor.javaFileListFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.javaFileListFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return files;
    }
}
