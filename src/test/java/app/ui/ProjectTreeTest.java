/*
 * Opens a project in the main frame and adds a text file to it. It then activates the file's row
 * in the project tree and checks that the file opens in a window and heads the recent files menu.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectTreeTest {

  @Test
  void anOpenProjectListsItsFilesAndEnterOpensOne(@TempDir Path dir) throws Exception {
    RecentFiles.resolveDirectory(dir.toString());
    File project = Files.writeString(dir.resolve("p.prj"), "!0;s\n").toFile(); // a project with empty settings
    File text = Files.writeString(dir.resolve("a.txt"), "hello\n").toFile();
    SwingUtilities.invokeAndWait(() -> {
      if (MainFrame.getInstance() == null)
        new MainFrame(new Engine(), false, 17, 0, 0, "", "", null);
      MainFrame frame = MainFrame.getInstance();
      // Opening the .prj file makes it the active project, and a.txt is then added to it.
      assertTrue(frame.openFile(project, frame, true, true, false, true));
      frame.addFiles(Project.getActive(), Arrays.asList(text), true);
    });
    SwingUtilities.invokeAndWait(() -> { }); // the tree's deferred update
    SwingUtilities.invokeAndWait(() -> {
      MainFrame frame = MainFrame.getInstance();
      JTree tree = MainFrame.getTree(frame);
      // The last row is the added file, whose parent node's label starts with p.prj.
      int row = tree.getRowCount() - 1;
      assertTrue(tree.getPathForRow(row).getParentPath().getLastPathComponent().toString().startsWith("p.prj"));
      // Activating the row opens a.txt and puts its path first in the recent menu.
      MainFrame.onTreeActivated(frame, tree.getPathForRow(row));
      assertNotNull(DocumentWindow.find(text.getPath()));
      assertEquals(text.getPath(), frame.getRecentMenu().getItem(0).getText());
    });
  }
}
