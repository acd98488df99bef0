/*
 * A panel for one options row with three parts: a single-selection list of FileEntry2 values
 * filled by Settings.fillFileList, a button box handled by actionPerformed, and the row's
 * column-52 grid cell from the owner. It registers as a global settings listener, so a change
 * reported for its row refills the list and resets the buttons. updateButtons keeps button state
 * in line with the selection. Commands are told apart by comparing action commands with decoded
 * strings, and several of them open a ValueEditorFrame.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Panel that lists the entries of one options row and offers buttons
 * that act on the selected entry.
 */
public class EntryListPanel extends GBLPanel
                            implements SettingsListener,ActionListener {
  /**
   * The options row whose list and column-52 cell this panel shows; it is fixed at construction.
   */
  int row;
  JList list;
  DefaultListModel model;
  GBLPanel.ButtonBox buttons;

  private final OptionsDialog owner;

  /**
   * @param row the options row shown by this panel
   */
  public EntryListPanel(OptionsDialog owner,int row) {
    super();

    this.owner = owner;
    this.row = row;

    // Make the list
    list = new JList();
    model = new DefaultListModel();
    list.setModel(model);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addListSelectionListener(new SelectionListener(this));
    add(new ZeroWidthScrollPane(list),542,3);

    // Add the buttons
    buttons = addButtonBox(decode(""),1,this,16401);

    // Add the default option
    owner.buildGridCell(52,row);
    addLabel(Settings.optionDefs[52].label,256);
    add(owner.gridWidgets[row][52].getComponent(),10);
    add(owner.gridWidgets[row][52],32896);
    addButton(decode(""),1,this);

    // The list is filled before this panel registers as a listener, and updateButtons(-1) then
    // starts with the entry buttons off.
    Settings.fillFileList(row,(DefaultListModel) list.getModel());
    Settings.addGlobalListener(this);
    updateButtons(-1);
    finish();
  }

  /**
   * Adjust the buttons' enabled status and text to match the list
   * element at index.
   * If index<0 then the button box is turned off.
   */
  protected void updateButtons(int index) {
    // See what the situation is
    buttons.setButtonsEnabled(index>=0);
    // isWrite first holds the disabled flag. Because this runs after setButtonsEnabled, this one
    // button stays usable with no selection and is off only while RecentFiles is disabled.
    boolean isWrite = RecentFiles.isDisabled();
    buttons.getButton(decode("")).setEnabled(!isWrite);
    if (index<0)
      return;
    buttons.getButton(decode("")).setEnabled(!isWrite);
    // isWrite is now reused to mean that the store is writable and the owner is editing the user
    // settings.
    isWrite = RecentFiles.isWritable()
              && OptionsDialog.getSettings(owner) == Settings.userSettings;
    FileEntry2 e = (FileEntry2) model.getElementAt(index);
    // r is true for a first-kind entry when not writable, or for a second-kind entry when
    // writable. It enables one button and chooses the text of another.
    boolean r = (e.isFirstKind() && !isWrite)
                  || (isWrite && e.isSecondKind());
    buttons.getButton(decode("")).setEnabled(r);
    AbstractButton b = buttons.getButton(decode(""));
    // The button is looked up under a second text when the first lookup returns null.
    if (b == null)
      b = buttons.getButton(decode(""));
    b.setText(r ? decode("") : decode(""));
    buttons.getButton(decode("")).setEnabled(!e.isFirstKind()
                                              || !isWrite);
  }

  /**
   * Only changes for this panel's row refill the list; the selection-dependent buttons are then
   * switched off.
   */
  public void onIndexChanged(int index) {
    if (index!=row)
      return;
    Settings.fillFileList(index,(DefaultListModel) list.getModel());
    updateButtons(-1);
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    int selectedIndex = list.getSelectedIndex();
    FileEntry2 entry = null;
    // With nothing selected, only two commands continue and the rest return, so entry is non-null
    // in every other branch.
    if (selectedIndex==-1) {
      if (!cmd.equals(decode(""))
          && !cmd.equals(decode("")))
        return;
    } else
      entry = (FileEntry2)model.getElementAt(selectedIndex);
    // Clears the cell's selected state and puts the entry's text into its input component.
    if (cmd.equals(decode(""))) {
      owner.gridWidgets[row][52].setSelected(false);
      ((InputComponent)
         owner.gridWidgets[row][52].getComponent()).setValue2(entry.toString());
    } else if (cmd.equals(decode(""))) {
      // Only first- or second-kind entries ask for confirmation, and any answer other than the
      // first option aborts.
      if ((entry.isFirstKind() || entry.isSecondKind())
             && DialogUtils.
                     showYesNoCancel(this,decode("")
                                     +entry+decode(""),
                                     decode(""),
                                     decode(""),decode(""))!=0)
        return;
      String stat = decode("");
      // The entry's kind chooses which per-row file and backup arrays the store writes to.
      if (entry.isFirstKind())
        stat = RecentFiles.storeEntry(Settings.cacheFiles[row],
                                      Settings.cacheBackups[row],
                                      decode(""),
                                      entry.getText(),null);
      else if (entry.isSecondKind())
        stat = RecentFiles.storeEntry(Settings.defaultFiles[row],
                                      Settings.defaultBackups[row],
                                      decode(""),
                                      entry.getText(),null);
      // A null status means success. Notifying the change calls back onIndexChanged, which refills
      // this list.
      if (stat==null)
        Settings.notifyGlobalChanged(row);
      else
        DialogUtils.showError(this,decode("")+stat);
    } else if (cmd.equals(decode(""))) {
      // The three frames differ only in the entry passed (null here) and the final flag.
      new ValueEditorFrame(owner,
                           MainFrame.getInstance(),
                           row,null,true).setVisible(true);
    } else if (cmd.equals(decode(""))) {
      new ValueEditorFrame(owner,
                           MainFrame.getInstance(),
                           row,entry,true).setVisible(true);
    } else if (cmd.equals(decode(""))
                || cmd.equals(decode(""))) {
      new ValueEditorFrame(owner,
                           MainFrame.getInstance(),
                           row,entry,false).setVisible(true);
    } else if (cmd.equals(decode(""))) {
      selectEntry(true);
    }
  }

  /**
   * Showing the panel with nothing selected preselects the current value without a warning.
   */
  public void setVisible(boolean show) {
    if (show && list.getSelectedIndex()<0)
      selectEntry(false);
    super.setVisible(show);
  }

  /**
   * Select the row's current value in the list and scroll to it;
   * optionally warn when it is not listed.
   */
  protected void selectEntry(boolean warn) {
    // Wraps the row's current column-52 value so setSelectedValue can find an equal list element.
    // The equals check afterwards tells whether one was found, and only then does the list scroll
    // to it.
    FileEntry2 e = new FileEntry2((String)
                                    OptionsDialog.
                                      getSettings(owner).
                                        currentOptionValues[row][52]);
    list.setSelectedValue(e,false);
    if (e.equals(list.getSelectedValue()))
      list.ensureIndexIsVisible(list.getSelectedIndex());
    else if (warn)
      DialogUtils.showWarningMessage(decode("")
              +OptionsDialog.
                 getSettings(owner).
                   currentOptionValues[row][52]
              + decode("")
              + decode(""));
  }

  /** Undoes the XOR masking of a stored string. */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      // The key cycles by position with period five; XOR undoes itself.
      switch (i % 5) {
        case 0:
          key = 51;
          break;
        case 1:
          key = 76;
          break;
        case 2:
          key = 66;
          break;
        case 3:
          key = 61;
          break;
        default:
          key = 106;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
