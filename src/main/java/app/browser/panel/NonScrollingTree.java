package app.browser.panel;

import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

// A JTree class that does not scroll itself.
class NonScrollingTree extends JTree
{
    private final BrowserPanel owner;

    NonScrollingTree(BrowserPanel owner, TreeModel m)
    {
        super(m);
        this.owner = owner;
    }

    public void scrollRectToVisible(Rectangle aRect)
    {
    }
}
