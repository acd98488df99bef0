/*
 * Provides a JTree cell editor that picks, with a slider, an offset into a debuggee array held by
 * a tree node. isCellEditable looks at the tree's current selection and accepts only an Item whose
 * value is an ArrayReference longer than the Item's previewLength. getTreeCellEditorComponent sets
 * the slider range to the elements beyond that preview and loads the Item's depthLevel.
 * SliderChangeListener writes later slider moves back into depthLevel and refreshes the selected
 * path through Types. The shared updating flag keeps the slider's own setup events from being
 * written back.
 */
package app.core;

import com.sun.jdi.ArrayReference;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

public class ArrayRangeEditor extends JPanel implements TreeCellEditor {

    private final Types owner;
    protected JTree tree;
    protected JSlider slider;
    protected JLabel label;
    /**
     * True only while getTreeCellEditorComponent configures the slider; SliderChangeListener
     * returns early while it is set, so setting minimum, maximum and value does not overwrite the
     * node's depthLevel.
     */
    protected boolean updating;
    protected Object editorValue;
    /**
     * The Item being edited; SliderChangeListener writes depthLevel into it and skips that write
     * when this is null, as it is after cancelCellEditing.
     */
    protected Item currentNode;
    protected ArrayList listeners;

    public ArrayRangeEditor(Types owner, JTree aTree) {
        // Builds the panel with double buffering turned off.
        super(false);
        this.owner = owner;
        updating = false;
        listeners = new ArrayList();
        setLayout(new BorderLayout());
        tree = aTree;
        setBorder(BorderFactory.createLineBorder(getForeground(), 1));
        slider = new JSlider();
        add(slider);
        label = new JLabel("");
        slider.addChangeListener(new SliderChangeListener(this));
        add(label);
    }

    /**
     * Decides from the tree's selection, not from the event, and expects the selected path to end
     * in a DefaultMutableTreeNode. Example: an array of length 120 with previewLength 100 gives 20
     * > 0, so it is editable; length 100 gives 0 and is refused.
     */
    public boolean isCellEditable(EventObject event) {
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            return false;
        }
        Object userObj = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (!(userObj instanceof Item)) {
            return false;
        }
        Item treeNode = (Item) userObj;
        if (treeNode.value == null) {
            return false;
        }
        if (!(treeNode.value instanceof ArrayReference)) {
            return false;
        } else {
            return Types.getArrayLength(owner, (ArrayReference) treeNode.value) - treeNode.previewLength > 0;
        }
    }

    /**
     * The row, selection and expansion arguments are ignored; only the node's Item matters. A node
     * without an array Item leaves the slider as it was from the previous edit.
     */
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
        updating = true;
        editorValue = value;
        Object userObj = ((DefaultMutableTreeNode) value).getUserObject();
        if (userObj instanceof Item) {
            currentNode = (Item) userObj;
            if (currentNode.value != null && (currentNode.value instanceof ArrayReference)) {
                ArrayReference ref = (ArrayReference) currentNode.value;
                slider.setMinimum(0);
                // The maximum is the count of elements past the preview window: length 120 and
                // previewLength 100 give a range of 0 to 20, starting at the stored depthLevel.
                slider.setMaximum(Types.getArrayLength(owner, ref) - currentNode.previewLength);
                slider.setValue(currentNode.depthLevel);
                label.setText((new StringBuffer()).append("").append(currentNode.depthLevel).toString());
            }
        }
        updating = false;
        return this;
    }

    /**
     * Returns the tree node given to getTreeCellEditorComponent; the chosen offset is not returned
     * here because the slider has already stored it in the Item.
     */
    public Object getCellEditorValue() {
        return editorValue;
    }

    public boolean shouldSelectCell(EventObject Event) {
        return true;
    }

    /**
     * Accepts every stop request, since nothing remains to commit once the slider has written
     * depthLevel.
     */
    public boolean stopCellEditing() {
        return true;
    }

    /**
     * Drops the node references only; any depthLevel the slider already wrote stays in the Item.
     */
    public void cancelCellEditing() {
        editorValue = null;
        currentNode = null;
    }

    public void addCellEditorListener(CellEditorListener l) {
        listeners.add(l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        listeners.remove(l);
    }

    /**
     * Lets SliderChangeListener reach this editor's Types instance for the tree refresh.
     */
    static Types getOwner(ArrayRangeEditor obj) {
        return obj.owner;
    }

    // XOR with a repeating five-character key
    private static String decodeString(String s) {
        char chars[] = s.toCharArray();
        int i = 0;
        for (int j = chars.length; i < j; i++) {
            chars[i] ^= "D\030\0269-".charAt(i % 5);
        }

        return new String(chars);
    }
}
