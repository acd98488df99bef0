/*
 * Centers the graph view on whatever the user picks in the editor's edge list, then clears the
 * list selection so that picking the same entry again fires a new change.
 */
package app.graph;

import flgl.graph.Node;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class  SelectionHandler implements ListSelectionListener
{
	private final GraphEditor owner;

	SelectionHandler(GraphEditor o) {
		 
		owner = o;
				
	}
	public void valueChanged(ListSelectionEvent e)
	{
		// Skips intermediate events while the selection is still changing.
		if (e.getValueIsAdjusting())
			return;
		Object temp = owner.edgeList.getSelectedValue();
		if (temp==null)
			return;
		owner.edgeList.setSelectedIndices(new int[0]);
		// A String entry means centering on the editor's current node, but only if that node
		// exists and is visible.
		if (temp instanceof String)
		{
			if ((owner.currentNode!=null) && owner.currentNode.isVisible())
				owner.centerOnNode(owner.currentNode);
			return;
		}
		// Any other entry must be a ClassEntry; the view centers on its node only when the node is
		// set.
		ClassEntry entry = (ClassEntry) temp;
		if (entry!=null)
		{
			Node n = entry.node;
			if (n!=null)
				owner.centerOnNode(n);
		}
	}
}
