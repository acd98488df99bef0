/*
 * Tree that labels each node holding a FileEntry with the entry's name, a separator from
 * xorString, and its path. Every other node gets JTree's default text.
 */
package app.ui;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

class TextConvertingTree extends JTree {

	private final MainFrame owner;

	TextConvertingTree(MainFrame owner, TreeNode root) {
		super(root);
		this.owner = owner;
	}

	public String convertValueToText(Object value, boolean selected,
		boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		String extra = null;
		Object obj;
		// Only a DefaultMutableTreeNode's user object is checked; any other node, or a user object
		// that is not a FileEntry, leaves extra null, which selects the default text.
		if (value instanceof DefaultMutableTreeNode) {
			obj =
				((DefaultMutableTreeNode) value).getUserObject();
			if (obj instanceof FileEntry) {
				FileEntry item = (FileEntry) obj;
				// For a name "a.jar" and a path "/lib", the label is "a.jar", then the separator,
				// then "/lib".
				extra = new StringBuffer().append(item.getName())
					.append(xorString("")).append(item.getPath()).toString();
			}
		}
		return extra == null ? super.convertValueToText(value, selected,
			expanded, leaf, row, hasFocus) : extra;
	}

	/**
	 * Decodes a string constant by XOR with a repeating five-character key.
	 * 
	 * @param str Encoded string
	 * @return Decoded string
	 */
	private static String xorString(String str) {
		char[] c = str.toCharArray();
		char[] k = { 'V', '\25', '!', '#', '\30' };
		for (int i = 0, len = c.length; i < len; i++)
			c[i] ^= k[i % k.length];
		return new String(c);
	}

}
