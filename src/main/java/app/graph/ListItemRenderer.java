/*
 * Renders list rows for class members, given either directly or through a MemberEntry that adds
 * order flags. The member's flags choose the icon's shape and colour, bit 0x400 of its numeric
 * value makes the text italic, and bit 0x8 adds an underline painted in paintComponent. Members
 * without a raw value become thin separator rows.
 */
package app.graph;

import app.ui.ShapeIcon;
import app.ui.DialogUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ListItemRenderer
		extends DefaultListCellRenderer
{
	private boolean markBright;

	private final GraphEditor config;

	private ListItemRenderer(GraphEditor owner)
	{
		config = owner;
	}

	ListItemRenderer(GraphEditor owner, AccessTag t)
	{
		this(owner);
	}

	public Component getListCellRendererComponent(JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list,
				value,
				index,
				isSelected,
				cellHasFocus);
		if (!(value instanceof ClassMember) && !(value instanceof MemberEntry))
		{
			return this;
		}
		ClassMember attrb = null;
		int sflg = 0;
		if (value instanceof ClassMember)
		{
			attrb = (ClassMember) value;
		}
		else
		{
			attrb = ((MemberEntry) value).attribute;
			sflg = ((MemberEntry) value).order;
		}
		// Rows whose text isn't a single space take the status label's colours and border; a text
		// of exactly one space is shrunk by getPreferredSize.
		if (ClassMember.getRawValue(attrb) == null)
		{
			if (!getText().equals(" "))
			{
				setBackground(GraphEditor.getStatusLabel(config).getBackground());
				setForeground(GraphEditor.getStatusLabel(config).getForeground());
				setBorder(GraphEditor.getBorder());
			}
			markBright = false;
			return this;
		}
		Dimension size = getPreferredSize();
		int iconType = 6;
		if (ClassMember.isFlagCOf(attrb))
		{
			iconType = 7;
		}
		else if (!ClassMember.getRawValue(attrb).startsWith(""))
		{
			iconType = 5;
		}
		// Order flags pick the icon colour: green by default, orange with size bit A, gray with
		// bits A and C both; bit B adds a halo of 16.
		Color pical = Color.green;
		if ((sflg & GraphEditor.getSizeA()) != 0)
		{
			if ((sflg & GraphEditor.getSizeC()) != 0)
			{
				pical = Color.gray;
			}
			else
			{
				pical = Color.orange;
			}
		}
		boolean halo = (sflg & GraphEditor.getSizeB()) != 0;
		setIcon(ShapeIcon.getColoredIcon(iconType,
				size.height - 2,
				pical,
				halo ?
						16 :
						0));
		int bflg = ClassMember.getNumericValue(attrb);
		Font f = getFont();
		if (f != null)
		{
			int style = f.getStyle();
			if (bflg > 0 && (bflg & 0x400) != 0)
			{
				setFont(f.deriveFont(style | Font.ITALIC));
			}
			else
			{
				// 0xfffd clears Font.ITALIC (value 2) and keeps the other style bits.
				setFont(f.deriveFont(style & 0xfffd));
			}
		}
		// A numeric value of -1 never marks the row, whatever its bits.
		if (bflg == -1 || (bflg & 0x8) == 0)
		{
			markBright = false;
		}
		else
		{
			markBright = true;
		}
		return this;
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (markBright)
		{
			DialogUtils.paintUnderlinedButton(g, this);
		}
	}

	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		// A one-space row is a third as tall: 19 pixels becomes (19+1)/3 = 6.
		if (getText().equals(" "))
		{
			return new Dimension(d.width, (d.height + 1) / 3);
		}
		return d;
	}
}
