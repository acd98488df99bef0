package app.browser.panel;

import app.core.DocumentSink;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class ExpansionHandler implements TreeExpansionListener {
    /** The parent document tree */
    private final EmbeddedTree owner;

    /**
     * Creates a handler with a reference to the owning tree
     *
     * @param owner  the owning document tree
     */
    ExpansionHandler(EmbeddedTree owner) {
        this.owner = owner;
    }

    /**
     * Does nothing when a folder is collapsed
     *
     * @param e  the tree expansion event
     */
    public void treeCollapsed(TreeExpansionEvent e) {

    }

    /**
     * Passes the expanded path to the active editor, if there is one
     *
     * @param e  the tree expansion event
     */
    public void treeExpanded(TreeExpansionEvent e) {
        DocumentSink editor = EmbeddedTree.getEditorProvider(owner).getHandler();
        if (editor == null || !EmbeddedTree.getEditorProvider(owner).isEnabled()) {
            return;
        }
        editor.selectPath(owner, e.getPath());
    }
}
