/*
 * Table model of one column, editable in every cell, whose row r shows the tree of getHolder(r);
 * the constructor hands TreeContext the tree provider and owner read from the given
 * InputValidator.
 */
package app.browser.panel;

import java.awt.event.MouseListener;

/**
 * The rows of an InputValidator: one named tree per row.
 */
class TreeRowModel extends TreeContext {

    TreeRowModel(InputValidator table, InputValidator owner, MouseListener popupListener) {
        super(table, InputValidator.getTreeProvider(owner), InputValidator.getOwner(owner), popupListener);
    }

    public int getColumnCount() {
        return 1;
    }

    public Class getColumnClass(int column) {
        return InputValidator.treeClass;
    }

    public boolean isCellEditable(int row, int column) {
        return true;
    }

    public Object getValueAt(int row, int column) {
        return getHolder(row).tree;
    }
}
