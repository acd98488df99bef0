/*
 * Writes into a PagesPanel through each write overload and reads the lines back from its
 * TextModel. It also checks that old lines are dropped after many flushed writes, and that saving
 * to a full device shows an error dialog and reports no save. line() reads one line's text through
 * getText.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.check.TextBuffer;
import app.check.TextModel;

import java.awt.Window;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PagesPanelTest {

  private static String line(TextModel m, int i) {
    TextBuffer b = m.getText(i, 1, i, m.getLineLength(i) - 1, 0, 0);
    return new String(b.bytes, 0, b.length);
  }

  @Test
  void textWrittenAsStringBytesAndCharsIsReadBack() {
    PagesPanel pane = new PagesPanel("Output");
    // A carriage return plus newline ends first without leaving the carriage return in the line,
    // and sec is continued into second by the next write.
    pane.write("first\r\nsec", 0);
    pane.write("ond\n".getBytes(), 0, 4, 0);
    // Offset 2 and count 12 skip XX and stop before YY, giving third, a newline and fourth; the
    // final write closes the fourth line.
    pane.write("XXthird\nfourthYY".toCharArray(), 2, 12, 0);
    pane.write("\n", 0);
    TextModel m = PagesPanel.getModelOf(pane);
    assertEquals(4, m.getLineCount());
    assertEquals("first", line(m, 0));
    assertEquals("second", line(m, 1));
    assertEquals("third", line(m, 2));
    assertEquals("fourth", line(m, 3));
    pane.reset();
    assertEquals(0, m.getLineCount());
  }

  @Test
  void oldLinesAreTrimmed() {
    PagesPanel pane = new PagesPanel("Output");
    // After 1200 flushed lines, fewer than 1000 remain, with the newest one last.
    for (int i = 0; i < 1200; i++)
      pane.write("line " + i + "\n", PagesPanel.FLAG_FLUSH);
    TextModel m = PagesPanel.getModelOf(pane);
    assertTrue(m.getLineCount() < 1000);
    assertEquals("line 1199", line(m, m.getLineCount() - 1));
  }

  @Test
  void savingTheTextToAFullDiskReportsNoSave() throws Exception {
    // /dev/full exists only on some systems, and the test is skipped elsewhere. Every write to it
    // fails for lack of space.
    File full = new File("/dev/full");
    assumeTrue(full.exists());
    boolean[] saved = {true};
    // The save is queued on the event thread while this thread polls every 50 ms, up to about five
    // seconds, for a showing OptionDialog.
    SwingUtilities.invokeLater(() -> saved[0] = DialogUtils.writeBytesToFile(full, new byte[1], 1, false, null));
    OptionDialog error = null;
    for (int i = 0; i < 100 && error == null; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if (w instanceof OptionDialog && w.isShowing())
          error = (OptionDialog) w;
    }
    assertNotNull(error);
    error.dispose();
    // The empty invokeAndWait lets the queued save return after the dialog closes, so saved[0]
    // holds its result.
    SwingUtilities.invokeAndWait(() -> {});
    assertFalse(saved[0]);
  }
}
