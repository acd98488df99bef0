/*
 * Draws one file entry in a list as its label and a file icon. The row height follows the font,
 * and an underline is drawn for the file that the browser panel is previewing. One renderer
 * instance serves every row, so the per-row selected flag is set on each call and read by the
 * paint that follows. Files in the active project get extra text after their label.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A list renderer for file entries.
 */
class HistoryCellRenderer
    extends DefaultListCellRenderer
{
    private final FileBrowserPanel panel;
    private int rowHeight;
    private boolean selected;

    public HistoryCellRenderer(FileBrowserPanel panel)
    {
	this.panel = panel;
    }

    public void setFont(Font f)
    {
	super.setFont(f);

	FontMetrics fm = getFontMetrics(f);
	int height = fm.getHeight();
	int extra = 3 * height / 4;
	// Row height is two pixels over the font height, and the icon below is sized to the font
	// height.
	rowHeight = height + 2;
    }

    public Component getListCellRendererComponent(JList list,
						  Object value,
						  int index,
						  boolean isSelected,
						  boolean cellHasFocus)
    {
	super.getListCellRendererComponent(list, value, index,
					   isSelected, cellHasFocus);
	
	FileEntry4 entry = (FileEntry4)value;

	// Reset for every row; paintComponent relies on this value belonging to the row that was
	// rendered last.
	selected = ((FileBrowserPanel.getPreviewFile(panel) != null) && 
		    FileBrowserPanel.getPreviewFile(panel).equals(entry.file));

	String label = FileBrowserPanel.getFileLabel(entry.file);
	
	Project fb = Project.getActive();

	if ((fb != null) && fb.containsFile(entry.file))
	{
	    setText(label + decodeText(""));
	}
	else
	{
	    setText(label);
	}

	setIcon(ShapeIcon.getFileIcon(entry.file,
				       rowHeight - 2));
	return this;
    }

    public Dimension getPreferredSize()
    {
	Dimension d = super.getPreferredSize();
	// Only the height is forced, and the width stays at what the label and icon need.
	if (d != null)
	    d.height = rowHeight;
	return d;
    }

    public void paintComponent(Graphics g)
    {
	super.paintComponent(g);

	// The underline is drawn on top of the normal label painting.
	if (selected)
	    DialogUtils.paintUnderlinedLabelStyled(g, this, true);
    }

    /**
     * Uses the same position-keyed XOR scheme as FileProcessor but with its own key.
     */
    private static String decodeText(String text)
    {
	char[] data = text.toCharArray();
	for (int i = 0, n = data.length; i < n; i++)
	{
	    char key;
	    switch (i % 5)
	    {
	    case 0:
		key = '7';
		break;
	    case 1:
		key = '|';
		break;
	    case 2:
		key = '4';
		break;
	    case 3:
		key = (char)0x1e;
		break;
	    default:
		key = (char)0x27;
		break;
	    }
	    data[i] = (char)(data[i] ^ key);
	}
	return new String(data);
    }

}
