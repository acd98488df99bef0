package app.browser.panel;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
* Holds a name and an embedded tree that is built from a tree context.
*/

public class TreeHolder {

	public String name;
	public EmbeddedTree tree;

	private final TreeContext config;

	/**
	* Constructs a tree holder with a new embedded tree for the context. 
	* 
	* @param config   the tree context
	*/

	public TreeHolder(TreeContext config){
		
		this.config = config;
		
		tree = new EmbeddedTree(
					TreeContext.getModel(config),
					config.data,
					TreeContext.getComponent(config)
			);

		if (TreeContext.getMouseListener(config) != null) {
			tree.addMouseListener( TreeContext.getMouseListener(config) );
		}

		if (TreeContext.getComponent(config).isEnabled() == false) {
			tree.setEnabled(false);
		}
	}


	/**
	* Constructor. Builds an item literally from the parameters as submitted. 
	* The object becomes the user object of the tree's root node.
	*/

	public TreeHolder(TreeContext config, String name, Object object) {

		this.config = config;
		this.name = name;
		tree = new EmbeddedTree(
								TreeContext.getModel(config),
								config.data,
								TreeContext.getComponent(config)
							);

		((DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot())
				.setUserObject( object );

		if (TreeContext.getMouseListener(config) != null) {
			tree.addMouseListener( TreeContext.getMouseListener(config) );
		}

		if (TreeContext.getComponent(config).isEnabled() == false) {
			tree.setEnabled(false);
		}
	}
}	// end class TreeHolder

// EOF
