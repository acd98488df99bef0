package app.browser.panel;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import app.core.DocumentSink;

/** A tree embedded in a table row. It does not scroll itself and keeps
 * the height of its table row in sync with its own preferred height.
 */

public class EmbeddedTree extends PathTree
{
    private NodeProvider		    editorProvider;
    private JTable			    table;

    public EmbeddedTree(TreeCellRenderer renderer, JTable table,
            NodeProvider provider)
    {
        this(renderer, table, provider, true);
    }

    public EmbeddedTree(TreeCellRenderer renderer, JTable table,
            NodeProvider provider, boolean applyLF)
    {
        super(new DefaultTreeModel(new DefaultMutableTreeNode(), true));

	this.editorProvider = provider;
	this.table = table;
	DefaultTreeModel m = (DefaultTreeModel)getModel();
	DefaultMutableTreeNode rt = (DefaultMutableTreeNode)m.getRoot();

        // Rows sized automatically
	setRowHeight(0);

	setEditable(true);
	setCellRenderer(renderer);

        // this tree must not scroll; the parent component does the scrolling
	setScrollsOnExpand(false);

	TreeSelectionModel sm = getSelectionModel();
	sm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

	setShowsRootHandles(true);

	addTreeExpansionListener(new ExpansionHandler(this));

        // Install the cell editor, if one is available
	DocumentSink editorFactory = editorProvider.getHandler();
        if (editorFactory != null) {
	    setCellEditor(editorFactory.createEditor(this));
	}

	addTreeSelectionListener(new TreeSelectionHandler(this));
    }

    public void setExpandedState(TreePath path, boolean state)
    {
        super.setExpandedState(path, state);
    }

    /** Keeps the tree from scrolling.
     */
    public void scrollRectToVisible(Rectangle aRect)
    {
    }

    /** Called by the tree when the model has been changed, or when the
     * node is expanded or collapsed.
     */
    public void treeDidChange()
    {
	super.treeDidChange();
	adjustRowHeight();
    }

    /** Resizes the tree to its preferred size and updates the height of
     * its row in the containing table.
     */
    public void adjustRowHeight()
    {
	Dimension	 dim = getPreferredSize();

	// Actually update the size of this component
	if (!dim.equals(getSize())) {
	    setSize(dim);
	}

	// Do nothing if we're not contained in a table
	if (table == null) {
	    return;
	}

	// Do nothing if we're not contained in a tree table
	TableModel	m = table.getModel();
	if (!(m instanceof TreeContext)) {
	    return;
	}

	int		index = ((TreeContext)m).rowIndexOf(this);
	if (index < 0) {
	    return;
	}

	// Update row height
	int		newHeight = dim.height + table.getRowMargin();
	if (table.getRowHeight(index) != newHeight && dim.height > 0) {
	    table.setRowHeight(index, newHeight);
	}

	table.doLayout();
    }

    public String toString()
    {
	DefaultMutableTreeNode rt = (DefaultMutableTreeNode)((DefaultTreeModel)getModel()).getRoot();
	if (rt == null) {
	    return "";
	}

	Object			obj = rt.getUserObject();
	if (obj == null) {
	    return unscramble("");
	} else {
	    return unscramble("") + obj.toString();
	}
    }

    public void updateUI()
    {
        // Apply Look & Feel theme

	super.updateUI();

        // Rows sized automatically

	setRowHeight(0);
    }

    /**
     * Sets the expansion state of <code>path</code>.
     *
     * @param path Path to the node to toggle the expansion state of
     * @param state New expansion state of <code>path</code>
     */
    public void setNodeExpanded(TreePath path, boolean state)
    {
        setExpandedState(path, state);
    }

    static NodeProvider getEditorProvider(EmbeddedTree t)
    {
	return t.editorProvider;
    }

    static JTable getTable(EmbeddedTree t)
    {
	return t.table;
    }

    // Scrolls using the inherited implementation, bypassing the no-op override
    static void scrollRectToVisibleDirect(EmbeddedTree t, Rectangle aRect)
    {
	t.scrollSuper(aRect);
    }

    // encrypted strings
    private static String unscramble(String s)
    {
	char[] c = s.toCharArray();
	int    l = c.length;

	for (int i = 0; i < l; i++) {
	    c[i] = (char)(c[i] ^ (i % 5 == 0 ? 0x45 : i % 5 == 1 ? 0x4d : i % 5 == 2 ? 0x5f : i % 5 == 3 ? 0x3e : 0x6d));
	}

	return new String(c);
    }

    private void scrollSuper(Rectangle aRect)
    {
	super.scrollRectToVisible(aRect);
    }
}
