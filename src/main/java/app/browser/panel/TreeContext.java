/*
 * Base table model whose rows are TreeHolders, each holding a name and an embedded tree. It keeps
 * the table it serves, the renderer, node provider and mouse listener that package helpers read
 * through the static accessors, and the row list subclasses change directly. Every change to the
 * rows fires a table event so the table redraws.
 */
package app.browser.panel;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Table model whose rows are named trees (TreeHolders), built for one table.
 */
public abstract class TreeContext extends AbstractTableModel {

    /** the table that shows the rows */
    public JTable data;

    private final TreeCellRenderer renderer;
    private final NodeProvider provider;
    private final MouseListener mouseListener;
    protected final ArrayList rows = new ArrayList();

    protected TreeContext(JTable table, TreeCellRenderer renderer, NodeProvider provider, MouseListener mouseListener) {
        this.data = table;
        this.renderer = renderer;
        this.provider = provider;
        this.mouseListener = mouseListener;
    }

    public int getRowCount() {
        return rows.size();
    }

    protected TreeHolder getHolder(int row) {
        return (TreeHolder) rows.get(row);
    }

    /**
     * Compares by identity, so only the exact tree instance held by a row matches; -1 if none
     * does.
     */
    public int rowIndexOf(Component tree) {
        for (int i = 0; i < rows.size(); i++) {
            if (getHolder(i).tree == tree) {
                return i;
            }
        }
        return -1;
    }

    public String getRowName(int row) {
        return getHolder(row).name;
    }

    public void removeRows(int[] indices) {
        // Works on a sorted copy and removes from the highest index down, so earlier removals do
        // not shift later ones: [3, 1] removes row 3, then row 1.
        int[] sorted = indices.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            rows.remove(sorted[i]);
        }
        fireTableDataChanged();
    }

    public JTree createTree(String name, Object item) {
        // The new row is appended at the end and announced as a one-row insertion before its tree
        // is returned.
        TreeHolder holder = new TreeHolder(this, name, item);
        rows.add(holder);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
        return holder.tree;
    }

    /** Expands or collapses the trees of the given rows. */
    public void selectRows(int[] indices, boolean expanded) {
        for (int i = 0; i < indices.length; i++) {
            EmbeddedTree tree = getHolder(indices[i]).tree;
            // Only the root's expanded state is set; deeper nodes keep their own state.
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
            tree.setNodeExpanded(new TreePath(root), expanded);
        }
        fireTableDataChanged();
    }

    /** Expands or collapses the trees of all rows. */
    public void selectAll(boolean expanded) {
        int[] all = new int[rows.size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = i;
        }
        selectRows(all, expanded);
    }

    public void clearRows() {
        rows.clear();
        fireTableDataChanged();
    }

    public void refresh() {
        for (int i = 0; i < rows.size(); i++) {
            // updateUI makes each tree reinstall its look and feel pieces before the whole table
            // is announced as changed.
            getHolder(i).tree.updateUI();
        }
        fireTableDataChanged();
    }

    /**
     * Package accessors for helpers that share this model's renderer, provider and mouse listener.
     */
    static TreeCellRenderer getModel(TreeContext context) {
        return context.renderer;
    }

    static NodeProvider getComponent(TreeContext context) {
        return context.provider;
    }

    static MouseListener getMouseListener(TreeContext context) {
        return context.mouseListener;
    }
}
