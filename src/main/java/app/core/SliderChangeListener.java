/*
 * Copies ArrayRangeEditor slider moves into the edited Item's depthLevel and label text, and once
 * the user lets go of the slider asks Types to refresh the selected tree path.
 */
package app.core;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

class SliderChangeListener implements ChangeListener {

    private final ArrayRangeEditor owner;

    public void stateChanged(ChangeEvent e) {
        // Skips the events fired while the editor loads a node, which would otherwise store the
        // slider's setup values in depthLevel.
        if(owner.updating)
            return;
        int newVal = owner.slider.getValue();
        if(owner.currentNode != null)
            owner.currentNode.depthLevel = newVal;
        owner.label.setText("" + newVal);
        // While the knob is being dragged only depthLevel and the label change; the tree refresh
        // waits for the final value, so it runs once per drag.
        if(owner.slider.getValueIsAdjusting())
            return;
        TreePath selected = owner.tree.getSelectionPath();
        if(selected != null)
            Types.setNodeExpanded(ArrayRangeEditor.getOwner(owner), owner.tree, selected, false);
    }

    SliderChangeListener(ArrayRangeEditor arrayRangeeditor)
    {
        owner = arrayRangeeditor;
    }
}
