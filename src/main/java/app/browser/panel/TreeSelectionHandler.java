package app.browser.panel;

import java.awt.Rectangle;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
* Manages selection events from the tree. Implements <code>
* TreeSelectionListener</code>.
*
* @see EmbeddedTree
*/

class TreeSelectionHandler implements TreeSelectionListener {
	
	private final EmbeddedTree tree;


/// CONSTRUCTION ////////////////////////////////////////////////////////////////
	
	/**
	* Constructor. Creates a selection handler for the tree. Upon selection,
	* the bounds of the lead selection path are passed back to the tree.
	*/
	
	TreeSelectionHandler(EmbeddedTree tree) {
		this.tree = tree;
	}


/// EVENT HANDLING //////////////////////////////////////////////////////////////
	
	/**
	* Implements <code>TreeSelectionListener</code>.
	*/
	    
	public void valueChanged(TreeSelectionEvent e) {

	// if tree indicates a custom handler for selections, notify it
	
		if (
					EmbeddedTree.getTable(tree) instanceof TreeSelectionCallback &&
					tree.getSelectionCount() > 0
			) {
			((TreeSelectionCallback) EmbeddedTree.getTable(tree)).onSelection(tree);
		}

	// ensure current selection is not scrolled out of sight
			
		if (tree.getSelectionCount() > 0) {
	
			TreePath treePath = e.getNewLeadSelectionPath();
			
			if (treePath != null) {
				Rectangle bounds = tree.getPathBounds(treePath);		
	
				if (bounds != null) {
					bounds.width = 10;
					EmbeddedTree.scrollRectToVisibleDirect(tree, bounds);
				}
			}
		}
	}
}	// end class TreeSelectionHandler

// EOF
