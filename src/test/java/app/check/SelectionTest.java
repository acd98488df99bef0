/*
 * Tests TextModel lines that carry a file location. setBase takes a base directory and a pattern
 * whose two groups capture a path and a line number; loadImage then opens a DocumentWindow on the
 * matched line, and a line with no match gives null.
 */
package app.check;

import static org.junit.jupiter.api.Assertions.*;

import app.ui.DocumentWindow;
import app.ui.InternalFrameBase;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class SelectionTest {

  @Test
  void outputLineOpensItsFileAtItsLine() throws Exception {
    JFrame main = new JFrame();
    JDesktopPane desktop = new JDesktopPane();
    main.getContentPane().add(desktop);
    // The desktop and frame are registered with InternalFrameBase before loadImage tries to open a
    // window on them.
    InternalFrameBase.initDesktop(desktop, main);
    File dir = Files.createTempDirectory("sel").toFile();
    File src = new File(dir, "Demo.txt");
    FileWriter w = new FileWriter(src);
    w.write("one\ntwo\nthree\nfour\n");
    w.close();

    TextModel model = new TextModel();
    model.setBase(dir, "f1-^(.+):(\\d+):");
    model.appendText(src.getAbsolutePath() + ":3: not found", 0);
    model.appendText("no location here", 0);

    DocumentWindow doc = model.loadImage(0);
    assertNotNull(doc);
    assertEquals(2, doc.getCaretLine());
    assertEquals(0, model.getCurrentLine());
    // The second line does not match the pattern, so there is nothing to open.
    assertNull(model.loadImage(1));
    main.dispose();
  }

  @Test
  void linesWithARecordAreMarked() {
    TextModel model = new TextModel();
    model.setBase(null, "f1-^(.+):(\\d+):");
    model.appendText("src/A.java:7: error", 0);
    model.appendText("plain text", 0);
    // Only the matched line has bit 0x800 at index 1 and low bits 10; the plain line has 9, and
    // index 5 of the matched line has the bit clear.
    assertEquals(10, model.lineData[0].charBuffer[1] & 0xf);
    assertEquals(0x800, model.lineData[0].charBuffer[1] & 0x800);
    assertEquals(0, model.lineData[0].charBuffer[5] & 0x800);
    assertEquals(9, model.lineData[1].charBuffer[1] & 0xf);
  }
}
