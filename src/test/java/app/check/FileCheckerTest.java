/*
 * Tests FileChecker's directory similarity report and its batch check, reading what each run
 * prints. Before any test, "src" is stored in the system settings; the tests name their inputs
 * .src and expect a .zzz file to be reported as unknown. captureOut runs a job with standard
 * output or standard error swapped for a buffer and returns what was printed.
 */
package app.check;

import static org.junit.jupiter.api.Assertions.*;

import app.ui.Settings;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileCheckerTest {

  @BeforeAll
  static void mapExtension() {
    Settings.getSystemSettings().setOptionAndDefault(0, 49, "src");
  }

  /**
   * The old stream is put back in finally, so a job that throws, or an assertion that fails inside
   * it, does not leave the stream redirected for later tests. Autoflush makes each println reach
   * the buffer at once.
   */
  private static String captureOut(Runnable job, boolean err) {
    PrintStream old = err ? System.err : System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    if (err) System.setErr(new PrintStream(buffer, true));
    else System.setOut(new PrintStream(buffer, true));
    try {
      job.run();
    } finally {
      if (err) System.setErr(old);
      else System.setOut(old);
    }
    return buffer.toString();
  }

  @Test
  void similarityReportRanksNearCopiesFirst(@TempDir Path dir) throws Exception {
    String body = "class A { int f(int x) { return x * 2 + g(x, \"s\"); } void h() { f(1); f(2); } }\n";
    Path a = Files.writeString(dir.resolve("a.src"), body);
    Path b = Files.writeString(dir.resolve("b.src"), body + "int y = 3;\n");
    // Shares no run of tokens with the class body in the two other files.
    Files.writeString(dir.resolve("c.src"), "1 + 2 - 3 * 4 / 5 ; 6 + 7 - 8 * 9 / 10 ; [ ] ( )\n");
    String out = captureOut(() -> FileChecker.compareDirectory(new String[] {dir.toString()}, 0, 1, null, false), false);
    String[] lines = out.trim().split("\n");
    // Three files give three pairs (a-b, a-c, b-c), so three report lines.
    assertEquals(3, lines.length);
    assertTrue(lines[0].contains(a.toString()) && lines[0].contains(b.toString()), lines[0]);
    // a and b share the whole body, so their score is above zero and their line comes first; both
    // pairs with c score 0.0.
    assertFalse(lines[0].endsWith(" 0.0"), lines[0]);
    assertTrue(lines[1].endsWith(" 0.0") && lines[2].endsWith(" 0.0"), out);
  }

  @Test
  void runOfExactlyEightTokensCounts(@TempDir Path dir) throws Exception {
    Files.writeString(dir.resolve("a.src"), "a b c d e f g h\n");
    Files.writeString(dir.resolve("b.src"), "h g f e d c b a\n");
    String out = captureOut(() -> FileChecker.compareDirectory(new String[] {dir.toString()}, 0, 1, null, false), false);
    // The two files have no two tokens in the same order, yet the expected score is 0.125, not
    // 0.0.
    assertTrue(out.trim().endsWith(" 0.125"), out);
  }

  @Test
  void batchCheckPrintsItsSummary(@TempDir Path dir) throws Exception {
    // The good file has balanced braces and blank lines, the bad one an unmatched ")", and the
    // third an extension the settings do not map.
    Path good = Files.writeString(dir.resolve("a.src"), "a {\nb;\n\n\n}\n");
    Path bad = Files.writeString(dir.resolve("b.src"), "a )\n");
    Path unknown = Files.writeString(dir.resolve("c.zzz"), "a\n");
    String err = captureOut(() -> assertEquals(1, FileChecker.runWithArgs(
        new String[] {"", good.toString(), bad.toString(), unknown.toString()})), true);
    // The failing and the unrecognised files are both named on standard error; the return value 1
    // is checked inside the job.
    assertTrue(err.contains(bad.toString()) && err.contains(unknown.toString()), err);
    assertTrue(err.endsWith("3410"), err);
  }
}
