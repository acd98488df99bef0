/*
 * Watch table model: each row pairs an expression (column 0) with the tree of its value (column
 * 1), and one blank row is always kept last for typing a new expression. Typing into that row
 * turns it into a named row and appends a fresh blank one; clearing a name deletes its row.
 */
package app.browser.panel;

import java.awt.event.MouseListener;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The rows of a RowTable: an expression and the tree of its value.
 * A new expression is typed (or dropped) into the empty last row.
 */
class RowTableModel extends TreeContext {
    private final BrowserPanel owner;

    RowTableModel(BrowserPanel owner, RowTable table, MouseListener treeMouseListener) {
        super(table, new DefaultTreeCellRenderer(), owner, treeMouseListener);
        this.owner = owner;
        // Starts with the blank input row; clearRows restores it, so the model never has zero
        // rows.
        rows.add(new TreeHolder(this));
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public boolean isCellEditable(int row, int column) {
        return true;
    }

    public Object getValueAt(int row, int column) {
        TreeHolder holder = getHolder(row);
        return column == 0 ? (Object) holder.name : holder.tree;
    }

    public void setValueAt(Object value, int row, int column) {
        if (column != 0) {
            return;
        }
        // Null or whitespace-only input counts as an empty name.
        String name = value == null ? "" : value.toString().trim();
        TreeHolder holder = getHolder(row);
        // Clearing a named row deletes it; clearing the blank last row (whose name is null)
        // changes nothing.
        if (name.length() == 0) {
            if (holder.name != null) {
                rows.remove(row);
                fireTableRowsDeleted(row, row);
                owner.updateDirty();
            }
            return;
        }
        holder.name = name;
        // Naming the last row appends a new blank row: rows [x, blank] become [x, y, blank] after
        // typing y into row 1.
        if (row == rows.size() - 1) {
            rows.add(new TreeHolder(this));
            fireTableRowsInserted(row + 1, row + 1);
        }
        // The expression is evaluated into the row's tree only with a session attached; otherwise
        // the name is kept and the tree stays as it was.
        if (owner.getEditor() != null) {
            owner.getEditor().findNode(holder.tree, name, false);
        }
        owner.refreshRow(row);
    }

    public void clearRows() {
        super.clearRows();
        rows.add(new TreeHolder(this));
    }

    /** the number of rows that hold an expression */
    int getNamedCount() {
        // Subtracts the trailing blank row, so an empty watch list gives 0.
        return rows.size() - 1;
    }
}
