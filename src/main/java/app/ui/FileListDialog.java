/*
 * Shows the entries held by an ItemStore in a single-selection list and lets the user add, sort,
 * delete or open them. Both constructors store the ItemStore and call buildUi, which fills the
 * list model from ItemStore.getItems and hands selection changes to a SelectionChangeListener
 * built with this dialog. Button commands all arrive at actionPerformed, and the sort and delete
 * branches reload the model and pass getItemsArray to the store's listener. Static accessors let
 * package code such as NewEntryDialog reach the store, the list, the reload and the button state,
 * and dispose clears the store's dialog reference.
 */
package app.ui;

import flgl.gui_util.GBLPanel;
import flgl.gui_util.GBLPanel.ButtonBox;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class FileListDialog extends AppDialog implements ActionListener {
    private JList list;
    private DefaultListModel listModel;
    private ButtonBox buttons;
    private NewEntryDialog newEntryDialog;
    private final ItemStore manager;

    public FileListDialog(ItemStore manager, Frame parent) {
        super(parent);
        this.manager = manager;
        buildUi();
    }

    public FileListDialog(ItemStore manager, Dialog parent) {
        super(parent);
        this.manager = manager;
        buildUi();
    }

    public void buildUi() {
        GBLPanel panel;

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(decryptString(""));

        panel = new GBLPanel();
        getContentPane().add(panel);

        list = new JList();
        listModel = new DefaultListModel();
        list.setModel(listModel);
        // The model must be set on the list before this call, because reloadList writes into
        // listModel.
        reloadList();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new SelectionChangeListener(this));

        panel.add(new JScrollPane(list), 542, 3);

        buttons = panel.addButtonBox(decryptString(""), 1, this, 16401);

        panel.addButtonPanel(decryptString(""), decryptString(""), 515, this);

        panel.finish();
        pack();

        // Nothing is selected yet, so the box starts disabled apart from the two buttons that
        // updateButtons always re-enables.
        updateButtons(false);
    }

    /**
     * The flag is applied to the whole box first, so the two getButton calls must come after it or
     * they would be switched off again.
     */
    private void updateButtons(boolean enabled) {
        buttons.setButtonsEnabled(enabled);
        // these two buttons stay usable regardless of the selection
        buttons.getButton(decryptString("")).setEnabled(true);
        buttons.getButton(decryptString("")).setEnabled(true);
    }

    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();

        if(cmd.equals(decryptString(""))) {
            dispose();
        }
        else if(cmd.equals(decryptString(""))) {
            showNewEntryDialog(null);
        }
        else if(cmd.equals(decryptString(""))) {
            // Sorts the store's own list in place by the entries' natural ordering. The list model
            // holds separate references, so it is rebuilt right after to show the new order.
            Collections.sort(
                ItemStore.getItems(manager));

            reloadList();
            ItemStore.getListener(manager)
                .onItemsChanged(manager.getItemsArray());
        }
        else if(cmd.equals(decryptString(""))) {
            // The same index is used to read the entry and later to remove it from the model.
            int sel = list.getSelectedIndex();
            CacheEntry entry = (CacheEntry) listModel.getElementAt(sel);

            int result = DialogUtils.showYesNoCancel(this,
                decryptString("")+entry.getName()+decryptString(""),
                decryptString(""),
                decryptString(""),
                decryptString(""));

            // No, Cancel or closing the prompt all return here before any file is touched.
            if(result != JOptionPane.YES_OPTION) {
                return;
            }

            File file = CacheEntry.fileOf(entry);
            // A file that no longer exists counts as deleted; only a failed delete of an existing
            // file stops here, leaving the model and the store unchanged.
            if(file.exists() && !file.delete()) {
                DialogUtils.showError(this,
                    decryptString("")+file.getAbsolutePath()+decryptString(""));
                return;
            }

            // The entry is dropped from the model, the name map and the item list, so all three
            // stay in step before the listener is notified.
            listModel.remove(sel);
            ItemStore.getItemsByName(manager)
                .remove(entry.getName());
            ItemStore.getItems(manager)
                .remove(entry);
            ItemStore.getListener(manager)
                .onItemsChanged(manager.getItemsArray());
        }
        else if(cmd.equals(decryptString(""))) {
            int sel = list.getSelectedIndex();
            CacheEntry entry = (CacheEntry) listModel.getElementAt(sel);
            if (entry != null) {
                ItemStore.getListener(manager)
                    .onDirectoryChanged(CacheEntry.fileOf(entry));
            }
        }
    }

    /**
     * The child dialog is created once and reused. The given component is the anchor only when it
     * is non-null and this dialog is hidden; otherwise it is placed over this dialog. The child is
     * modal, so setVisible blocks until it is hidden.
     */
    public void showNewEntryDialog(Component component) {
        if (newEntryDialog == null) {
            newEntryDialog = new NewEntryDialog(this);
        }

        if(component != null && !isVisible()) {
            newEntryDialog.setLocationRelativeTo(component);
        }
        else {
            newEntryDialog.setLocationRelativeTo(this);
        }

        NewEntryDialog.resetForm(newEntryDialog);
        newEntryDialog.setVisible(true);
    }

    /**
     * After the window is released, the store's reference to this dialog is cleared.
     */
    public void dispose() {
        super.dispose();
        ItemStore.setDialog(manager, null);
    }

    /**
     * Rebuilds the model from scratch in list order; an empty item list leaves an empty model.
     */
    private void reloadList() {
        listModel.removeAllElements();
        for (int i=0; i<ItemStore.getItems(manager).size(); i++) {
            listModel.addElement(
                ItemStore.getItems(manager).get(i));
        }
    }

    /**
     * Package-level accessors used by other classes in this package that hold a FileListDialog.
     */
    static ItemStore getManager(FileListDialog dialog) {
        return dialog.manager;
    }

    static void reloadList(FileListDialog dialog) {
        dialog.reloadList();
    }

    static JList getList(FileListDialog dialog) {
        return dialog.list;
    }

    static void updateButtons(FileListDialog dialog, boolean enabled) {
        dialog.updateButtons(enabled);
    }

    /**
     * XORs each char with one of five keys picked by its index modulo 5, so index 7 uses key 54.
     * Applying the method twice returns the input.
     */
    private static String decryptString(String str) {
        final char[] chars = str.toCharArray();
        char c;
        int key;
        for (int i = 0, strLen = chars.length; i < strLen; i++) {
            c = chars[i];
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char)(c ^ key);
        }
        return new String(chars);
    }
}
