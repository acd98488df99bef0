package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import app.check.TextBuffer;
import app.check.TextModel;

import org.junit.jupiter.api.Test;

class PagesPanelTest {

  private static String line(TextModel m, int i) {
    TextBuffer b = m.getText(i, 1, i, m.getLineLength(i) - 1, 0, 0);
    return new String(b.bytes, 0, b.length);
  }

  @Test
  void textWrittenAsStringBytesAndCharsIsReadBack() {
    PagesPanel pane = new PagesPanel("Output");
    pane.write("first\r\nsec", 0);
    pane.write("ond\n".getBytes(), 0, 4, 0);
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
    for (int i = 0; i < 1200; i++)
      pane.write("line " + i + "\n", PagesPanel.FLAG_FLUSH);
    TextModel m = PagesPanel.getModelOf(pane);
    assertTrue(m.getLineCount() < 1000);
    assertEquals("line 1199", line(m, m.getLineCount() - 1));
  }
}
