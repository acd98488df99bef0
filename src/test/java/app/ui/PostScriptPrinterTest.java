package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class PostScriptPrinterTest {

  @Test
  void epsFileGetsThePageSizeOfTheSettings() throws Exception {
    File file = File.createTempFile("out", ".eps");
    byte[] text = "hello (world)\nsecond line\n".getBytes();
    Settings options = Settings.getSystemSettings();
    String error = PostScriptPrinter.getInstance().exportPage(text, new char[text.length], text.length,
        options, "demo", PostScriptPrinter.TARGET_EPS_FILE, file, null);
    String ps = new String(Files.readAllBytes(file.toPath()));
    int width = (int) Math.ceil(72 * options.getDouble(19));
    int height = (int) Math.ceil(72 * options.getDouble(20));
    assertTrue(ps.startsWith(width + " " + height + "\n"));
    // the prolog's file name is hidden, so the prolog is not found and no page follows
    assertNotNull(error);
  }
}
