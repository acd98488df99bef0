/*
 * A dialog that edits the entries list of a ProgressInfo store. It copies the entries into a
 * DefaultListModel and offers buttons to add, edit, remove and sort them. One ItemEditDialog is
 * shared for adding and editing. The store only changes when commitItems runs: on OK, or through
 * the edit dialog while this one is hidden. dispose clears the store's dialog reference.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ItemListDialog extends AppDialog implements ActionListener {

    private final ProgressInfo store;

    private JList list;

    private DefaultListModel model;

    private GBLPanel.ButtonBox buttons;

    private ItemEditDialog editDialog;

    public ItemListDialog(ProgressInfo store, Frame parent) {
        super(parent);
        this.store = store;
        buildUi();
    }

    public ItemListDialog(ProgressInfo store, Dialog parent) {
        super(parent);
        this.store = store;
        buildUi();
    }

    public void buildUi() {
        // DISPOSE_ON_CLOSE makes closing run the overridden dispose, which clears the store's
        // dialog reference.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new CloseWindowListener(this));

        setTitle(ProgressInfo.getLabel(store)+'s');

        GBLPanel gbl = new GBLPanel();
        getContentPane().add(gbl);

        //
        // create list box
        //

        list = new JList();
        model = new DefaultListModel();
        list.setModel(model);
        // The model holds the same element references as the store list; commitItems depends on
        // this when it compares by identity.
        for (int i = 0; i < ProgressInfo.getEntriesList(store).size(); i++)
            model.addElement(ProgressInfo.getEntriesList(store).get(i));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new SelectionEnableListener(this));

        gbl.add(new JScrollPane(list), 542, 3);

        //
        // create buttons
        //

        buttons = gbl.addButtonBox(decode(""), 1,
            this, 16401);

        gbl.addButtonPanel(decode(""),
            decode(""), 515, this);

        gbl.finish();
        pack();

        // Starts with nothing selected, so only the two buttons re-enabled in updateButtons are
        // active.
        updateButtons(false);
    }

    private void updateButtons(boolean selectionMade) {
        // All box buttons follow the selection first; the two named ones are then re-enabled
        // because they don't need a row.
        buttons.setButtonsEnabled(selectionMade);
        buttons.getButton(decode("")).setEnabled(true);
        buttons.getButton(decode("")).setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd.equals(decode(""))) {
            // Commits before dispose so the store and listeners see the edited list.
            commitItems();
            dispose();
        } else if (cmd.equals(decode(""))) {
            openEditor(null, null, null);
        } else if (cmd.equals(decode(""))) {
            // Reads the selected row; with no selection the index is -1.
            int n = list.getSelectedIndex();
            // The edit dialog is created once and reused for both new and existing entries.
            if (editDialog == null)
                editDialog = new ItemEditDialog(this, false);
            editDialog.setEntry((FileEntry3)model.getElementAt(n));
            editDialog.setLocationRelativeTo(this);
            editDialog.setVisible(true);
        } else if (cmd.equals(decode(""))) {
            int n = list.getSelectedIndex();
            String msg = decode("")+model.getElementAt(n)+decode("");
            // Only a return value of 0 goes on to remove the row.
            if (DialogUtils.showYesNoCancel(this, msg,
                    decode(""), decode(""),
                    decode("")) != 0)
                return;
            model.remove(n);
        } else if (cmd.equals(decode(""))) {
            Object[] a = model.toArray();
            // Arrays.sort uses the elements' natural ordering, and the model is then refilled in
            // sorted order.
            Arrays.sort(a);
            model.removeAllElements();
            for (int i = 0; i < a.length; i++)
                model.addElement(a[i]);
        }
    }

    public void openEditor(Component c, String name, String value) {
        if (editDialog == null)
            editDialog = new ItemEditDialog(this, true);
        editDialog.setValues(name, value);
        // The given component only positions the editor while this dialog is hidden; otherwise the
        // editor is placed over the list dialog.
        if (c != null && !isVisible())
            editDialog.setLocationRelativeTo(c);
        else
            editDialog.setLocationRelativeTo(this);
        editDialog.setVisible(true);
    }

    private void commitItems() {
        // The store list is rewritten only if its size differs or some position holds a different
        // reference. The notification fires either way.
        boolean change = ProgressInfo.getEntriesList(store).size() != model.getSize();
        if (!change) {
            for (int i = 0; i < model.getSize(); i++) {
                if (ProgressInfo.getEntriesList(store).get(i) != model.get(i))
                    change = true;
            }
        }
        if (change) {
            ProgressInfo.getEntriesList(store).clear();
            for (int i = 0; i < model.getSize(); i++)
                ProgressInfo.getEntriesList(store).add(model.get(i));
        }

        ProgressInfo.fireNotify(store);
    }

    public void dispose() {
        // Clears the store's dialog reference after the window is disposed.
        super.dispose();
        ProgressInfo.setDialog(store, null);
    }

    static void commit(ItemListDialog isl) {
        isl.commitItems();
    }

    static JList getList(ItemListDialog isl) {
        return isl.list;
    }

    static void setButtonsEnabled(ItemListDialog isl, boolean enabled) {
        isl.updateButtons(enabled);
    }

    static ProgressInfo getStore(ItemListDialog isl) {
        return isl.store;
    }

    static DefaultListModel getModel(ItemListDialog isl) {
        return isl.model;
    }

    /**
     * Uses the same XOR scheme as ItemEditDialog, but with its own five-value key.
     */
    private static String decode(String s) {
        char[] v = s.toCharArray();
        for (int i = 0, len = v.length; i < len; i++) {
            v[i] ^= switch (i % 5) {
                case 0 -> 0x60;
                case 1 -> 0x7A;
                case 2 -> 0x62;
                case 3 -> 0x6E;
                default -> 0x6B;
            };
        }
        return new String(v);
    }
}

/* vim:set ts=4: */
