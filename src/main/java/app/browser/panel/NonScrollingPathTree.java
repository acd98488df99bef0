package app.browser.panel;

import java.awt.Rectangle;

import javax.swing.tree.TreeModel;

// A PathTree class that does not scroll itself.
class NonScrollingPathTree extends PathTree
{
    private final BrowserPanel owner;

    NonScrollingPathTree(BrowserPanel owner, TreeModel m)
    {
        super(m);
	this.owner = owner;
    }

    public void scrollRectToVisible(Rectangle aRect)
    {
    }
}
