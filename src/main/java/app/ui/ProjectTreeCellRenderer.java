/*
 * Renders project tree nodes: leaves holding a FileEntry or ShellOperation get a name and an icon,
 * and other nodes get a project icon that depends on whether the project is active. A flag marks
 * the node whose file matches what MainFrame.applyLoadedData returns for the owner, and
 * paintComponent draws the underlined label style only for that node.
 */
package app.ui;

import java.awt.Graphics;

class ProjectTreeCellRenderer extends NodeTreeCellRenderer {
	private boolean current;
	private final MainFrame owner;

	private ProjectTreeCellRenderer(MainFrame owner)
	{
		this.owner = owner;
	}

	public void configureNode(Object userObject, boolean leaf, boolean expanded, boolean sel)
	{
		// The base renderer forces the preferred height to rowHeight, so icons two pixels smaller
		// follow the font size.
		int height = getPreferredSize().height;
		if (leaf) {
			if (userObject instanceof FileEntry) {
				FileEntry file = (FileEntry) userObject;
				String name = file.getDisplayName();
				if (file.getDirPath().length() > 0)
					name += decode6("") + file.getDirPath();
	
				// FileEntry leaves match by equals, while ShellOperation leaves below match their
				// file by reference.
				current = file.equals(MainFrame.applyLoadedData(owner));
				setText(name);
				setIcon(ShapeIcon.getFileIcon(file, file.getType(),
					height - 2));
			}
			else if (userObject instanceof ShellOperation)	{
				ShellOperation view = (ShellOperation) userObject;
				current = (view.file == MainFrame.applyLoadedData(owner));
				setText(userObject.toString());
				setIcon(ShapeIcon.getIcon(ShapeIcon.NETWORK,
					height - 2, 0));
			}
		} else {
			// Non-leaf nodes never get the underline, and a null project falls back to the
			// document icon.
			current = false;
			Project doc = (Project) userObject;
			if (doc != null && doc.isActive())
				setIcon(ShapeIcon.getIcon(ShapeIcon.FRAMED, height - 2, 0));
			else
				setIcon(ShapeIcon.getIcon(ShapeIcon.DOCUMENT, height
						- 2, 0));
		}
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (!current)
			return;
		DialogUtils.paintUnderlinedLabelStyled(g, this,
			current);
	}
	ProjectTreeCellRenderer(MainFrame owner, DesktopPane pane)
	{
		this(owner);
	}
	private static String decode6(String value) {
		char[] chars = value.toCharArray();
		int stringLength = chars.length;

		for (int i = 0; i < stringLength; ++i) {
			int step = i % 5;
			int keyCharacter = 33;

			switch (step) {
			case 0:
				keyCharacter = 47;
				break;
			case 1:
				keyCharacter = 91;
				break;
			case 2:
				keyCharacter = 91;
				break;
			case 3:
				keyCharacter = 116;
				break;
			case 4:
			default:
				keyCharacter = 33;
				break;
			}

			chars[i] = (char) (chars[i] ^ keyCharacter);
		}

		return new String(chars);
	}

}
