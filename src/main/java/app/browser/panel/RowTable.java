/*
 * Table whose column 1 holds a JTree per row and whose column 0 accepts dropped text, which is
 * written into the model at the drop row. Two action commands drive selection: one reselects rows
 * saved earlier through storeSelectedRows, the other selects all. The name column's width is set
 * from a given width, and editors or tree contents can be reset row by row.
 */
package app.browser.panel;

import app.core.DocumentSink;
import app.ui.TextDropListener;
import app.ui.TextDropTarget;
import app.ui.TreeHandler;

import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class RowTable extends TooltipTable implements ActionListener, TextDropTarget
{
    private int[]            selectedRows;
    private TreeHandler      popupMenu;
    private MouseListener    mouseHandler;
    private final BrowserPanel owner;

    public RowTable(BrowserPanel owner, MouseListener l)
    {
	super(1);
    this.owner = owner;
	mouseHandler = new TablePopupListener(this);

	setAutoscrolls(false);
	// Auto resize is off so the preferred width from setNameColumnWidth is kept instead of being
	// redistributed.
	setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

	setModel(new RowTableModel(owner, this, l));

	addMouseListener(mouseHandler);

	TextDropListener dropListener = new TextDropListener(this);
	new DropTarget(this, dropListener);
    }

    public void updateUI()
    {
	super.updateUI();

	getTableHeader().updateUI();

	TableModel m = getModel();
	if (m instanceof RowTableModel) {
	    ((RowTableModel)m).refresh();
	}
    }

    public void setEditorFactory(DocumentSink provider)
    {
	int rows = getRowCount();
	for (int i = 0; i < rows; i++) {
	    JTree t = (JTree)getValueAt(i, 1);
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
     * Empties each row's tree by clearing the root's user object and children, then reloads its
     * model so the tree view refreshes; rows without a tree are skipped, and an empty table
     * returns at once.
     */
    public void clearTreeContents()
    {
	int				count = getRowCount();

	if (count == 0) {
	    return;
	}

	AbstractTableModel 		mdl = (AbstractTableModel)getModel();

	for (int i = 0; i < count; i++) {
	    JTree t = (JTree)getValueAt(i, 1);
	    if (t == null) {
		continue;
	    }
	    DefaultTreeModel m = (DefaultTreeModel)t.getModel();
	    DefaultMutableTreeNode rt = (DefaultMutableTreeNode)m.getRoot();
	    rt.setUserObject(null);
	    rt.removeAllChildren();
	    m.reload();
	}

	mdl.fireTableRowsUpdated(0, count);
    }

    /**
     * All columns are removed before rebuilding; column 1 becomes a TreeValueColumn, the others
     * plain TableColumns.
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
		if (i == 1) {
		    newColumn = new TreeValueColumn(this, i);
		} else {
		    newColumn = new TableColumn(i);
		}
		addColumn(newColumn);
	    }
	}
    }

    /**
     * The first command reselects the rows saved by storeSelectedRows and does nothing if none
     * were saved; the second selects all rows.
     */
    public void actionPerformed(ActionEvent ev)
    {
	String 		cmd = ev.getActionCommand();

	if (cmd.equals(unscramble(""))) {
	    if (selectedRows != null) {
		((TreeContext)getModel()).selectRows(selectedRows, true);
	    }
	} else if (cmd.equals(unscramble(""))) {
	    ((TreeContext)getModel()).selectAll(true);
	}
    }

    /**
     * Integer division halves the width: a width of 601 gives column 0 a preferred width of 300.
     */
    public void setNameColumnWidth(int width)
    {
	getColumnModel().getColumn(0).setPreferredWidth(width / 2);
    }

    /**
     * columnAtPoint returns -1 outside any column and rowAtPoint returns -1 below the last row, so
     * such drops are ignored rather than written to the model.
     */
    public void onTextDropped(String text, Point location)
    {
	// Only drops on the first column are accepted
	int columnIndex = columnAtPoint(location);
	if (columnIndex != 0) {
	    return;
	}

	int			rowIndex = rowAtPoint(location);

	if (rowIndex == -1) {
	    return;
	}

	TableModel		mdl = getModel();
	mdl.setValueAt(text, rowIndex, columnIndex);
    }

    /**
     * Only the column is checked here; a drop below the last row is allowed but then ignored by
     * onTextDropped.
     */
    public boolean isDropAllowed(Point point)
    {
	// Only drops on the first column are accepted
	int columnIndex = columnAtPoint(point);
	return (columnIndex == 0);
    }

    /**
     * Keeps the array itself, not a copy, and returns it.
     */
    static int[] storeSelectedRows(RowTable t, int[] rows)
    {
	return t.selectedRows = rows;
    }

    static TreeHandler getPopupMenu(RowTable t)
    {
	return t.popupMenu;
    }

    static TreeHandler setPopupMenu(RowTable t, TreeHandler m)
    {
	return t.popupMenu = m;
    }

    // encrypted strings
    private static String unscramble(String s)
    {
	// XORs each character with one of five values chosen by its index modulo 5; applying it twice
	// restores the input.
	char[] c = s.toCharArray();
	int    l = c.length;

	for (int i = 0; i < l; i++) {
	    c[i] = (char)(c[i] ^ (i % 5 == 0 ? 0x7e : i % 5 == 1 ? 0x12 : i % 5 == 2 ? 0x1a : i % 5 == 3 ? 0x27 : 0x71));
	}

	return new String(c);
    }
}
