/*
 * Merges newly chosen files into the export dialog's selected list. The chosen files and the
 * list's existing regular-file entries are gathered as keys of a HashMap used as a set. The list
 * model is then cleared and the keys are added back in sorted order, so duplicates collapse under
 * the keys' equals and hashCode.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.DefaultListModel;

class SelectionListListener implements ActionListener {
    private final ExportDialog panel;

    SelectionListListener(ExportDialog panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(decode(""))) {
            File[] selectedFiles = ExportDialog.getFileChooser(panel).getSelectedFiles();
            HashMap seen = new HashMap();
            // Decides how each chosen file becomes a FileEntry: with the dialog's base directory
            // when the mode matches the decoded constant, otherwise from its absolute path alone.
            boolean keepExisting = ExportDialog.getFileChooser(panel).getSelectedMode().equals(decode(""));
            for (int i = 0; i < selectedFiles.length; i++) {
                if (keepExisting) {
                    // The map's values are never read; only the keys matter.
                    seen.put(new FileEntry(selectedFiles[i], ExportDialog.getBaseDirectory(panel), null), this);
                } else {
                    seen.put(new FileEntry(selectedFiles[i].getAbsolutePath(), null), this);
                }
            }
            DefaultListModel model = (DefaultListModel) ExportDialog.getSelectedList(panel).getModel();
            for (int i = 0; i < model.getSize(); i++) {
                Object entry = model.getElementAt(i);
                // Existing entries that are not File instances, or are no longer regular files on
                // disk, are not carried over and vanish with the clear below.
                if ((entry instanceof File) && ((File) entry).isFile()) {
                    seen.put(model.getElementAt(i), this);
                }
            }
            if (model.getSize() > 0) {
                model.clear();
            }
            AbstractList names = new ArrayList(seen.keySet());
            // Collections.sort uses the keys' natural ordering, so every key must be comparable
            // with every other.
            Collections.sort(names);
            for (Object name : names) {
                model.addElement(name);
            }
            return;
        }
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int index = i;
            char c = chars[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
