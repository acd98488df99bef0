package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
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

  private static void combos(Container c, List<JComboBox> found) {
    for (Component child : c.getComponents()) {
      if (child instanceof JComboBox)
        found.add((JComboBox) child);
      else if (child instanceof Container)
        combos((Container) child, found);
    }
  }

  @Test
  void browsesAFolderWithFilterSortAndBack(@TempDir Path dir, @TempDir Path data) throws Exception {
    RecentFiles.resolveDirectory(data.toString());
    Files.createDirectory(dir.resolve("sub"));
    Files.writeString(dir.resolve("sub/d.txt"), "");
    Files.writeString(dir.resolve("a.txt"), "");
    Files.writeString(dir.resolve("b.java"), "");
    Files.writeString(dir.resolve("c.txt"), "");
    FileBrowserPanel.setInitialDirectory(dir.toString());
    FileBrowserPanel panel = new FileBrowserPanel();
    assertEquals(List.of("sub", "a.txt", "b.java", "c.txt"), names(panel));

    JComboBox filter = FileBrowserPanel.getFilterCombo(panel);
    filter.setSelectedItem(".txt");
    assertEquals(List.of("sub", "a.txt", "c.txt"), names(panel));
    filter.setSelectedIndex(0);
    assertEquals(4, names(panel).size());

    List<JComboBox> found = new ArrayList<JComboBox>();
    combos(panel, found);
    found.get(found.size() - 1).setSelectedIndex(2);
    assertEquals(List.of("sub", "b.java", "a.txt", "c.txt"), names(panel));

    panel.navigateTo(dir.resolve("sub").toFile());
    assertEquals(List.of("d.txt"), names(panel));
    panel.goBack();
    assertEquals(dir.toFile(), panel.getRequestedDirectory());
    assertEquals(List.of("sub", "b.java", "a.txt", "c.txt"), names(panel));
    assertTrue(FileBrowserPanel.getForwardButton(panel).isEnabled());
  }
}
