/*
 * Shows a table whose column 0 holds one embedded JTree per row, and keeps three records in step:
 * the TreeRowModel rows, the shared HistoryStore that maps names to items, and tableNames, which
 * maps items back to names. addTree registers an item before the model builds its tree; removeRows
 * and notifyListeners undo those registrations. The table and every added tree share one key
 * listener, where Delete removes the rows whose trees are selected.
 */
package app.browser.panel;

import app.core.DocumentSink;
import app.ui.DialogUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class InputValidator extends TooltipTable implements KeyListener,
TreeSelectionCallback
{
    private TreeCellRenderer       treeProvider;
    private BrowserPanel     owner;
    /**
     * Null until the first addTree; each entry mirrors a name registered in the HistoryStore.
     */
    private HashMap          tableNames; // key: item, value: name
    /**
     * Set to InputValidator.class by the first constructor, then reused as the class key for the
     * default renderer and editor.
     */
    static  Class            treeClass;

    /**
     * Every row's name is read from the model before the model removes the rows, since removal
     * shifts later indices; the array is sorted ascending in place first. A null array does
     * nothing, and an emptied table makes the owner update its dirty state.
     */
    private void removeRows(int[] rows)
    {
        if (rows == null) {
            return;
        }

        Arrays.sort(rows);
        for (int i = 0; i < rows.length; i++) {
            String name = ((TreeContext)this.getModel()).getRowName(rows[i]);
            // The store hands back the item registered under the name, and that item is the key
            // into tableNames.
            Object item = HistoryStore.getInstance().remove(name);
            tableNames.remove(item);
            owner.applyValue(item);
        }
        ((TreeContext)this.getModel()).removeRows(rows);
        Object item = null;
        if (getRowCount() == 0) {
            owner.updateDirty();
        }
    }

    public InputValidator(BrowserPanel owner, TreeCellRenderer treeProvider,
            ObjectCellEditor editor,
            MouseListener popupListener)
    {
        super(0);
        this.owner = owner;

        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Hide header
        getTableHeader().setPreferredSize(new Dimension(0, 0));

        this.treeProvider = treeProvider;

        setDefaultRenderer(treeClass == null ? (treeClass = InputValidator.class) : treeClass, editor);
        setDefaultEditor(treeClass == null ? (treeClass = InputValidator.class) : treeClass, editor);

        TableModel			m = new TreeRowModel(this, this,
                popupListener);
        setModel(m);

        addKeyListener(this);
    }

    /**
     * Removes all existing columns first so rebuilding never duplicates them; column 0 becomes a
     * NameColumn, every other index a plain TableColumn.
     */
    public void createDefaultColumnsFromModel()
    {
        TableModel m = getModel();
        if (m != null) {
            // Remove any current columns
            TableColumnModel cm = getColumnModel();
            while (cm.getColumnCount() > 0) {
                cm.removeColumn(cm.getColumn(0));
            }
            // Create new columns from the data model info
            for (int i = 0; i < m.getColumnCount(); i++) {
                TableColumn newColumn;
                if (i == 0) {
                    newColumn = new NameColumn(this, i);
                } else {
                    newColumn = new TableColumn(i);
                }
                this.addColumn(newColumn);
            }
        }
    }

    /**
     * A row counts as selected when its tree's selection includes the tree's row 0; the table's
     * own selection model is ignored. The result is ascending, and empty rather than null when
     * nothing matches.
     */
    public int[] getSelectedRows()
    {
        TableModel         m = getModel();
        int[]              rows;
        ArrayList          list = new ArrayList();
        int                count = getRowCount();
        int                i;

        for (i = 0; i < count; i++) {
            JTree l = (JTree)m.getValueAt(i, 0);
            if (l.getSelectionCount() > 0 &&
                    l.getSelectionModel().isRowSelected(0)) {
                list.add(new Integer(i));
            }
        }

        rows = new int[list.size()];
        for (i = 0; i < rows.length; i++) {
            rows[i] = ((Integer)list.get(i)).intValue();
        }

        return rows;
    }

    public void removeSelectedRows()
    {
        removeRows(getSelectedRows());
    }

    /**
     * Every key event is consumed, not only Delete, so JTable's key bindings do not run, since
     * Swing skips bindings for consumed events.
     */
    public void keyPressed(KeyEvent event)
    {
        switch (event.getKeyCode()) {
        case KeyEvent.VK_DELETE:
            removeSelectedRows();
            break;
        }
        event.consume();
    }

    public void keyReleased(KeyEvent event)
    {
        event.consume();
    }

    public void keyTyped(KeyEvent event)
    {
        event.consume();
    }

    public void updateUI()
    {
        super.updateUI();

        if (getTableHeader() != null) {
            getTableHeader().updateUI();
        }

        TableModel		m = getModel();
        if (m instanceof TreeRowModel) {
            ((TreeRowModel)m).refresh();
        }
    }

    /**
     * A null provider removes the editors; otherwise each tree gets its own new editor from the
     * provider.
     */
    public void setEditorFactory(DocumentSink provider)
    {
        int rows = getRowCount();
        for (int i = 0; i < rows; i++) {
            JTree t = (JTree)getValueAt(i, 0);
            if (t != null) {
                if (provider == null) {
                    t.setCellEditor(null);
                } else {
                    t.setCellEditor(provider.createEditor(t));
                }
            }
        }
    }

    /**
     * Checks Java identifier characters: non-empty, a valid start, then valid parts. Each failure
     * shows an error and returns false; for a-b the loop stops at j = 1 and reports position 2, as
     * j + 1 is one-based.
     */
    public static boolean isValidName(String name, Component parent)
    {
        if (name.length() == 0) {
            DialogUtils.showError(parent, unscramble(""));
            return false;
        }
        if (!Character.isJavaIdentifierStart(name.charAt(0))) {
            DialogUtils.showError(parent, unscramble("")
                    + name.charAt(0) + unscramble("") );
            return false;
        }
        for (int j = 1; j < name.length(); j++) {
            if (!Character.isJavaIdentifierPart(name.charAt(j))) {
                DialogUtils.showError(parent, unscramble("")
                        + name.charAt(j) + unscramble("") + (j + 1) + unscramble(""));
                return false;
            }
        }

        return true;
    }

    /**
     * Clears every row, unregisters each name held in tableNames from the store, then empties the
     * map.
     */
    public void notifyListeners()
    {
        TreeRowModel		m = (TreeRowModel)getModel();
        m.clearRows();
        if (tableNames != null) {
            HistoryStore store = HistoryStore.getInstance();
            // remove objects from the store
            ArrayList list = new ArrayList(tableNames.values());
            for (int i = 0; i < list.size(); i++) {
            	store.remove((String)list.get(i));
            }
            // Remove entries
            tableNames.clear();
        }
    }

    public int getTreeCount()
    {
        if (tableNames == null) {
            return 0;
        }
        return tableNames.size();
    }

    /**
     * Returns the new tree, or null when the item already has one or the user cancels naming. With
     * fixedName the base name is used as is; otherwise the store proposes a unique name that the
     * user may edit.
     */
    public JTree addTree(
            String baseName, boolean fixedName, Named item, Component parent
        )
    {
        if (tableNames == null) {
            tableNames = new HashMap();
        }

        // Check to see if we already have a corresponding tree
        String name = (String)tableNames.get(item);
        if (name != null) {
            DialogUtils.showError(parent, unscramble("")
                    + name + unscramble("") );
            DialogUtils.bringToFront(this);

            return null;
        }

        HistoryStore	        store = HistoryStore.getInstance();

        // Default name proposal
        if (!fixedName) {
            name = store.generateUniqueName(baseName, null);
        } else {
            name = baseName;
        }

        // Let the user choose the name
        if (!fixedName) {
            Window	dlg = DialogUtils.getWindowOrDialog(parent);
            InputDialog dlg2;
            // The owner window must be a Frame or a Dialog; anything else fails the cast.
            if (dlg instanceof Frame) {
                dlg2 = new InputDialog( (Frame)dlg);
            } else {
                dlg2 = new InputDialog( (Dialog)dlg);
            }
            name = dlg2.showDialog(parent, name);
            if (name == null) {
                return null;
            }
        }

        // Register with the store
        store.put(name, item);

        // Add to map
        tableNames.put(item, name);

        // Store, map and the item's own name are all set before the model creates the tree.
        item.setName(name);

        TreeContext			m = (TreeContext)getModel();
        // The cast below requires createTree to return an EmbeddedTree.
        JTree				t = m.createTree(name, item);

        // Sharing this listener makes Delete pressed inside a tree remove the selected rows too.
        t.addKeyListener(this);
        DefaultTreeModel dm = (DefaultTreeModel)t.getModel();
        DefaultMutableTreeNode rt = (DefaultMutableTreeNode)dm.getRoot();
        TreePath			path = new TreePath(rt);
        ((EmbeddedTree)t).setNodeExpanded(path, false);

        scrollRectToVisible(getCellRect(getRowCount() - 1, 0, true));

        DialogUtils.bringToFront(this);

        return t;
    }

    /**
     * Clears every other tree's selection and fires a row update for each cleared row, so only the
     * given tree can keep a selection.
     */
    public void onSelection(EmbeddedTree t)
    {
        TableModel	m = getModel();
        for (int i = 0; i < getRowCount(); i++) {
            JTree l = (JTree)m.getValueAt(i, 0);
            if (l != t && l.getSelectionCount() > 0) {
                l.clearSelection();
                ((TreeRowModel)getModel()).fireTableRowsUpdated(i, i);
            }
        }
    }

    /**
     * Wraps the checked ClassNotFoundException in a NoClassDefFoundError, so callers need no try
     * block.
     */
    static Class loadClass(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static TreeCellRenderer getTreeProvider(InputValidator v)
    {
        return v.treeProvider;
    }

    static BrowserPanel getOwner(InputValidator v)
    {
        return v.owner;
    }

    // encrypted strings
    private static String unscramble(String s)
    {
        // XORs each character with one of five values chosen by its index modulo 5; applying it
        // twice restores the input.
        char[] c = s.toCharArray();
        int    l = c.length;

        for (int i = 0; i < l; i++) {
            c[i] = (char)(c[i] ^ (i % 5 == 0 ? 0x60 : i % 5 == 1 ? 0x5a : i % 5 == 2 ? 0x25 : i % 5 == 3 ? 0x20 : 0x6b));
        }

        return new String(c);
    }
}
