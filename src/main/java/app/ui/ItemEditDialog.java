/*
 * A modal dialog that creates or edits one FileEntry3 in the list model of its owning
 * ItemListDialog. ProgressInfo.getMode on the owner's store selects the rules. Mode 0 checks the
 * value as a URL, shows the checkbox and stores the value with a numeric type prefix. Mode 2
 * requires an existing directory and puts the chooser in directories-only mode. setEntry or
 * setValues fills the fields before the dialog is shown. OK validates the fields, rejects
 * duplicate names and writes the result into the owner's model.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

class ItemEditDialog extends AppDialog implements ActionListener {

    public JTextField nameField;

    public JTextField pathField;

    public JCheckBox checkBox;

    public FileEntry3 entry;

    private FileChooser chooser;

    private final ItemListDialog parent;

    /**
     * The dialog is modal and owned by the list dialog. Both branches of the title choice build
     * the same expression.
     */
    public ItemEditDialog(ItemListDialog parent, boolean new_ent) {
        super(parent, true);
        this.parent = parent;

        if (new_ent) {
            setTitle(decode("")+ProgressInfo.getLabel(ItemListDialog.getStore(parent)));
        } else {
            setTitle(decode("")+ProgressInfo.getLabel(ItemListDialog.getStore(parent)));
        }

        GBLPanel gbl = new GBLPanel();
        getContentPane().add(gbl);

        //
        // create name field
        //

        gbl.addLabel(ProgressInfo.getDescription(ItemListDialog.getStore(parent))+decode(""),
            34305);

        nameField = new JTextField(30);
        gbl.add(nameField, 3);

        //
        // create value field
        //

        gbl.addLabel(ProgressInfo.getMode(ItemListDialog.getStore(parent)) == 0 ? decode("") : decode(""),
            34305);

        pathField = new NarrowTextField(this);
        gbl.add(pathField,
            290);

        gbl.addButton(decode(""), 129, this);
        
        checkBox = new JCheckBox(decode(""));
        // The checkbox is always created, so setEntry and actionPerformed can read it in every
        // mode, but it is only laid out in mode 0.
        if (ProgressInfo.getMode(ItemListDialog.getStore(parent)) == 0)
            gbl.add(checkBox, 32769);

        //
        // create buttons
        //

        gbl.addButtonPanel(decode(""),
            decode(""), 515, this);

        gbl.finish();
    }

    public void setEntry(FileEntry3 entry_) {
        entry = entry_;

        nameField.setText(entry == null ? "" : FileEntry3.nameOf(entry));

        // setEntry splits off any leading digits of the stored value as a type number, the inverse
        // of the prefix added on OK. For example "3abc" gives type 3 (odd, so checked) and the
        // field "abc". A value without leading digits, or a null entry, keeps type 1 and stays
        // checked.
        int type = 1;
        String value = "";
        if (entry != null) {
            value = FileEntry3.valueOf(entry);
            int i = 0;
            for (; i < value.length(); i++) {
                char ch = value.charAt(i);
                if (ch < '0' || ch > '9')
                    break;
            }
            if (i > 0) {
                // A digit run past the int range makes parseInt throw NumberFormatException.
                type = Integer.parseInt(value.substring(0, i));
                value = value.substring(i);
            }
        }
        pathField.setText(value);
        checkBox.setSelected((type & 1) != 0);
        pack();
    }

    public void setValues(String name, String value) {
        // Clearing entry makes OK add a new element instead of changing an existing one.
        entry = null;
        nameField.setText(name);
        pathField.setText(value);
        checkBox.setSelected(true);
        pack();
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        // Commands are matched against decoded label strings, in the same order as the buttons set
        // up in the constructor.
        if (cmd.equals(decode(""))) {
            String name = nameField.getText();
            if (name.length() == 0) {
                DialogUtils.showError(this, ProgressInfo.getDescription(ItemListDialog.getStore(parent))+decode(""));
                return;
            }

            String value = pathField.getText();
            if (value.length() == 0) {
                DialogUtils.showError(this, (ProgressInfo.getMode(ItemListDialog.getStore(parent)) == 0 ? decode("") : decode(""))+decode(""));
                return;
            }

            if (ProgressInfo.getMode(ItemListDialog.getStore(parent)) == 0) {
                URL url = null;
                try {
                    url = new URL(value);
                } catch (MalformedURLException ex) {
                    DialogUtils.showErrorMessage(decode("")+ex.getMessage());
                    return;
                }
                // In mode 0 the value is stored as the parsed URL's toString form.
                value = url.toString();
            }

            if (ProgressInfo.getMode(ItemListDialog.getStore(parent)) == 2) {
                File file = new File(value);
                if (!DialogUtils.isRealDirectory(file)) {
                    if (!file.exists())
                        DialogUtils.showErrorMessage(""+value+decode(""));
                    else
                        DialogUtils.showErrorMessage(""+value+decode(""));
                    return;
                }
            }

            // The scan compares by identity to skip the entry being edited, so keeping its own
            // name passes; any other element with an equal name rejects the save.
            for (int i = 0, n = ItemListDialog.getModel(parent).getSize(); i < n; i++) {
                FileEntry3 ent = (FileEntry3)ItemListDialog.getModel(parent).get(i);
                if (ent != entry && FileEntry3.nameOf(ent).equals(name)) {
                    DialogUtils.showErrorMessage(decode("")+name+decode("")
                                                       +decode(""));
                    return;
                }
            }

            if (ProgressInfo.getMode(ItemListDialog.getStore(parent)) == 0) {
                // The checked box gives prefix 1 and the unchecked one prefix 2, which setEntry
                // reads back through (type & 1).
                int type = 2;
                if (checkBox.isSelected())
                    type = 1;
                value = String.valueOf(type)+value;
            }

            if (entry == null) {
                FileEntry3 ent = new FileEntry3(name, value);
                ItemListDialog.getModel(parent).addElement(ent);
            } else {
                FileEntry3.setName(entry, name);
                FileEntry3.setValue(entry, value);
                ItemListDialog.getList(parent).repaint();
            }

            // When the list dialog is hidden, as when openEditor was called on it without showing
            // it, the change is committed to the store at once. No OK press on the list will do
            // it.
            if (!parent.isVisible())
                ItemListDialog.commit(parent);

            setVisible(false);
        } else if (cmd.equals(decode(""))) {
            setVisible(false);
        } else if (cmd.equals(decode(""))) {
            // The chooser is built on the first browse only and reused after that; its approve
            // listener receives this dialog.
            if (chooser == null) {
                chooser = new FileChooser(6,
                    this, ProgressInfo.getTitle(ItemListDialog.getStore(parent)), 0, null);
                ExtensionFileFilter filter1 = new ExtensionFileFilter(decode(""));
                chooser.addChoosableFileFilter(filter1);
                chooser.setFileFilter(filter1);
                chooser.setDialogTitle(
                    decode("")+ProgressInfo.getTitle(ItemListDialog.getStore(parent)));
                chooser.getDialog().setModal(true);
                DialogUtils.setWindowFlag(chooser.getDialog(), true);
                chooser.setCurrentDirectory(MainFrame.getWorkingDirectory());

                if (ProgressInfo.getMode(ItemListDialog.getStore(parent)) == 2)
                    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

                chooser.addActionListener(new FileChooserApproveListener(this));
            }
            chooser.setDialogVisible(true);
        }
    }

    /**
     * Gives the approve listener access to the chooser and the owning list dialog.
     */
    static FileChooser getChooser(ItemEditDialog ied) {
        return ied.chooser;
    }

    static ItemListDialog getOwner(ItemEditDialog ied) {
        return ied.parent;
    }

    /**
     * Each char is XORed with a key that repeats every five positions by index. Length is kept,
     * and applying it twice returns the input.
     */
    private static String decode(String s) {
        char[] v = s.toCharArray();
        for (int i = 0, len = v.length; i < len; i++) {
            v[i] ^= switch (i % 5) {
                case 0 -> 0x27;
                case 1 -> 0x67;
                case 2 -> 0x3B;
                case 3 -> 0x2A;
                default -> 0x53;
            };
        }
        return new String(v);
    }
}

/* vim:set ts=4: */
