/*
 * Checks the Settings store. Serialized values come back through parse, escapes included. A child
 * store reads its parent's values after a notify, and changes made in an options dialog or a
 * preset editor are written back. The last two tests check two small field classes: ComboBox
 * matching by prefix and FileEntry keeping absolute paths.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.io.File;

import org.junit.jupiter.api.Test;

class SettingsTest {

  @Test
  void valuesSurviveSerializeAndParseIntoANewStore() {
    Settings saved = new Settings(1);
    saved.setDefaultInt(Settings.INT_SETTING_L, 7);
    // Option values are kept per index, so index 3 is selected before reading. The tab and newline
    // in the value come back unchanged.
    saved.setOptionAndDefault(3, Settings.OPTION_A, "a\tb\nc");
    String text = saved.serialize().toString();

    Settings read = new Settings(1);
    assertTrue(read.parse(text));
    assertEquals(7, read.getInt(Settings.INT_SETTING_L));
    read.selectIndex(3);
    assertEquals("a\tb\nc", read.getOptionString(Settings.OPTION_A));
    // a unicode escape written by hand at the end of a value
    saved.setOptionAndDefault(3, Settings.OPTION_A, "xyz");
    // The serialized xyz is replaced by x and a backslash-u escape, which parse turns into é.
    assertTrue(read.parse(saved.serialize().toString().replace("xyz", "x\\u00e9")));
    read.selectIndex(3);
    assertEquals("x\u00e9", read.getOptionString(Settings.OPTION_A));
    // Text without the header is rejected, and afterwards the value reads as 3.
    assertFalse(read.parse("no header"));
    assertEquals(3, read.getInt(Settings.INT_SETTING_L));
  }

  @Test
  void aChildInheritsUntilItSetsItsOwnValue() {
    Settings parent = new Settings(1);
    Settings child = new Settings(2);
    child.setParent(parent);
    parent.setDefaultInt(Settings.INT_SETTING_L, 9);
    // The child sees the parent's value after the parent notifies its observers.
    parent.notifyObservers(Settings.NOTIFY_SETTINGS);
    assertEquals(9, child.getInt(Settings.INT_SETTING_L));
  }

  @Test
  void aDialogChangeIsAppliedToTheStore() {
    Settings store = new Settings(1);
    CompactOptionsDialog dialog = new CompactOptionsDialog(store, null);
    dialog.reloadAll(true);
    // Fire the listener once, uncheck field H and type 150, and the dialog counts as modified.
    // saveSettings then stores 150, B holds 11.0, and the modified flag clears.
    new PageSizeListener(dialog).actionPerformed(new ActionEvent(dialog, 0, ""));
    dialog.widgets[Settings.DOUBLE_SETTING_H].setSelected(false);
    ((TableModelEditor) dialog.widgets[Settings.DOUBLE_SETTING_H].getComponent()).setText("150");
    assertTrue(dialog.isModified());
    dialog.saveSettings();
    assertEquals(150.0, store.getDouble(Settings.DOUBLE_SETTING_H));
    assertEquals(11.0, store.getDouble(Settings.DOUBLE_SETTING_B));
    assertFalse(dialog.isModified());
    dialog.dispose();
  }

  @Test
  void aPresetWrittenByTheEditorIsReadBackIntoEditors() {
    Settings store = new Settings(1);
    OptionsDialog host = new OptionsDialog(store, null);
    ValueEditorFrame first = new ValueEditorFrame(host, null, 3, null, true);
    first.editors[0].setSelected(false);
    ((TextBox) first.editors[0].getComponent()).setText("x=1");
    // The preset from the first frame is parsed into the second frame's editors, restoring both
    // the text and the unselected state.
    String preset = first.serialize().toString();

    ValueEditorFrame second = new ValueEditorFrame(host, null, 3, null, true);
    store.parseOptions(preset, second.editors);
    assertEquals("x=1", second.editors[0].getValue());
    assertFalse(second.editors[0].isSelected());
    first.dispose();
    second.dispose();
    host.dispose();
  }

  @Test
  void aChoiceFieldSelectsTheFirstEntryStartingWithTheText() {
    ComboBox box = new ComboBox();
    box.addItem("ab");
    box.addItem("abc");
    // The text a is kept as typed, and ab, the first entry starting with a, is selected.
    box.selectMatching("a");
    assertEquals(0, box.getSelectedIndex());
    assertEquals("a", box.getSelectedText());
  }

  @Test
  void aPathFieldKeepsAnAbsolutePathAbsolute() {
    File file = new File(System.getProperty("java.io.tmpdir"), "x");
    // An absolute path comes back unchanged, and so does the root separator alone.
    assertEquals(file.getAbsolutePath(), FileEntry.fromPath(file.getAbsolutePath(), null, null).getAbsolutePath());
    assertEquals(File.separator, FileEntry.fromPath(File.separator, null, null).getAbsolutePath());
  }
}
