/*
 * Writes a menu definition into a temporary data folder, points RecentFiles at it, and checks what
 * MenuRegistry.populateMenu builds. The '!' line becomes a submenu, each '#' line becomes an item
 * wired to the given listener, and the line that fits neither form adds nothing.
 */
package app.menu;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.ui.RecentFiles;
import app.ui.TypeRegistry;

class MenuRegistryTest {

  @AfterEach
  void forgetTheDataFolder() {
    // Drops the data folder chosen in the test, so later tests do not read this temporary
    // definition file.
    RecentFiles.reset(false);
  }

  @Test
  void definitionFileFillsTheMenuOfItsType(@TempDir Path root) throws Exception {
    // each item is followed by the start and the end line of its value list
    Files.writeString(root.resolve("tools.txt"), "!Tools\n#First\n-\n-\n#Second\n-\n-\nnot an item\n");
    RecentFiles.resolveDirectory(root.toString());
    ActionListener listener = e -> { };
    JMenu menu = new JMenu();
    // The type comes from the definition file's name, and populateMenu fills the menu for that
    // type.
    int type = TypeRegistry.typeOfName("tools.txt");

    // It is called twice, yet the count of 1 below shows the second call adds no duplicate
    // submenu.
    MenuRegistry.populateMenu(menu, type, listener);
    MenuRegistry.populateMenu(menu, type, listener);
    assertEquals(1, menu.getItemCount());
    JMenu tools = (JMenu) menu.getItem(0);
    assertEquals("Tools", tools.getText());
    assertEquals(2, tools.getItemCount());
    assertEquals("First", tools.getItem(0).getText());
    assertEquals("Second", tools.getItem(1).getText());
    assertSame(listener, tools.getItem(1).getActionListeners()[0]);
  }
}
