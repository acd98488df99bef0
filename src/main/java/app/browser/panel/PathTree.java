/*
 * Extends JTree so the selected node can be read as text: either the Labeled name of the selected
 * user object, or a dotted path built from each node's Labeled text and keys. Each tree registers
 * itself as its own drag text provider, and after every UI change it maps a CopyAction under a key
 * taken from an Action obtained reflectively at class load. Changing the cell editor unhooks the
 * old editor if it listens to selections.
 */
package app.browser.panel;

import java.awt.Point;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class PathTree extends JTree implements DragTextProvider
{
    /**
     * Created once by the first tree whose updateUI runs while sharedAction is present, then put
     * into every later tree's action map.
     */
    private static Action            fallbackAction;
    private static Action            sharedAction;

    static {
	// Any failure in the reflective lookup leaves sharedAction null, and updateUI then skips the
	// mapping.
	try {
	    sharedAction = (Action)Class.forName(decode("")).
		getMethod(decode(""), (Class[])null).invoke(null, (Object[])null);
	} catch (Throwable t) {
	    sharedAction = null;
	}		
    }

    public PathTree(TreeModel model)
    {
	super(model);

	new DragSourceHandler(this, this);
    }

    public void updateUI()
    {
	super.updateUI();

	// Need to do this after every updateUI (so at least after setUI!)
	if (sharedAction != null) {
	    if (fallbackAction == null) {
		fallbackAction = new CopyAction(this);
	    }
	    getActionMap().put(sharedAction.getValue(decode("")), fallbackAction);
	}
    }

    public String getSelectedValue()
    {
    TreePath path = getSelectionPath();
    if (path == null) {
        return null;
    }
    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)path.getLastPathComponent();
    Object o = treeNode.getUserObject();
    if (o instanceof Labeled) {
        return ((Labeled)o).getName();
    } else {
        return null;
    }
    }

    /**
     * The point is ignored; only the current selection decides the text.
     */
    public String getTextAt(Point p)
    {
	String value = getSelectedValue();
	if (value != null) {
	    return value; // simple object name
	} else {
	    return getSelectedPathName(); // full path
	}
    }

    public String getDragTextAt(Point location)
    {
	return getSelectedPathName();
    }

    public String getSelectedPathName()
    {
	TreePath path = getSelectionPath();
	if (path == null) {
	    return null;
	}
	return buildPathName(path);
    }

    /**
     * A root with a null user object is skipped; a later null, a null text, or a non-Labeled
     * object anywhere but index 1 gives null. Texts join with dots except before empty text or
     * text starting with '[', so a, b, [0] gives a.b[0]. Each key is prepended to a prefix that
     * goes before the dotted text.
     */
    public static String buildPathName(TreePath path)
    {
	Object o[] = path.getPath();
	StringBuffer buf = new StringBuffer();
	String qKey = "";
	boolean first = true;
	for (int i = 0; i < o.length; i++) {
	    Object userObject = ((DefaultMutableTreeNode)o[i]).getUserObject();
	    if (userObject == null) {
		if (i == 0) {
		    continue; // root
		} else {
		    return null;
		}
	    }
	    if (userObject instanceof Labeled) {
		Labeled entry = (Labeled)userObject;
		String text = entry.getText();
		if (text == null) {
		    System.out.println(decode("") + i + 
				       decode("") + userObject +
				       decode("") + userObject.getClass().getName());
		    return null;
		}

		// add separator
		if (!first && text.length() > 0 && text.charAt(0) != '[') {
		    buf.append('.');
		}

		first = false;
		buf.append(text);

		String key = entry.getKey();
		if (key != null) {
		    qKey = decode("") + key + "" + qKey;
		    buf.append("");
		}
	    } else if (i != 1) {
		// Only the node directly below the root may hold a non-Labeled
		// object; it is skipped.
		return null;
	    }
	}

	return qKey + buf.toString();
    }

    /**
     * Setting the current editor again is a no-op; the old editor is removed as a selection
     * listener before the new one is installed.
     */
    public void setCellEditor(TreeCellEditor editor)
    {
        TreeCellEditor orgEditor = getCellEditor();
        if (orgEditor == editor) {
            return;
        }

        if (orgEditor != null && orgEditor instanceof TreeSelectionListener) {
            removeTreeSelectionListener((TreeSelectionListener)orgEditor);
        }
        super.setCellEditor(editor);
    }

    // encrypted strings
    private static String decode(String s)
    {
	// XORs each character with one of five values chosen by its index modulo 5; applying it twice
	// restores the input.
	char[] c = s.toCharArray();
	int    l = c.length;

	for (int i = 0; i < l; i++) {
	    c[i] = (char)(c[i] ^ (i % 5 == 0 ? 0x31 : i % 5 == 1 ? 0x1 : i % 5 == 2 ? 0x4 : i % 5 == 3 ? 0x45 : 0x6));
	}

	return new String(c);
    }
}
