package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class PostScriptPrinterTest {

  @Test
  void postScriptFileHoldsTheText() throws Exception {
    File file = File.createTempFile("out", ".eps");
    byte[] text = "hello (world)\nsecond line\n".getBytes();
    PostScriptPrinter.getInstance().exportPage(text, new char[text.length], text.length,
        Settings.getSystemSettings(), "demo", PostScriptPrinter.TARGET_EPS_FILE, file, null);
    String ps = new String(Files.readAllBytes(file.toPath()));
    assertTrue(ps.contains("(hello \\(world\\))"));
    assertTrue(ps.contains("(second line)"));
  }
}
