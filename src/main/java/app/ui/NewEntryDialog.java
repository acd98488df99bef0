/*
 * Modal form, owned by a FileListDialog, that collects a name, one of three radio choices and a
 * checkbox, then creates a new entry. On submit it rejects an empty or already-used name and
 * creates a temp file in the store's directory. It then puts a CacheEntry at the front of the
 * store's list and into its name map, and reloads the owner's list before asking the store's
 * listener to accept the entry. If the listener returns false, the file and both insertions are
 * undone. The owner calls the static resetForm before each showing.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Provides a means of creating new named entries.
 */
class NewEntryDialog extends AppDialog implements ActionListener {
    public JTextField nameField;
    public JRadioButton firstRadio;
    public JRadioButton secondRadio;
    public JRadioButton thirdRadio;
    public JCheckBox checkBox;
    public ButtonGroup radioGroup;

    private final FileListDialog owner;

    public NewEntryDialog(FileListDialog owner) {
        // The true flag makes the dialog modal to its owner.
        super(owner,true);

        this.owner = owner;

        setTitle(decryptString(""));

        GBLPanel panel = new GBLPanel();
        getContentPane().add(panel);

        panel.addLabel(decryptString(""), 34305);

        nameField = new JTextField(30);
        panel.add(nameField, 3);

        firstRadio = new JRadioButton(decryptString(""));
        panel.add(firstRadio, 33793);

        secondRadio = new JRadioButton(decryptString(""));
        panel.add(secondRadio, 33793);

        thirdRadio = new JRadioButton(decryptString(""));
        panel.add(thirdRadio, 32769);

        checkBox = new JCheckBox(decryptString(""));
        panel.add(checkBox, 32769);

        // Grouping makes the three radios mutually exclusive; the checkbox stays independent.
        radioGroup = new ButtonGroup();
        radioGroup.add(firstRadio);
        radioGroup.add(secondRadio);
        radioGroup.add(thirdRadio);

        panel.addButtonPanel(decryptString(""), decryptString(""), 515, this);

        // Sets the defaults before packing: an empty name, the second radio and a ticked checkbox.
        resetForm();

        panel.finish();
        pack();
    }

    private void resetForm() {
        nameField.setText("");
        secondRadio.setSelected(true);
        checkBox.setSelected(true);
    }

    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        if(cmd.equals(decryptString(""))) {
            String name = nameField.getText();

            // Only a zero-length name is rejected; a name of spaces passes.
            if(name.length() == 0) {
                DialogUtils.showError(this,decryptString(""));
                return;
            }

            // Names are unique through the store's name map, which is also what the rollback below
            // removes from.
            if(ItemStore.getItemsByName(FileListDialog.getManager(owner)).containsKey(name)) {
                DialogUtils.showErrorMessage(decryptString("")+name+decryptString("")+
                     decryptString(""));
                return;
            }
            
            File file = null;
            try {
                // createTempFile picks a new unique file name in the given directory. A prefix
                // shorter than three characters throws IllegalArgumentException, which the catch
                // turns into an error message.
                file = File.createTempFile(decryptString(""),decryptString(""),ItemStore.getDirectory(FileListDialog.getManager(owner)));
            } catch (IOException | IllegalArgumentException e) {
                DialogUtils.showError(this,decryptString("")+e.getMessage());
                return;
            }

			final CacheEntry entry = new CacheEntry(name,file);
            // Inserting at index 0 puts the new entry first in the owner's list.
            ItemStore.getItems(FileListDialog.getManager(owner))
                .add(0,entry);
            ItemStore.getItemsByName(FileListDialog.getManager(owner))
                .put(name,entry);
            FileListDialog.reloadList(owner);

            // Third radio gives showPopupMenu false and firstSelected false; first radio gives
            // true and true; second radio gives true and false.
            boolean showPopupMenu = !thirdRadio.isSelected();
            boolean firstSelected = firstRadio.isSelected();
            boolean blocked = checkBox.isSelected();

            // The listener's answer decides the outcome: true hides the form and keeps the entry,
            // false undoes it.
            if(ItemStore.getListener(FileListDialog.getManager(owner)).onItemSubmitted(name, file, showPopupMenu, firstSelected, blocked)) {
                setVisible(false);
            }
            else {
                // roll back the entry that was just added
                file.delete();
                // Mirrors the two insertions, then reloads the owner and passes the restored array
                // to the listener.
                ItemStore.getItemsByName(FileListDialog.getManager(owner))
                    .remove(name);
                ItemStore.getItems(FileListDialog.getManager(owner))
                    .remove(entry);
                FileListDialog.reloadList(owner);
                ItemStore.getListener(FileListDialog.getManager(owner))
                    .onItemsChanged(FileListDialog.getManager(owner).getItemsArray());
            }
        }
        else if(cmd.equals(decryptString(""))) {
            // Hides without clearing the fields; the owner resets them before the next showing.
            setVisible(false);
        }
    }

    static void resetForm(NewEntryDialog dialog) {
        dialog.resetForm();
    }

    /**
     * Same XOR scheme as in FileListDialog but with a different set of keys.
     */
    private static String decryptString(String str) {
        final char[] chars = str.toCharArray();
        char c;
        int key;
        for (int i = 0, strLen = chars.length; i < strLen; i++) {
            c = chars[i];
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char)(c ^ key);
        }
        return new String(chars);
    }
}
