package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Abstract tree cell renderer that maintains an uniform row height throughout
 */
public abstract class NodeTreeCellRenderer extends DefaultTreeCellRenderer {
	/** uniform height for all tree rows (width is determined by tree automatically)*/
	protected int rowHeight;

	/** creates a TreeCellRenderer */
	public NodeTreeCellRenderer()
	{
		super();
	}
	public void setFont(Font f)
	{
		super.setFont(f);
		// update row height
		rowHeight = getFontMetrics(f).getHeight()+2;
	}

	public Component getTreeCellRendererComponent(
			JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {

		super.getTreeCellRendererComponent(tree, value, sel, expanded,
			leaf, row, hasFocus);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object doc = node.getUserObject();
		configureNode(doc, leaf, expanded, sel);
		return this;
	}
	
	/**
	 * This method is called while the renderer is configured. The
	 * {@link #rowHeight rowHeight} attribute already contains the
	 * row height. Implementations can use it to size their icons.
	 */
	public abstract void configureNode(Object doc, boolean leaf
			, boolean expanded, boolean sel);

	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		if (dim != null)
			dim.height = rowHeight;
		return dim;
	}

	/** Here the component colors of this class are set from the
		 UIManager. */
	public void updateUI() {
		super.updateUI();
		setTextSelectionColor(
			UIManager.getColor(decode("")));
		setTextNonSelectionColor(
			UIManager.getColor(decode("")));
		setBackgroundSelectionColor(
			UIManager.getColor(decode("")));
		setBackgroundNonSelectionColor(
			UIManager.getColor(decode("")));
		setBorderSelectionColor(
			UIManager.getColor(decode("")));
	}

	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int stringLength = chars.length;

		for (int i = 0; i < stringLength; ++i) {
			int step = i % 5;
			int keyCharacter = 67;

			switch (step) {
			case 0:
				keyCharacter = 14;
				break;
			case 1:
				keyCharacter = 55;
				break;
			case 2:
				keyCharacter = 106;
				break;
			case 3:
				keyCharacter = 57;
				break;
			case 4:
			default:
				keyCharacter = 67;
				break;
			}

			chars[i] = (char) (chars[i] ^ keyCharacter);
		}

		return new String(chars);
	}
}
