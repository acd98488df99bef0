/*
 * Exports text as an EPS file and checks that its first line gives the page size taken from the
 * settings. It then runs the main window's two PostScript commands on each output tab and checks
 * that each one ends in an error dialog rather than a thrown exception.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PostScriptPrinterTest {

  @Test
  void epsFileGetsThePageSizeOfTheSettings() throws Exception {
    File file = File.createTempFile("out", ".eps");
    byte[] text = "hello (world)\nsecond line\n".getBytes();
    Settings options = Settings.getSystemSettings();
    // The char array is all zero chars, one per byte of the text.
    String error = PostScriptPrinter.getInstance().exportPage(text, new char[text.length], text.length,
        options, "demo", PostScriptPrinter.TARGET_EPS_FILE, file, null);
    String ps = new String(Files.readAllBytes(file.toPath()));
    // The settings at indexes 19 and 20 are scaled by 72 and rounded up; for example, a value of
    // 8.5 would give 612.
    int width = (int) Math.ceil(72 * options.getDouble(19));
    int height = (int) Math.ceil(72 * options.getDouble(20));
    assertTrue(ps.startsWith(width + " " + height + "\n"));
    // the prolog's file name is hidden, so the prolog is not found and no page follows
    assertNotNull(error);
  }

  @Test
  void viewAsPostScriptAndEpsCommandEndInAnErrorOnEitherPane() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      if (MainFrame.getInstance() == null)
        new MainFrame(new Engine(), false, 17, 0, 0, "", "", null);
    });
    JTabbedPane pages = MainFrame.getInstance().getTabbedPane();
    // Every pair of command and tab is tried. Each command is queued with invokeLater and any
    // throwable is caught into thrown, so this thread can watch for the dialog.
    for (String command : new String[] {"outputView", "outputPost"})
      for (int page = 0; page < pages.getTabCount(); page++) {
        int selected = page;
        Throwable[] thrown = new Throwable[1];
        SwingUtilities.invokeLater(() -> {
          pages.setSelectedIndex(selected);
          try {
            MainFrame.handleCommand(command);
          } catch (Throwable e) {
            thrown[0] = e;
          }
        });
        // the temporary file's name is hidden, so it cannot be made: the command reports that
        OptionDialog error = null;
        // Polls every 100 ms, up to about ten seconds, and stops early once a dialog appears or an
        // exception is caught.
        for (int i = 0; i < 100 && error == null && thrown[0] == null; i++) {
          Thread.sleep(100);
          for (Window w : Window.getWindows())
            if (w instanceof OptionDialog && w.isShowing())
              error = (OptionDialog) w;
        }
        assertNull(thrown[0], command);
        assertNotNull(error, command);
        error.dispose();
        // Waits for the queued command to return after its dialog closes, before the next pair
        // starts.
        SwingUtilities.invokeAndWait(() -> {});
      }
  }
}
