/*
 * Drop-target listener that accepts copy drags carrying string or plain-text data and hands the
 * text to a TextDropTarget. During the drag, each enter, over and action-change event rechecks the
 * flavors, the copy action and the target's isDropAllowed for the pointer location. On drop, the
 * string flavor is read directly; otherwise readStream decodes the plain-text stream into a
 * string.
 */
package app.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class TextDropListener implements DropTargetListener {

    protected TextDropTarget target;

    public TextDropListener(TextDropTarget target) {
        this.target = target;
    }

    /**
     * Rejects unless the data offers a string or plain-text flavor, the source permits copying,
     * and the target allows a drop at the current location; otherwise it accepts as a copy.
     */
    private void updateDragAcceptance(DropTargetDragEvent dtde) {
        if (!(dtde.isDataFlavorSupported(DataFlavor.stringFlavor) || dtde.isDataFlavorSupported(DataFlavor.plainTextFlavor))
                || ((dtde.getSourceActions() & DnDConstants.ACTION_COPY)) == 0
                || !target
                .isDropAllowed(dtde.getLocation())) {
            dtde.rejectDrag();
        } else
            dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    public void dragEnter(DropTargetDragEvent dtde) {
        updateDragAcceptance(dtde);
    }

    public void dragOver(DropTargetDragEvent dtde) {
        updateDragAcceptance(dtde);

    }

    public void dragExit(DropTargetEvent dte) {
    }


    public void dropActionChanged(DropTargetDragEvent dtde) {
        updateDragAcceptance(dtde);
    }

    /**
     * Only the flavor and the copy action decide here; isDropAllowed is not consulted at drop
     * time.
     */
    public void drop(DropTargetDropEvent dtde) {
        if (!(dtde.isDataFlavorSupported(DataFlavor.stringFlavor) || dtde.isDataFlavorSupported(DataFlavor.plainTextFlavor))
                || (dtde.getSourceActions() & DnDConstants.ACTION_COPY) == 0) {
            dtde.rejectDrop();
            return;
        }

        dtde.acceptDrop(DnDConstants.ACTION_COPY);

        try {
            // The string flavor is preferred when both are offered, which avoids stream decoding.
            if (dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                Transferable t = dtde.getTransferable();
                String buf = (String) t.getTransferData(DataFlavor.stringFlavor);
                target.onTextDropped(buf, dtde.getLocation());
                dtde.dropComplete(true);
                return;
            }

            InputStream in = (InputStream)
                    dtde.getTransferable().getTransferData(DataFlavor.plainTextFlavor);
            String buf = readStream(in);
            // A null result means readStream hit a read error, so the drop is reported as failed.
            if (buf == null)
                dtde.dropComplete(false);
            else {
                target.onTextDropped(buf, dtde.getLocation());
                try {
                    in.close();
                } catch (IOException e) {
                }
                dtde.dropComplete(true);
            }
        }
        catch (IOException e) {
            dtde.dropComplete(true);
        }
        catch (UnsupportedFlavorException e) {
            dtde.dropComplete(true);
        }
    }

    /**
     * Decodes the stream with the charset named by a parameter of the plain-text flavor, falling
     * back to the platform default if that charset is unsupported. Returns null on a read error
     * and closes the reader in both cases.
     */
    private String readStream(InputStream in) {
        String encoding =
                DataFlavor.plainTextFlavor.getParameter(decodeString(""))
                        .trim();

        Reader reader = null;
        try {
            reader = new InputStreamReader(in, encoding);
        } catch (UnsupportedEncodingException e) {
            // fall back to the platform default encoding
            reader = new InputStreamReader(in);
        }

        int ch;
        StringBuffer buf = new StringBuffer();
        try {
            while ((ch = reader.read()) >= 0) {
                // NUL characters (value 0) are dropped from the text.
                if (ch > 0)
                    buf.append((char) ch);
            }
            try {
                reader.close();
            } catch (IOException e) {
            }
            return buf.toString();
        } catch (IOException e) {
            try {
                reader.close();
            } catch (IOException e2) {
            }
            return null;
        }
    }

    /**
     * XORs each character with a key chosen by index modulo 5 from five fixed values; applying it
     * twice restores the input.
     */
    private static String decodeString(String name) {
        char[] arr = name.toCharArray();
        int k;
        int n = arr.length;
        for (int i = 0; i < n; i++) {
            switch (i % 5) {
                case 0:
                    k = 0126;
                    break;
                case 1:
                    k = 062;
                    break;
                case 2:
                    k = 0166;
                    break;
                case 3:
                    k = 0153;
                    break;
                case 4:
                    k = 0114;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            arr[i] = (char) (arr[i] ^ k);
        }

        return new String(arr);
    }

}
