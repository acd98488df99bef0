/*
 * Runs FileProcessor synchronously over a folder or a single file with a compiled search pattern,
 * then drains the MessageQueue it posts to, calling take() until it returns null. Each hit is a
 * string made of the file path, four position digits, and the matching line. The first test also
 * checks the filter, the search into a subfolder, and the queue's enabled flag. The second test
 * checks the hit limit.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import parse.lex.TextCompiler;

class FileProcessorTest {

  @Test
  void searchReportsEachMatchAtItsLineAndColumn(@TempDir Path dir) throws Exception {
    Files.writeString(dir.resolve("a.txt"), "foo bar\nbaz foo\n");
    Files.writeString(dir.resolve("b.txt"), "nothing here\n");
    Files.writeString(dir.resolve("c.skip"), "foo\n");
    Files.createDirectory(dir.resolve("sub"));
    Files.writeString(dir.resolve("sub/d.txt"), "x\n  foo\n");
    // Only .txt names pass the filter, so c.skip is never searched even though it contains foo.
    FileFilter txtOnly = new FileFilter() {
      public boolean accept(File f) { return f.getName().endsWith(".txt"); }
      public String getDescription() { return "txt"; }
    };
    ArrayList<File> files = new ArrayList<File>();
    files.add(dir.toFile());
    MessageQueue queue = new MessageQueue();
    queue.visible = false;
    queue.enabled = false;
    // Passing the folder itself still reaches sub/d.txt; b.txt has no match and gives no hit.
    new FileProcessor(files, txtOnly, true, false, new TextCompiler().compile("fo+"), 0, queue, "t").run();

    List<String> hits = new ArrayList<String>();
    // The length check drops non-strings and single-character messages, so only hit lines are
    // kept.
    for (Object m; (m = queue.take()) != null; )
      if (m instanceof String && ((String) m).length() > 1) hits.add((String) m);
    String a = dir.resolve("a.txt").toString();
    String d = dir.resolve("sub/d.txt").toString();
    assertEquals(List.of(a + "1113foo bar\n", a + "2527baz foo\n", d + "2325  foo\n"), hits);
    // enabled was cleared before the run and is true afterwards, so the run sets it again.
    assertTrue(queue.enabled);
  }

  @Test
  void searchStopsAtTheLimit(@TempDir Path dir) throws Exception {
    Files.writeString(dir.resolve("a.txt"), "foo foo foo\n");
    ArrayList<File> files = new ArrayList<File>();
    files.add(dir.resolve("a.txt").toFile());
    MessageQueue queue = new MessageQueue();
    queue.visible = false;
    // No filter is needed for a file given directly. A limit of 2 caps the three matches on the
    // single line at two reported hits.
    new FileProcessor(files, null, false, false, new TextCompiler().compile("foo"), 2, queue, "t").run();
    int hits = 0;
    for (Object m; (m = queue.take()) != null; )
      if (m instanceof String && ((String) m).endsWith("foo foo foo\n")) hits++;
    assertEquals(2, hits);
  }
}
