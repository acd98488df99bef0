/*
 * Tests copying from a TextModel to the clipboard, read back through RecentPaths, and the print
 * flavour of a TextSelectionTransfer.
 */
package app.check;

import static org.junit.jupiter.api.Assertions.*;

import app.ui.RecentPaths;

import java.awt.datatransfer.Transferable;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class TextSelectionTransferTest {

  @Test
  void copiedLinesAreReadBackFromTheClipboard() throws Exception {
    TextModel model = new TextModel();
    model.appendText("alpha", 0);
    model.appendText("beta", 0);
    model.selectAll();
    // The copied text ends each line with a newline, including the last.
    model.copy();
    assertEquals("alpha\nbeta\n", RecentPaths.getText());
    // Besides the plain text, the copy keeps the bytes with a per-character array; the first
    // character's low bits are 9, as for a plain line.
    EncodedData2 data = RecentPaths.getCustomData();
    assertEquals("alpha\nbeta\n", new String(data.bytes, 0, data.length));
    assertEquals(9, data.chars[0] & 0xf);
  }

  @Test
  void printFlavoursGiveTheDocument() throws Exception {
    // The arguments are the bytes, a character array, the length 2 and the text.
    Transferable t = new TextSelectionTransfer("ab".getBytes(), new char[2], 2, "ab");
    assertTrue(t.isDataFlavorSupported(TextSelectionTransfer.encryptedFlavor));
    InputStream in = (InputStream) t.getTransferData(TextSelectionTransfer.encryptedFlavor);
    String doc = new String(in.readAllBytes());
    // The printable document may wrap the text in markup, so the test only checks that "b" comes
    // after the last "a".
    int a = doc.lastIndexOf('a');
    assertTrue(a >= 0 && doc.indexOf('b', a) > a);
  }
}
