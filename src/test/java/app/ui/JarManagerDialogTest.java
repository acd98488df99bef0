/*
 * Builds a jar of three entries, one named with a leading parent step, opens it in
 * JarManagerDialog, and extracts it into a target folder. The two normal entries land inside the
 * target and nothing is written beside it. A second extraction with one row selected writes only
 * that row.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarManagerDialogTest {

  private static void put(JarOutputStream out, String name, String text) throws Exception {
    out.putNextEntry(new JarEntry(name));
    out.write(text.getBytes("UTF-8"));
    out.closeEntry();
  }

  @Test
  void extractsAllEntriesInsideTheTargetFolder(@TempDir Path dir) throws Exception {
    File jar = dir.resolve("t.jar").toFile();
    JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
    put(out, "a/b.txt", "one");
    put(out, "c.txt", "two");
    // This entry's name climbs out of the target folder, yet all three rows are still listed.
    put(out, "../out.txt", "bad");
    out.close();
    Path target = Files.createDirectory(dir.resolve("target"));

    JarManagerDialog host = new JarManagerDialog((JFrame) null);
    assertTrue(host.openJar(jar));
    assertEquals(3, JarManagerDialog.getTable(host).getRowCount());
    // False extracts every entry. The check on out.txt next to the target shows the climbing entry
    // was not written there.
    assertTrue(JarManagerDialog.saveFile(host, target.toFile(), false));
    assertEquals("one", Files.readString(target.resolve("a/b.txt")));
    assertEquals("two", Files.readString(target.resolve("c.txt")));
    assertFalse(Files.exists(dir.resolve("out.txt")));

    JarManagerDialog.getTable(host).setRowSelectionInterval(0, 0);
    Path second = Files.createDirectory(dir.resolve("second"));
    // True extracts only the selected rows, so with row 0 alone the second folder ends up with
    // exactly one top-level item.
    assertTrue(JarManagerDialog.saveFile(host, second.toFile(), true));
    assertEquals(1, second.toFile().list().length);
    // extractLazily returns false for an empty list.
    assertFalse(JarManagerDialog.extractLazily(host, jar, new ArrayList()));
    host.dispose();
  }
}
