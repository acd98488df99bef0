/*
 * Draws small square vector icons, each chosen by an integer type code and painted with Java2D
 * fills and outlines. The static factories keep one lazily created instance per type and, on every
 * call, resize or recolour it and set its flag bits, so an earlier reference to the same type
 * changes with it. paintIcon branches on the type to draw the shape, adds shading and half-fill
 * overlays for TRIANGLE and CHECKBOX_SHAPE, then draws an optional centred character. getFileIcon
 * maps a File to a type through FileSystemHelper, DialogUtils, Project and RecentFiles.
 */
package app.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Icon;

public class ShapeIcon implements Icon
{
	/**
	 * Every factory sets both to the same size, so the shapes below are laid out for a square box,
	 * though setSize allows them to differ.
	 */
	private int		width, height;
	private int		type;
	/**
	 * A one-element array so paintIcon can pass it straight to drawChars; a space means no
	 * character is drawn.
	 */
	private char		symbol[];
	private Color	color;
	/**
	 * Bit set of the flag constants below; the factories assign it directly on the shared instance
	 * on each call.
	 */
	private int		flags;
	
	/**
	 * Scratch vertex buffers shared by all instances; each branch writes every entry it reads
	 * before building its path, so nothing carries over between paints.
	 */
	private static float xCoords[] = new float[8];

	private static float yCoords[] = new float[8];

	public static final int CHEVRON = 0;

	public static final int FOLDER = 1;

	public static final int DOCUMENT = 2;

	public static final int LINES = 3;

	public static final int FILE = 4;

	public static final int TRIANGLE = 5;

	public static final int CHECKBOX_SHAPE = 6;

	public static final int BOX = 7;

	public static final int TREE = 8;
	
	public static final int DRIVE = 9;

	public static final int CABINET = 10;
	
	public static final int FRAMED = 11;
	
	public static final int NETWORK = 12;

	public static final int SPLIT_LEFT = 13;

	public static final int SPLIT_RIGHT = 14;

	public static final int PANEL_TOP = 15;
	
	public static final int PANEL_BOTTOM = 16;
	
	public static final int BAR_TOP = 17;

	public static final int BAR_BOTTOM = 18;

	public static final int PANEL_GRID = 19;

	public static final int PANEL_FILLED = 20;

	/**
	 * Flags combine with OR. FILL_FIRST, FILL_SECOND and SHADE_BOTTOM act only on TRIANGLE and
	 * CHECKBOX_SHAPE; HIGHLIGHTED on TRIANGLE, BOX, CHECKBOX_SHAPE, FRAMED, DOCUMENT and FILE;
	 * TRANSLUCENT on every type.
	 */
	public static final int FILL_FIRST = 1;
	public static final int FILL_SECOND = 2;

	public static final int SHADE_BOTTOM = 4;
	public static final int TRANSLUCENT = 8;
	public static final int HIGHLIGHTED = 0x0010;

	private static AlphaComposite TRANSLUCENT_COMPOSITE = 
		AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
	
	private static ShapeIcon folderIcon;

	private static ShapeIcon chevronIcon;

	private static ShapeIcon documentIcon;

	private static ShapeIcon linesIcon;

	private static ShapeIcon fileIcon;

	private static ShapeIcon triangleIcon;

	private static ShapeIcon boxIcon;

	private static ShapeIcon checkboxIcon;
	private static ShapeIcon treeIcon;
	private static ShapeIcon driveIcon;
	private static ShapeIcon cabinetIcon;

	private static ShapeIcon framedIcon;

	private static ShapeIcon networkIcon;

	private static ShapeIcon splitLeftIcon;

	private static ShapeIcon splitRightIcon;

	private static ShapeIcon topPanelIcon;

	private static ShapeIcon bottomPanelIcon;

	private static ShapeIcon barTopIcon;

	private static ShapeIcon barBottomIcon;

	private static ShapeIcon gridIcon;

	private static ShapeIcon filledIcon;

	private static Color lightGray = new Color(230, 230, 230);
	private static Color mediumGray = new Color(130, 130, 130);
	
	/**
	 * Takes height before width, the reverse of setSize; the factories pass zeros here and size
	 * the icon right after.
	 */
	private ShapeIcon(int height, int width, char symbol, int type, Color color)
	{
		this.symbol = new char[1];
		this.width = width;
		this.height = height;
		this.type = type;
		this.color = color;
		this.symbol[0] = symbol;
	}

	public int getIconHeight()
	{
		return height;
	}

	public int getIconWidth()
	{
		return width;
	}

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public void setSizeAndColor(int width, int height, Color color)
	{
		this.width = width;
		this.height = height;
		this.color = color;
	}

	/**
	 * In this class it is only called for CHEVRON icons.
	 */
	public void setColorAndSymbol(Color color, char symbol)
	{
		this.color = color;
		this.symbol[0] = symbol;
	}

	/**
	 * Requires a Graphics2D. Each branch leaves the colour it last set, and the overlays and
	 * symbol then use it; the composite is restored at the end, while transforms are undone inside
	 * the branches that change them.
	 */
	public void paintIcon(Component component, Graphics graphics, int x, int y)
	{
		Graphics2D g = (Graphics2D) graphics;
		Composite saveComposite = null;
		boolean translucent = (flags & TRANSLUCENT) != 0;
		if (translucent)
		{
			saveComposite = g.getComposite();
			g.setComposite(TRANSLUCENT_COMPOSITE);
		}

		boolean highlighted = (flags & HIGHLIGHTED) != 0;
		g.setColor(color);
		// For size 16: tabWidth 5, bodyHeight 9, tabHeight 2, margin 2, calcHeight 10, d 1,
		// bodyWidth 14, so the body fills from x+2,y+4 at 14 by 10 and the tab sits on its top
		// edge at x+10,y+2.
		if (type == FOLDER)
		{
			int tabWidth = width / 3;
			int bodyHeight = height - height * 7 / 15;
			int tabHeight = (bodyHeight + 2) / 4;
			int margin = (height - bodyHeight - tabHeight) / 2;
			int calcHeight = height - (margin + margin) - tabHeight;
			int w = width * 6 / 7;
			int d = (width - w) / 2;
			int bodyWidth = width - d - d;
			g.fillRect(x + d + 1, y + margin + tabHeight, bodyWidth, calcHeight);
			g.fillRect(x + d + bodyWidth - tabWidth, y + margin, tabWidth, tabHeight);
			g.setColor(Color.black);
			g.drawRect(x + d + 1, y + margin + tabHeight, bodyWidth, calcHeight);
			g.drawRect(x + d + bodyWidth - tabWidth, y + margin, tabWidth, tabHeight);
		}
		else if (type == TREE)
		{
			// Inset used by several branches: t0 is half of a fifth of the size and tt the span
			// left; for 16, t0 is 1 and tt 14, so the shape runs from x+1 to x+15. The same holds
			// vertically.
			int dx = width / 5;
			int tw = width - dx;
			int t0 = (width - tw) / 2;
			int tt = width - t0 - t0;

			// th is one tier's height and dy2 the step between tiers; for 16: th2 13, th 7, t1 1,
			// dy2 3, so the tiers start at y+7, y+4 and y+1.
			int dy = height / 5;
			int th2 = height - dy;
			int th = (th2 + 1) / 2;
			int t1 = (height - th2) / 2;
			int dy2 = (th2 - th) / 2;
			GeneralPath gp = createArrowPath(tt, th);
			AffineTransform save = g.getTransform();
			g.translate(x + t0, y + t1 + th2 - th);
			// The lowest tier is painted first, so each higher tier covers the top of the one
			// below.
			for (int i = 0; i < 3; i++)
			{
				g.setColor(color);
				g.fill(gp);
				g.setColor(Color.black);
				g.draw(gp);
				g.translate(0, -dy2);
			}
			
			// Needed because the loop leaves three upward translations applied.
			g.setTransform(save);
		}
		else if (type == DRIVE)
		{
			int dx = width / 5;
			int tw = width - dx;
			int t0 = (width - tw) / 2;
			int tt = width - t0 - t0;

			int dy = height / 5;
			int th2 = height - dy;
			int t1 = (height - th2) / 2;
			int tth2 = height - t1 - t1;
			g.fillRect(x + t0, y + t1, tt, tth2);
			
			g.setColor(Color.black);
			g.drawRect(x + t0, y + t1, tt, tth2);
			
			// Bottom bay half the body width and a third of its height; for 16, dsx 4 and dsy 5
			// place it at x+5,y+10, 6 by 5.
			int dsx = (tt + 2) / 4;
			int dsy = (tth2+ 1) / 3;
			g.drawRect(x + t0 + dsx, y + t1 + tth2 - dsy, tt - dsx - dsx, dsy);

			// Light panel inset a tenth from each side, top-aligned, ending dty above the bay; for
			// 16: x+3,y+1, 10 by 7.
			int dsx2 = (tt + 9) / 10;
			int dty = (tth2 + 9) / 10;
			g.setColor(lightGray);
			g.fillRect(x + t0 + dsx2, y + t1, tt - dsx2 - dsx2, tth2 - dsy - dty);

			g.setColor(Color.black);
			g.drawRect(x + t0 + dsx2, y + t1, tt - dsx2 - dsx2, tth2 - dsy - dty);
		}
		else if (type == CABINET)
		{
			int dx = width / 5;
			int tw = width - dx;
			int t0 = (width - tw) / 2;
			int tt = width - t0 - t0;

			int dy = height / 5;
			int th2 = height - dy;
			int t1 = (height - th2) / 2;
			int tth2 = height - t1 - t1;

			// The lower third is a full-width base and the rest a block narrowed by a sixth each
			// side; for 16: tth3 5, tt2 2, dy2 9, giving a 14 by 5 base at y+10 and a 10 by 9
			// block at x+3,y+1.
			int tth3 = (tth2 + 1) / 3;
			int tt2 = (tt + 3) / 6;
			int dy2 = tth2 - tth3;
			g.fillRect(x + t0, y + t1 + dy2, tt, tth3);
			g.fillRect(x + t0 + tt2, y + t1, tt - tt2 - tt2, dy2);

			g.setColor(Color.black);
			g.drawRect(x + t0, y + t1 + dy2, tt, tth3);

			int dsx = (tt + 9) / 10;
			int dsy = (tth2 + 9) / 10;
			// The base's inner rectangle needs tth3 of at least 7, first reached when tth2 is 20
			// (size 24); at 16 it is left out.
			if (tth3 > 6)
			{
				int tth4 = (tth3 + 2) * 2 / 5;
				int ttt4 = (tt + 2) * 3 / 7;
				g.drawRect(x + t0 + tt - ttt4 - dsx - dsx, y + t1 + dy2 + dsy, ttt4, tth4);
			}
			g.drawRect(x + t0 + tt2, y + t1, tt - tt2 - tt2, dy2);

			// Drawn and then filled while black is still set, so the block gets a solid black
			// inset a tenth in from its edges.
			g.drawRect(x + t0 + tt2 + dsx, y + t1 + dsy, tt - tt2 - tt2 - dsx - dsx, dy2 - dsy - dsy);
			g.fillRect(x + t0 + tt2 + dsx, y + t1 + dsy, tt - tt2 - tt2 - dsx - dsx, dy2 - dsy - dsy);
		}
		else if (type == SPLIT_LEFT ||
				 type == SPLIT_RIGHT ||
				 type == PANEL_TOP ||
				 type == PANEL_BOTTOM || 
				 type == BAR_TOP ||
				 type == PANEL_GRID ||
				 type == PANEL_FILLED)
		{
			// drawRect covers one pixel more than its size, so width - 1 and height - 1 keep the
			// frame inside the icon box. PANEL_FILLED gets only this frame.
			g.setColor(color);
			g.fillRect(x, y, width - 1, height - 1);
			g.setColor(Color.black);
			g.drawRect(x, y, width - 1, height - 1);

			int oneThird = width / 3;
			int oneThird2 = height / 3;
			if (type == SPLIT_LEFT)
			{
				// Left column over the top two thirds plus a full-width bottom strip.
				g.drawRect(x, y, oneThird, height - oneThird2 - 1);
				g.drawRect(x, y + height - oneThird2 - 1, width - 1, oneThird2);
			}
			else if (type == SPLIT_RIGHT)
			{
				// Full-height left column, with the bottom strip only to its right.
				g.drawRect(x, y, oneThird, height - 1);
				g.drawRect(x + oneThird, y + height - oneThird2 - 1, width - oneThird - 1, oneThird2);
			}
			else if (type == PANEL_TOP || type == PANEL_BOTTOM)
			{
				// Blue lines every 2 pixels from y+2: about half the width down to half the height
				// for PANEL_TOP, nearly the whole panel for PANEL_BOTTOM.
				int w = (type == PANEL_TOP) ? (width - 4) / 2 : width - 5;
				g.setColor(Color.blue);
				// Lines need a height of at least 7 and a positive length, so tiny icons show just
				// the frame.
				if (height - 1 > 5 && w > 0)
				{
					int h = (type == PANEL_TOP) ? (height + 1) / 2 : height - 2;
					for (int i = 2; i < h; i += 2)
					{
						g.drawLine(x + 2, y + i, x + 2 + w, y + i);
					}
				}
			}
			else if (type == BAR_TOP)
			{
				int th = height / 4;

				g.setColor(Color.blue);
				g.fillRect(x, y, width - 1, th);

				g.setColor(Color.black);
				g.drawRect(x, y, width - 1, th);
			}
			else if (type == PANEL_GRID)
			{
				// Blue rectangle inset a quarter from each side; for 16 its outline runs from x+4
				// to x+11.
				int xo = width / 4;
				int yo = height / 4;
				
				g.setColor(Color.blue);
				g.fillRect(x + xo, y + yo, width - xo - xo - 1, height - yo - yo - 1);
				
				g.setColor(Color.black);
				g.drawRect(x + xo, y + yo, width - xo - xo - 1, height - yo - yo - 1);
			}
		}
		else if (type == TRIANGLE || type == CHECKBOX_SHAPE 
				|| type == BOX || type == FRAMED)
		{
			if (type == TRIANGLE)
			{
				int dx = width / 5;
				int tw = width - dx;
				int t0 = (width - tw) / 2;
				int tt = width - t0 - t0;

				int dy = height / 5;
				int th = height - dy;
				int t1 = (height - th) / 2;
				int tth = height - t1 - t1;

				// Right triangle with the right angle at the lower left; vertices 0 and 3 both
				// hold the top corner so the outline can close. The +0.5 places vertices on pixel
				// centres, so the one-pixel outline lands on whole pixels.
				xCoords[0] = xCoords[1] = xCoords[3] = x + t0 + 0.5f;
				xCoords[2] = x + t0 + tt + 0.5f;

				yCoords[0] = yCoords[3] = y + t1 + 0.5f;
				yCoords[1] = yCoords[2] = y + t1 + tth + 0.5f;

				GeneralPath p = new GeneralPath();
				p.moveTo(xCoords[0], yCoords[0]);
				for (int i = 1; i < 3; i++)
				{
					p.lineTo(xCoords[i], yCoords[i]);
				}

				// Filled red first; the smaller triangle painted below then leaves only a red
				// border.
				if (highlighted)
				{
					g.setColor(Color.red);
				}
				g.fill(p);

				g.setColor(Color.black);

				// Only the outline gets the closing edge; fill closes the path implicitly.
				p.lineTo(xCoords[3], yCoords[3]);
				g.draw(p);

				if (highlighted)
				{
					g.setColor(color);
					// Border width b grows by one per 20 pixels of span; for tt 14, b is 1, moving
					// the inner triangle in 2 at the left, 3 at the top, 1 at the bottom, and its
					// right corner 2 leftward.
					int b = tt / 20 + 1;
					xCoords[0] += b + 1;
					xCoords[1] += b + 1;
					xCoords[2] -= b + b;
					yCoords[0] += b * 2 + 1;
					yCoords[1] -= b;
					yCoords[2] -= b;
					p.reset();
					p.moveTo(xCoords[0], yCoords[0]);
					for (int i = 1; i < 3; i++)
					{
						p.lineTo(xCoords[i], yCoords[i]);
					}
					g.fill(p);

					g.setColor(Color.black);
				}
			}
			else if (type == BOX)
			{
				int dx = width / 5;
				int tw = width - dx;
				int t0 = (width - tw) / 2;
				int tt = width - t0 - t0;

				int dy = height / 5;
				int th = height - dy;
				int t1 = (height - th) / 2;
				int tth = height - t1 - t1;

				// the lower part is filled, the upper third stays open
				int lid = (tth + 1) / 3;
				// b stays 0 unless highlighted, when the red fill shows as a border b pixels wide.
				int b = 0;
				if (highlighted)
				{
					g.setColor(Color.red);
					g.fillRect(x + t0, y + t1 + lid, tt, tth - lid);

					g.setColor(color);
					b = tt / 20 + 1;
				}

				// The fill starts one pixel inside the outline and ends just inside the far edge;
				// with b 0 and tt 14 it covers x+t0+1 through x+t0+13.
				g.fillRect(x + t0 + b + 1, y + t1 + lid + b + 1, tt - b - b - 1, tth - lid - b - b - 1);

				g.setColor(Color.black);
				g.drawRect(x + t0, y + t1 + lid, tt, tth - lid);
				g.drawRect(x + t0, y + t1, tt, tth);
			}
			else
			{
				int dx = width / 5;
				int tw = width - dx;
				int t0 = (width - tw) / 2;
				int tt = width - t0 - t0;

				int dy = height / 5;
				int th = height - dy;
				int t1 = (height - th) / 2;
				int tth = height - t1 - t1;
				
				int b = 0;
				if (highlighted)
				{
					g.setColor(Color.red);
					g.fillRect(x + t0, y + t1, tt, tth);
		
					g.setColor(color);
					b = tt / 20 + 1;
				}
		
				g.fillRect(x + t0 + b + 1, y + t1 + b + 1, tt - b - b - 1, tth - b - b - 1);

				g.setColor(Color.black);
				g.drawRect(x + t0, y + t1, tt, tth);
				// FRAMED adds a solid black square inset a quarter of the span; for tt 14, ti is 3
				// and it covers x+t0+3 through x+t0+11.
				if (type == FRAMED)
				{
					int ti = (tt + 1) / 4;
					int th2 = (tth + 1) / 4;
					
					g.fillRect(x + t0 + ti, y + t1 + th2, tt - ti - ti + 1, tth - th2 - th2 + 1);					
				}
			}
		}
		else if (type == LINES)
		{
			// Centred column about three fifths wide, full-width black bars top and bottom, ruled
			// lines between; for 16: lw 10 at d 3, lh 15, gy 2, bars 3 tall at y and y+12, lines
			// at y+4 through y+10.
			int w = (width * 3 + 2) / 5;
			int d = (width - w) / 2;
			int lw = width - d - d;

			int lh = (height % 2) == 0 ? height - 1 : height;
			int gy = lh / 7;

			g.fillRect(x + d, y, lw + 1, lh);

			g.setColor(Color.black);
			g.drawRect(x + d, y, lw, lh - 1);

			g.fillRect(x, y, width + 1, gy + 1);
			g.fillRect(x, y + lh - gy - 1, width + 1, gy + 1);

			for (int i = gy + 2; i < lh - gy - 1; i += 2)
			{
				g.drawLine(x + d, y + i, x + d + lw, y + i);
			}
		}
		else if (type == CHEVRON)
		{
			// A sheet with its top-left corner cut: vertices 0 to 4 trace the sheet from the end
			// of the cut, and 5 to 7 add the fold. For 16: t0 2, tt 12, x2 4, so the cut runs from
			// x+6 at the top to x+2 four pixels lower.
			int tw = width * 3 / 4;
			int t0 = (width - tw) / 2;
			int tt = width - t0 - t0;

			int x2 = tt / 3;

			xCoords[1] = xCoords[2] = x + t0 + tt + 0.5f;
			xCoords[0] = xCoords[6] = xCoords[5] = x + t0 + x2 + 0.5f;
			xCoords[3] = xCoords[4] = xCoords[7] = x + t0 + 0.5f;

			yCoords[1] = yCoords[0] = yCoords[5] = y + 1.5f;
			yCoords[4] = yCoords[7] = yCoords[6] = y + 1.5f + x2;
			yCoords[2] = yCoords[3] = y + height - 0.5f;

			GeneralPath p = new GeneralPath();
			p.moveTo(xCoords[0], yCoords[0]);
			for (int i = 1; i < 5; i++)
			{
				p.lineTo(xCoords[i], yCoords[i]);
			}
			g.fill(p);

			g.setColor(Color.black);
			// Extending the filled path adds the diagonal cut 4 to 5, then the fold's vertical and
			// horizontal edges, so one draw outlines both.
			for (int i = 5; i < 8; i++)
			{
				p.lineTo(xCoords[i], yCoords[i]);
			}
			g.draw(p);
		}
		else if (type == DOCUMENT || type == FILE)
		{
			int dx = width / 5;
			int tw = width - dx;
			int t0 = (width - tw) / 2;
			int tt = width - t0 - t0;

			int dy = height / 5;
			int th = height - dy;
			int t1 = (height - th) / 2;
			int tth = height - t1 - t1;

			int b = 0;
			if (highlighted)
			{
				g.setColor(Color.red);
				g.fillRect(x + t0, y + t1, tt, tth);
	
				g.setColor(color);
				b = tt / 20 + 1;
			}

			g.fillRect(x + t0 + b + 1, y + t1 + b + 1, tt - b - b - 1, tth - b - b - 1);

			g.setColor(Color.black);
			g.drawRect(x + t0, y + t1, tt, tth);
		}
		else if (type == NETWORK)
		{
			// Three boxes a third of the width wide, one centred on top and two below, joined by a
			// branching line. For 16: d 5, dy 3, pad 3, pad2 4, pad1 2, pad3 2, so the boxes sit
			// at 5,3, 2,10 and 9,10 relative to x,y.
			int d = (width + 1) / 3;
			int dy = (d * 3 + 2) / 5;
			int pad = (height - dy - dy) / 3;
			int pad2 = height - dy - dy - pad - pad;
			int pad1 = (width - d - d) / 3;
			int pad3 = width - d - d - pad1 - pad1;
			g.setColor(color);
			// Coordinates below are relative; this must stay paired with the translate(-x, -y) at
			// the end.
			g.translate(x, y);
			g.fillRect((width - d) / 2, pad, d, dy);
			g.fillRect(pad1, pad + dy + pad2, d, dy);
			g.fillRect(pad1 + d + pad3, pad + dy + pad2, d, dy);
			
			
			g.setColor(Color.black);

			g.drawRect((width - d) / 2, pad, d, dy);
			g.drawRect(pad1, pad + dy + pad2, d, dy);
			g.drawRect(pad1 + d + pad3, pad + dy + pad2, d, dy);
			// The connector drops from the top box to y6 halfway down the gap, spans between the
			// lower boxes' centres, then drops to each; for 16: y6 8, x1 4, x5 12.
			int y6 = pad + dy + pad2 / 2;
			g.drawLine(width / 2, pad + dy, width / 2, y6);
			
			int x1 = pad1 + d / 2;
			int x5 = pad1 + d + pad3 + d - d / 2;
			
			g.drawLine(x1, y6, x5, y6);
			
			g.drawLine(x1, y6, x1, pad + dy + pad2);
			g.drawLine(x5, y6, x5, pad + dy + pad2);
			g.translate(-x, -y);
		}
		else if (type == BAR_BOTTOM)
		{
			// Two outlined windows, the second offset a quarter right and down and painted over
			// the first, each with a blue title band a quarter tall; for 16: 11 by 11, offset 4.
			int h4 = height / 4;
			int h5 = height - 1 - h4;
			int w4 = width / 4;
			int w5 = width - 1 - w4;
			for (int i = 0; i < 2; i++)
			{
				g.setColor(color);
				int ox = i * w4;
				int oy = i * h4;
				g.fillRect(x + ox, y + oy, w5, h5);

				g.setColor(Color.black);
				g.drawRect(x + ox, y + oy, w5, h5);

				g.setColor(Color.blue);
				g.fillRect(x + ox, y + oy, w5, h4);

				g.setColor(Color.black);
				g.drawRect(x + ox, y + oy, w5, h4);
			}
		}
		
		// Overlays go over the finished shape, so they also cover any red highlight.
		if (type == CHECKBOX_SHAPE || type == TRIANGLE)
		{
			
			if ((flags & SHADE_BOTTOM) != 0)
			{
				// Gray band a quarter of the height, centred vertically; for 16: vh 4, v0 6, a
				// band at y+6, 5 pixels tall, from x to x+16.
				int vh = (height + 3) / 4;
				int v0 = (height - vh) / 2;
				int vt = height - v0 - v0;
				g.setColor(Color.gray);
				g.fillRect(x, y + v0, width + 1, vt + 1);
				g.setColor(Color.black);
			}
	
			if (((flags & FILL_FIRST) != 0) || ((flags & FILL_SECOND) != 0))
			{
				// Central square about a third of the size; for 16 its corners are x+5,y+5 and
				// x+11,y+11. Vertex 4 repeats vertex 0 so the second path can close, and both
				// halves fill in the black left set above.
				int dx = (width + 2) / 3;
				int tw = (height + 2) / 3;
				int t0 = (width - dx) / 2;
				int t1 = (height - tw) / 2;
				int tt = width - t0 - t0;
				int th = height - t1 - t1;
	
				xCoords[0] = xCoords[4] = xCoords[1] = x + t0;
				yCoords[0] = yCoords[4] = yCoords[3] = y + t1;
	
				xCoords[2] = xCoords[3] = x + t0 + tt;
				yCoords[1] = yCoords[2] = y + t1 + th;
	
				// Lower-left half, triangle 0, 1, 2.
				if ((flags & FILL_FIRST) != 0)
				{
					GeneralPath p = new GeneralPath();
					p.moveTo(xCoords[0], yCoords[0]);
					for (int i = 1; i < 3; i++)
					{
						p.lineTo(xCoords[i], yCoords[i]);
					}
					g.fill(p);
				}
				
				if ((flags & FILL_SECOND) != 0)
				{
					// The path runs 2, 1, 2, 3, 4; the retraced 2 to 1 to 2 encloses nothing,
					// leaving the upper-right half. With both flags the square fills whole.
					GeneralPath p = new GeneralPath();
					p.moveTo(xCoords[2], yCoords[2]);
					for (int i = 1; i < 5; i++)
					{
						p.lineTo(xCoords[i], yCoords[i]);
					}
					
					g.fill(p);
				}
			}
		}

		// Drawn in the colour the shape branch left set, black for CHEVRON.
		if (symbol[0] != ' ')
		{
			FontMetrics metrics = g.getFontMetrics();
			// Baseline sits descent above the bottom, then rises by half the spare height when the
			// font is shorter than the icon. E.g. height 16, font height 12, descent 3: 13 - 2
			// gives 11.
			int fontHeight = height - metrics.getDescent();
			if (metrics.getHeight() < height)
			{
				fontHeight -= ((height - metrics.getHeight()) / 2);
			}
			int charWidth = (width - metrics.charWidth(symbol[0])) / 2 + 1;

			g.drawChars(symbol, 0, 1, x + charWidth, y + fontHeight);
		}
		
		if (translucent)
		{
			g.setComposite(saveComposite);
		}
	}

	/**
	 * Builds in local coordinates an eight-vertex outline: a band whose slanted top tapers to its
	 * middle third, with a trunk below. As 3*d is within one of width, t0 and t1 come out 0; for
	 * 14 by 7: d 5, d2 2, band 0.5 to 15.5, trunk 5.5 to 10.5, height 0.5 to 6.5.
	 */
	private GeneralPath createArrowPath(int width, int height)
	{
		float x[] = new float[8];
		float y[] = new float[8];
		
		int d = (width + 1) / 3;
		int t0 = (width - d * 3) / 2;
		int d2 = (height + 1) / 3;
		int t1 = (height - d2 * 3) / 2;
		
		x[0] = x[1] = t0 + 0.5f;
		x[2] = x[7] = x[0] + d;
		x[3] = x[6] = x[2] + d;
		x[4] = x[5] = x[3] + d;
		y[7] = y[6] = t1 + 0.5f;
		y[0] = y[5] = y[7] + d2;
		y[1] = y[4] = y[0] + d2;
		y[2] = y[3] = y[1] + d2;
		
		GeneralPath gp = new GeneralPath();
		gp.moveTo(x[0], y[0]);
		for (int i = 1; i < x.length; i++)
		{
			gp.lineTo(x[i], y[i]);
		}
		gp.lineTo(x[0], y[0]);
		return gp;
	}

	/**
	 * Passing flags 0 also clears any flags left from an earlier call.
	 */
	public static ShapeIcon getIcon(int type, int size, int indentState)
	{
		return getIcon(type, size, indentState, 0);
	}
	
	// one shared instance per type; each call resizes and returns it
	public static ShapeIcon getIcon(int type, int size, int indentState, int flags)
	{
		// Serves every type except LINES and FILE, which the colour overload returns, and
		// TRIANGLE, CHECKBOX_SHAPE and BOX, which getColoredIcon returns. indentState is read only
		// for CHEVRON.
		ShapeIcon icon = null;
		if (type == FOLDER)
		{
			if (folderIcon == null)
			{
				folderIcon = new ShapeIcon(0, 0, ' ', type, Color.yellow);
			}
			folderIcon.setSize(size, size);
			icon = folderIcon;
		}
		else if (type == TREE)
		{
			if (treeIcon == null)
			{
				treeIcon = new ShapeIcon(0, 0, ' ', type, lightGray);
			}
			treeIcon.setSize(size, size);
			icon = treeIcon;
		}
		else if (type == DRIVE)
		{
			if (driveIcon == null)
			{
				driveIcon = new ShapeIcon(0, 0, ' ', type, mediumGray);
			}
			driveIcon.setSize(size, size);
			icon = driveIcon;
		}
		else if (type == CABINET)
		{
			if (cabinetIcon == null)
			{
				cabinetIcon = new ShapeIcon(0, 0, ' ', type, lightGray);
			}
			cabinetIcon.setSize(size, size);
			icon = cabinetIcon;
		}
		else if (type == CHEVRON)
		{
			if (chevronIcon == null)
			{
				chevronIcon = new ShapeIcon(0, 0, ' ', type, Color.white);
			}
			chevronIcon.setSize(size, size);
			// Re-read on every call, since one CHEVRON instance serves every indentState.
			chevronIcon.setColorAndSymbol(TypeRegistry.colorOf(indentState), TypeRegistry.altKeyOf(indentState));
			icon = chevronIcon;
		}
		else if (type == DOCUMENT)
		{
			if (documentIcon == null)
			{
				documentIcon = new ShapeIcon(0, 0, ' ', type, Color.magenta);
			}
			documentIcon.setSize(size, size);
			icon = documentIcon;
		}
		else if (type == FRAMED)
		{
			if (framedIcon == null)
			{
				framedIcon = new ShapeIcon(0, 0, ' ', type, Color.magenta);
			}
			framedIcon.setSize(size, size);
			icon = framedIcon;
		}
		else if (type == NETWORK)
		{
			if (networkIcon == null)
			{
				networkIcon = new ShapeIcon(0, 0, ' ', type, new Color(160, 255, 160));
			}
			networkIcon.setSize(size, size);
			icon = networkIcon;
		}
		else if (type == SPLIT_LEFT)
		{
			if (splitLeftIcon == null)
			{
				splitLeftIcon = new ShapeIcon(0, 0, ' ', type, Color.white);
			}
			splitLeftIcon.setSize(size, size);
			icon = splitLeftIcon;
		}
		else if (type == SPLIT_RIGHT)
		{
			if (splitRightIcon == null)
			{
				splitRightIcon = new ShapeIcon(0, 0, ' ', type, Color.white);
			}
			splitRightIcon.setSize(size, size);
			icon = splitRightIcon;
		}
		else if (type == PANEL_TOP)
		{
			if (topPanelIcon == null)
			{
				topPanelIcon = new ShapeIcon(0, 0, ' ', type, Color.white);
			}
			topPanelIcon.setSize(size, size);
			icon = topPanelIcon;
		}
		else if (type == PANEL_BOTTOM)
		{
			if (bottomPanelIcon == null)
			{
				bottomPanelIcon = new ShapeIcon(0, 0, ' ', type, Color.white);
			}
			bottomPanelIcon.setSize(size, size);
			icon = bottomPanelIcon;
		}
		else if (type == BAR_TOP)
		{
			if (barTopIcon == null)
			{
				barTopIcon = new ShapeIcon(0, 0, ' ', type, Color.white);
			}
			barTopIcon.setSize(size, size);
			icon = barTopIcon;
		}
		else if (type == BAR_BOTTOM)
		{
			if (barBottomIcon == null)
			{
				barBottomIcon = new ShapeIcon(0, 0, ' ', type, Color.white);
			}
			barBottomIcon.setSize(size, size);
			icon = barBottomIcon;
		}
		else if (type == PANEL_GRID)
		{
			if (gridIcon == null)
			{
				gridIcon = new ShapeIcon(0, 0, ' ', type, Color.white);
			}
			gridIcon.setSize(size, size);
			icon = gridIcon;
		}
		else if (type == PANEL_FILLED)
		{
			if (filledIcon == null)
			{
				filledIcon = new ShapeIcon(0, 0, ' ', type, Color.white);
			}
			filledIcon.setSize(size, size);
			icon = filledIcon;
		}
		icon.flags = flags;
		return icon;
	}

	public static ShapeIcon getIcon(int type, int size, Color color)
	{
		// Returns null for any type other than LINES and FILE; the given colour replaces the
		// stored one each call.
		ShapeIcon icon = null;
		if (type == LINES)
		{
			if (linesIcon == null)
			{
				linesIcon = new ShapeIcon(0, 0, ' ', type, color);
			}
			linesIcon.setSizeAndColor(size, size, color);
			icon = linesIcon;
		}
		else if (type == FILE)
		{
			if (fileIcon == null)
			{
				fileIcon = new ShapeIcon(0, 0, ' ', type, color);
			}
			fileIcon.setSizeAndColor(size, size, color);
			icon = fileIcon;
		}
		return icon;
	}

	public static ShapeIcon getColoredIcon(int type, int size, Color color, int flags)
	{
		ShapeIcon icon = null;
		if (type == TRIANGLE)
		{
			if (triangleIcon == null)
			{
				triangleIcon = new ShapeIcon(0, 0, ' ', type, color);
			}
			triangleIcon.setSizeAndColor(size, size, color);
			icon = triangleIcon;
		}
		else if (type == CHECKBOX_SHAPE)
		{
			// CHECKBOX_SHAPE is kept in boxIcon and BOX in checkboxIcon; each type still has its
			// own instance.
			if (boxIcon == null)
			{
				boxIcon = new ShapeIcon(0, 0, ' ', type, color);
			}
			boxIcon.setSizeAndColor(size, size, color);
			icon = boxIcon;
		}
		else if (type == BOX)
		{
			if (checkboxIcon == null)
			{
				checkboxIcon = new ShapeIcon(0, 0, ' ', type, color);
			}
			checkboxIcon.setSizeAndColor(size, size, color);
			icon = checkboxIcon;
		}
		icon.flags = flags;
		return icon;
	}

	public static ShapeIcon getFileIcon(File file, int size)
	{
		// When unavailable, only roots are special and show as a folder; otherwise the DRIVE, TREE
		// and CABINET tests run in that order, so a file matching several gets the first.
		boolean available = FileSystemHelper.isAvailable();
		if (!available)
		{
			if (FileSystemHelper.isRoot(file))
			{
				return getIcon(FOLDER, size, 0);
			}
		}
		else
		{
			if (FileSystemHelper.isFileSystemRoot(file))
			{
				return getIcon(DRIVE, size, 0);
			}
			if (FileSystemHelper.isRoot(file))
			{
				return getIcon(TREE, size, 0);
			}
			if (FileSystemHelper.isTraversable(file))
			{
				return getIcon(CABINET, size, 0);
			}
		}

		// A hidden file is drawn at half opacity; index exceptions from isHidden leave it opaque.
		int flags = 0;
		try
		{
			if (file.isHidden())
			{
				flags |= TRANSLUCENT;
			}
		}
		catch (ArrayIndexOutOfBoundsException aioobe)
		{
			// ignored; the file is then shown as not hidden
		}
		catch (StringIndexOutOfBoundsException siobe)
		{
			// ignored; the file is then shown as not hidden
		}
		// Directories and parentless files show as folders; other files look up the recent-files
		// list for their parent path and name.
		if (DialogUtils.isRealDirectory(file))
		{
			return getIcon(FOLDER, size, 0, flags);
		}
		else
		{
			File parent = file.getParentFile();
			if (parent == null)
			{
				return getIcon(FOLDER, size, 0, flags);
			}
			ArrayList cache = RecentFiles.lookupList(parent.getAbsolutePath(), 
				file.getName());
			return getFileIcon(file, cache, size, flags);
		}
	}

	public static ShapeIcon getFileIcon(File file, ArrayList cache, int size)
	{
		return getFileIcon(file, cache, size, 0);
	}

	public static ShapeIcon getFileIcon(File file, ArrayList cache, int size, int flags)
	{
		// Directory beats extension, which beats the cache.
		if (DialogUtils.isRealDirectory(file))
		{
			return getIcon(FOLDER, size, 0, flags);
		}
		if (Project.hasExtension(file))
		{
			return getIcon(DOCUMENT, size, 0, flags);
		}
		// The chosen type is passed to the CHEVRON icon as indentState: CHECKBOX_SHAPE for a null
		// or empty cache, the single entry's value for one entry, which must be an Integer, and
		// BOX for several.
		int type = CHECKBOX_SHAPE;

		if (cache != null && cache.size() == 1)
		{
			type = ((Integer) cache.get(0)).intValue();
		}
		else if (cache != null && cache.size() > 1)
		{
			type = BOX;
		}
		return getIcon(CHEVRON, size, type, flags);
	}
}
