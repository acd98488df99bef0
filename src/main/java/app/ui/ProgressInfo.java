/*
 * Keeps an ordered list of FileEntry3 name/value items, together with a dialog title, label,
 * description and a selection mode, and creates one ItemListDialog for editing them on first use.
 * Whenever the list is replaced, through setEntries or setFromEncoded, the dialog's list model is
 * rebuilt and then every registered Changeable receives a fresh array of the entries.
 * toEncodedString and setFromEncoded turn the list into one tab-joined string of alternating names
 * and values, and back. Same-package classes reach the private state through the static accessors,
 * including setDialog and fireNotify.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

/**
 * Holds a list of name/value entries that is edited through a dialog
 * and reported to registered listeners.
 */

public class ProgressInfo {
    private String title;
    private String label;
    private String description;
    /**
     * One of the MODE_ constants. FileChooserApproveListener checks it for MODE_FILES_ONLY to
     * decide between a URL and an absolute path.
     */
    private int mode;
    /**
     * Created by the first show or showMessage call and reused after that. syncDialog does nothing
     * while it is null.
     */
    private ItemListDialog dialog;
    private ArrayList items = new ArrayList();

    public final static int MODE_FILES_ONLY = 0;
    public final static int MODE_DIRS_ONLY = 1;
    public final static int MODE_FILES_AND_DIRS = 2;

    private ArrayList listeners;

    public ProgressInfo(String title, String label, String description, int mode) {
        this.title = title;
        this.label = label;
        this.description = description;
        this.mode = mode;
    }

    /**
     * With no dialog yet, this creates one with a Frame or Dialog owner and keeps it for later
     * calls. If a dialog already exists, it is used for openEditor and disposed once openEditor
     * returns.
     */
    public void showMessage(Component source, String title, String message) {
        Window parent = DialogUtils.getWindowOrDialog(source);
        ItemListDialog dialog;
        boolean remove = false;
        if (this.dialog == null) {
            if (parent instanceof Frame) {
                dialog = new ItemListDialog(this, (Frame)parent);
            } else {
                dialog = new ItemListDialog(this, (Dialog)parent);
            }
            this.dialog = dialog;
        } else {
            remove = true;
            dialog = this.dialog;
        }

        dialog.openEditor(source, title, message);
        if (remove) {
            dialog.dispose();
        }
    }

    /**
     * An existing dialog is only re-centred on the source and shown again. Otherwise a new one is
     * created, shown, and then stored.
     */
    public void show(Component source) {
        Window parent = DialogUtils.getWindowOrDialog(source);
        ItemListDialog dialog;
        if (this.dialog != null) {
            dialog = this.dialog;
            dialog.setLocationRelativeTo(source);
            dialog.setVisible(true);
            return;
        } else if (parent instanceof Frame) {
            dialog = new ItemListDialog(this, (Frame)parent);
        } else {
            dialog = new ItemListDialog(this, (Dialog)parent);
        }

        dialog.setLocationRelativeTo(source);
        dialog.setVisible(true);
        this.dialog = dialog;
    }

    public void addListener(Changeable changeable) {
        // The listener list is created on the first registration. Until then, removing a listener
        // and notifying listeners do nothing.
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(changeable);
    }

    public void removeListener(Changeable changeable) {
        if (listeners == null) {
            return;
        }
        listeners.remove(changeable);
    }

    /**
     * Each call builds a new array, but the FileEntry3 objects in it are the ones held in the
     * list.
     */
    public FileEntry3[] getEntries() {
        FileEntry3[] entries = new FileEntry3[items.size()];
        for (int i = 0; i < items.size(); i++) {
            entries[i] = (FileEntry3)items.get(i);
        }
        return entries;
    }

    private void notifyListeners() {
        if (listeners == null) {
            return;
        }
        // One array snapshot is made and passed to every listener, in the order they registered.
        FileEntry3[] entries = getEntries();
        for (int i = 0; i < listeners.size(); i++) {
            Changeable changeable = (Changeable)listeners.get(i);
            changeable.changed(entries);
        }
    }

    /**
     * Item i fills slots 2i and 2i+1. For example, (a,1),(b,2) becomes [a,1,b,2] before
     * DialogUtils joins it with escaped tabs.
     */
    public String toEncodedString() {
        String[] names = new String[items.size() * 2];
        for (int i = 0; i < items.size(); i++) {
            FileEntry3 item = (FileEntry3)items.get(i);
            names[i*2] = FileEntry3.nameOf(item);
            names[i*2 + 1] = item.getValue();
        }
        return DialogUtils.joinEscapedTabs(names);
    }

    public void setFromEncoded(String value) {
        items.clear();
        // Parts are read in pairs, and a trailing unpaired part is ignored, so three parts give
        // one item.
        String[] names = DialogUtils.splitTabsUnescaped(value, 0, value.length());
        for (int i = 0; i < names.length - 1; i+=2) {
            String name = names[i];
            String val = names[i + 1];
            FileEntry3 item = new FileEntry3(name, val);
            items.add(item);
        }

        // The dialog model is rebuilt before listeners are told, both here and in setEntries.
        syncDialog();
        notifyListeners();
    }

    /**
     * The list stores the given objects themselves, not copies of them.
     */
    public void setEntries(FileEntry3[] entries) {
        items.clear();
        for (int i = 0; i < entries.length; i++) {
            items.add(entries[i]);
        }
        syncDialog();
        notifyListeners();
    }

    /**
     * The model is cleared and refilled in list order, so it always mirrors the items list.
     */
    private void syncDialog() {
        if (dialog != null) {
            ItemListDialog.getModel(dialog).clear();
            for (int i = 0; i < items.size(); i++) {
                ItemListDialog.getModel(dialog).addElement(items.get(i));
            }
        }
    }

    static String getTitle(ProgressInfo obj) {
        return obj.title;
    }
    
    /**
     * Returns the live list. Changes made through it reach neither the dialog nor the listeners
     * unless fireNotify is called.
     */
    static ArrayList getEntriesList(ProgressInfo obj) {
        return obj.items;
    }

    static String getLabel(ProgressInfo obj) {
        return obj.label;
    }
    
    static int getMode(ProgressInfo obj) {
        return obj.mode;
    }

    static String getDescription(ProgressInfo obj) {
        return obj.description;
    }
    
    static void fireNotify(ProgressInfo obj) {
        obj.notifyListeners();
    }

    static ItemListDialog setDialog(ProgressInfo obj, ItemListDialog dialog) {
        obj.dialog = dialog;
        return dialog;
    }
}
