/*
 * Creates one MainFrame on the event thread, reused by all tests, and drives it through commands
 * and menus: managing stored items, user menus that follow the active document's type, and opening
 * files from the file browser. Each test first points RecentFiles at its own temporary folder.
 * Swing work goes through invokeAndWait so the assertions run after it has finished. menu() finds
 * a top-level menu by its label and returns null if none matches.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainFrameTest {

  private MainFrame frame;

  @BeforeEach
  void mainWindow() throws Exception {
    // The frame is built only once; later tests find it again through getInstance.
    SwingUtilities.invokeAndWait(() -> {
      if (MainFrame.getInstance() == null)
        new MainFrame(new Engine(), false, 17, 0, 0, "", "", null);
    });
    frame = MainFrame.getInstance();
  }

  private JMenu menu(String name) {
    for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
      if (frame.getJMenuBar().getMenu(i).getText().equals(name))
        return frame.getJMenuBar().getMenu(i);
    return null;
  }

  @Test
  void storedItemsKeepToTheirOwnFolderAndOpenFromTheirMenu(@TempDir Path root) throws Exception {
    RecentFiles.resolveDirectory(root.toString());
    Path empty = Files.createFile(root.resolve("empty.txt"));
    Path item = Files.createDirectory(root.resolve("stored items")).resolve("one.txt");
    // The item's text starts with one character before Notes, and Notes becomes the item's menu
    // label, as checked below.
    Files.writeString(item, "xNotes\nhello\n");
    SwingUtilities.invokeAndWait(() -> MainFrame.handleCommand("storeManage"));

    assertTrue(Files.exists(empty)); // the store deletes empty files in its folder only
    JMenu stored = null;
    for (int i = 0; i < menu("File").getItemCount(); i++)
      if ("Stored items".equals(menu("File").getItem(i).getText()))
        stored = (JMenu) menu("File").getItem(i);
    // Two entries are expected; only the first, labelled Notes, is inspected.
    assertEquals(2, stored.getItemCount());
    assertEquals("Notes", stored.getItem(0).getText());
    // stored is reassigned in the loop, so the lambda uses this effectively final copy.
    JMenu items = stored;
    // Clicking the entry opens the stored file, which is then found as a DocumentWindow by its
    // path.
    SwingUtilities.invokeAndWait(() -> items.getItem(0).doClick());
    assertNotNull(DocumentWindow.find(item.toString()));
  }

  @Test
  void userMenusFollowTheTypeOfTheActiveDocument(@TempDir Path root) throws Exception {
    // the same definition as MenuRegistryTest's: the registry loads once, from the first data folder
    Files.writeString(root.resolve("tools.txt"), "!Tools\n#First\n-\n-\n#Second\n-\n-\nnot an item\n");
    Path doc = Files.writeString(root.resolve("doc.txt"), "text\n");
    RecentFiles.resolveDirectory(root.toString());
    // Opening doc.txt makes it the active document, whose type decides which user menus appear.
    SwingUtilities.invokeAndWait(() -> DocumentWindow.openFile(doc.toString(), -1, 0, frame, 0, 0, 0, 0, 0L));
    JMenu user = menu("User menus");
    // The menu is selected before its items are counted; afterwards it holds the Tools submenu
    // from the definition.
    SwingUtilities.invokeAndWait(() -> user.setSelected(true));

    assertEquals(1, user.getItemCount());
    assertEquals("Tools", user.getItem(0).getText());
    // Running First on the one-line doc.txt leaves its view with one line.
    SwingUtilities.invokeAndWait(() -> ((JMenu) user.getItem(0)).getItem(0).doClick());
    assertEquals(1, ShellOperation.getView(DocumentWindow.find(doc.toString())).getLineTotal());
  }

  @Test
  void aFileOpenedInTheFileBrowserOpensItsWindow(@TempDir Path dir) throws Exception {
    RecentFiles.resolveDirectory(dir.toString());
    File file = Files.writeString(dir.resolve("browsed.txt"), "line\n").toFile();
    // windowBrowser shows an AppDialog whose content pane's first component is the
    // FileBrowserPanel; the loop finds it among the showing windows.
    SwingUtilities.invokeAndWait(() -> MainFrame.handleCommand("windowBrowser"));
    FileBrowserPanel panel = null;
    for (Window w : Window.getWindows())
      if (w instanceof AppDialog && w.isShowing() && ((AppDialog) w).getContentPane().getComponent(0) instanceof FileBrowserPanel)
        panel = (FileBrowserPanel) ((AppDialog) w).getContentPane().getComponent(0);
    // An effectively final copy of panel, for use in the lambdas below.
    FileBrowserPanel browser = panel;
    // fireFileOpened with false opens the plain text file in a window found by its path.
    SwingUtilities.invokeAndWait(() -> browser.fireFileOpened(file, false));
    assertNotNull(DocumentWindow.find(file.getPath()));

    // a shortcut cut off inside its local path opens as itself
    ByteBuffer lnk = ByteBuffer.allocate(107).order(ByteOrder.LITTLE_ENDIAN);
    // The buffer holds ints at a few fixed positions and ends with three text bytes. It is written
    // as cut.lnk and opened with true as the second argument.
    lnk.putInt(0x4c).position(20);
    lnk.putInt(2).position(84);
    lnk.putInt(1).putInt(0).putInt(0x1c).position(104);
    lnk.put("abc".getBytes());
    File cut = Files.write(dir.resolve("cut.lnk"), lnk.array()).toFile();
    // Unlike the other steps this uses invokeLater. The test thread then polls up to 100 times at
    // 50 ms, about five seconds, for the window to appear.
    SwingUtilities.invokeLater(() -> browser.fireFileOpened(cut, true));
    for (int i = 0; i < 100 && DocumentWindow.find(cut.getPath()) == null; i++)
      Thread.sleep(50);
    assertNotNull(DocumentWindow.find(cut.getPath()));
  }
}
