package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

/**
 * Activates the selected tree nodes when Enter is pressed.
 */
class TreeEnterKeyAdapter
	extends KeyAdapter {

	private final MainFrame owner;

	TreeEnterKeyAdapter(MainFrame owner) {
		this.owner = owner;
	}
	
	public void keyPressed(KeyEvent evt) {
		switch (evt.getKeyCode()) {
			case KeyEvent.VK_ENTER:
				TreePath[] paths = MainFrame.getTree(owner).getSelectionPaths();
				if (paths == null)
					return;

				// Activate every selected node
				for (int i = 0; i < paths.length; i++)
					MainFrame.onTreeActivated(owner, paths[i]);

				break;

		}
	}
}
