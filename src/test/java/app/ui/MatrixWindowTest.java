/*
 * Opens a six-line temporary text file in a DocumentWindow and builds a MatrixWindow over three
 * segments of it. It checks that selecting a rectangle of cells picks the covering segments, that
 * firing a selection moves the document's caret to the segment's text, and what toText prints
 * first.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import classfile.SegmentData;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;

import org.junit.jupiter.api.Test;

class MatrixWindowTest {

  @Test
  void rangeSelectionPicksTheSegmentsAndSelectsTheirText() throws Exception {
    if (MainFrame.getInstance() == null)
      new MainFrame(new Engine(), false, 17, 0, 0, "", "", null);
    File src = File.createTempFile("matrix", ".txt");
    FileWriter w = new FileWriter(src);
    w.write("aaaa\nbbbb\ncccc\ndddd\neeee\nffff\n");
    w.close();
    DocumentWindow doc = DocumentWindow.openFile(src.getAbsolutePath(), -1, 0, null, 0, 0, 0, 0, 0L);

    SegmentData data = new SegmentData();
    data.matrix = new double[][] {{1, 2}, {3, 4}, {5, 6}};
    data.startRows = new int[] {0, 2, 4};
    data.startCols = new int[] {0, 0, 0};
    data.endRows = new int[] {1, 3, 5};
    data.endCols = new int[] {4, 4, 4};
    MatrixWindow m = new MatrixWindow(data, false, "t", "s", new String[] {"a", "b"},
        new Color[] {Color.red, Color.blue}, new double[] {1, 1}, doc, src.getPath(), null);

    // The two ranges give segment 1 alone, then segments 0 through 2.
    m.selectRange(2, 1, 3, 2);
    assertEquals(1, MatrixWindow.getSelectedStart(m));
    assertEquals(1, MatrixWindow.getSelectedEnd(m));
    m.selectRange(1, 0, 4, 0);
    assertEquals(0, MatrixWindow.getSelectedStart(m));
    assertEquals(2, MatrixWindow.getSelectedEnd(m));

    // Segment 2 alone is selected, and firing the selection moves the caret in doc.
    MatrixWindow.setSelectedStart(m, 2);
    MatrixWindow.setSelectedEnd(m, 2);
    MatrixWindow.fireSelectionOf(m);
    assertEquals(4, doc.getCaretLine());
    // toText starts with the column names, then the line from the array {1, 1}, then one row per
    // segment numbered from 1 with its values.
    assertTrue(m.toText().startsWith("a b\n1.0 1.0\n1 1.0 2.0\n"));
    m.dispose2();
  }
}
