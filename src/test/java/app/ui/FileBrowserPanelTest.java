/*
 * Opens a FileBrowserPanel on a temporary folder and reads its file list's model to check the
 * order, filtering by extension, a change of sort mode, and back navigation. The folder comes
 * first in every list checked. names() turns the model's FileEntry4 elements into plain file
 * names.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.ListModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileBrowserPanelTest {

  private static List<String> names(FileBrowserPanel panel) {
    ListModel model = FileBrowserPanel.getFileList(panel).getModel();
    List<String> names = new ArrayList<String>();
    for (int i = 0; i < model.getSize(); i++)
      names.add(((FileEntry4) model.getElementAt(i)).file.getName());
    return names;
  }

  @Test
  void browsesAFolderWithFilterSortAndBack(@TempDir Path dir) throws Exception {
    RecentFiles.reset(false); // no data folder: file types come from the names alone
    Files.createDirectory(dir.resolve("sub"));
    Files.writeString(dir.resolve("sub/d.txt"), "");
    Files.writeString(dir.resolve("a.txt"), "");
    Files.writeString(dir.resolve("b.java"), "");
    Files.writeString(dir.resolve("c.txt"), "");
    FileBrowserPanel.setInitialDirectory(dir.toString());
    FileBrowserPanel panel = new FileBrowserPanel();
    // Default order: the folder first, then the files by name.
    assertEquals(List.of("sub", "a.txt", "b.java", "c.txt"), names(panel));

    JComboBox filter = FileBrowserPanel.getFilterCombo(panel);
    filter.setSelectedItem(".txt");
    // The .txt filter drops b.java but keeps the folder, and index 0 brings back all four entries.
    assertEquals(List.of("sub", "a.txt", "c.txt"), names(panel));
    filter.setSelectedIndex(0);
    assertEquals(4, names(panel).size());

    // what the sort combo's listener does (its three labels are hidden, hence equal)
    FileBrowserPanel.getFileComparator(panel).setSortMode(2);
    FileBrowserPanel.reloadDirectory(panel);
    // Sort mode 2 moves b.java ahead of the two .txt files while the folder stays first. Setting
    // the mode alone does not refresh the list, which is why reloadDirectory is called.
    assertEquals(List.of("sub", "b.java", "a.txt", "c.txt"), names(panel));

    // Inside sub only d.txt is listed. After goBack the root is the requested folder again and
    // still uses sort mode 2.
    panel.navigateTo(dir.resolve("sub").toFile());
    assertEquals(List.of("d.txt"), names(panel));
    panel.goBack();
    // The forward button is enabled because a step back now leaves one step to go forward.
    assertEquals(dir.toFile(), panel.getRequestedDirectory());
    assertEquals(List.of("sub", "b.java", "a.txt", "c.txt"), names(panel));
    assertTrue(FileBrowserPanel.getForwardButton(panel).isEnabled());
  }
}
