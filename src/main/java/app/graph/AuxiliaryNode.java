/*
 * Draws a legend box inside the graph: a column of filled swatches, each named after a node style,
 * and a column of line samples, each named after an edge style. scaleBounds measures the entries
 * with the current font and sets the node's bounding box. It also stores labelWidth and noLabels,
 * which draw reads, and draw calls scaleBounds itself before painting so the two stay in step.
 * Bits of GraphEditor.getLevel choose filtering, layout, text size, stroke widths, bold text and
 * label antialiasing. When filtering is on, bits of GraphEditor.getCounter pick which styles
 * appear.
 */
package app.graph;

import external.viewer.MutableShapeNode;

import flgl.graph.Node;
import flgl.util.DDimension;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

class AuxiliaryNode extends MutableShapeNode
{
	/**
	 * Widest counted node-style label in device pixels, set by scaleBounds; in side-by-side layout
	 * draw places the edge column after it.
	 */
	int labelWidth;
	/**
	 * True when no legend row is counted, in which case draw paints only the node body.
	 */
	boolean noLabels;
	private static final double SMALL_SCALE = 0.7;

	private final GraphEditor config;

	public AuxiliaryNode(GraphEditor owner)
	{
		super(1);
		config = owner;
		setBackground(Color.white);
		Node.setDefaultLabel(false);
	}

	/**
	 * Resizes the node to fit the legend under the given transform, and does nothing without a
	 * Graphics2D since text can't be measured. Level bit 2 limits entries to styles whose counter
	 * bit is set, bit 4 stacks edge rows under node rows instead of beside them, and bit 8 uses
	 * the smaller font.
	 */
	public void scaleBounds(Matrix44 transform, Graphics2D g)
	{
		if (g == null)
		{
			return;
		}
		boolean count = (GraphEditor.getLevel(config) & 2) != 0;
		boolean edges = (GraphEditor.getLevel(config) & 4) != 0;
		boolean smallText = (GraphEditor.getLevel(config) & 8) != 0;
		double sx = transform.scalex;
		double sy = transform.scaley;
		Font sf;
		if (smallText)
		{
			sf = transform.scaledFont(getFont(), SMALL_SCALE);
		}
		else
		{
			sf = transform.scaledFont(getFont());
		}
		Object aa = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		// Text is measured with antialiasing off, and the caller's hint is put back once measuring
		// is done.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_OFF);
		FontMetrics fm = g.getFontMetrics(sf);
		int maxLeft = 0;
		int maxRight = 0;
		// Counts rows in the two columns from the first four counter bits (node styles, j = 1, 2,
		// 4, 8) and the next four (edge styles, j*16 = 16 to 128). Stacked layout adds both into
		// maxLeft, so with filtering off this gives 4 and 4 side by side, or 8 stacked.
		for (int j = 1, ndx = 0; ndx < 4; ndx++, j *= 2)
		{
			if (!edges)
			{
				if (!count || (GraphEditor.getCounter(config) & j) != 0)
				{
					++maxLeft;
				}
				if (!count || (GraphEditor.getCounter(config) & (j * 16)) != 0)
				{
					++maxRight;
				}
			}
			else
			{
				if (!count || (GraphEditor.getCounter(config) & j) != 0)
				{
					++maxLeft;
				}
				if (!count || (GraphEditor.getCounter(config) & (j * 16)) != 0)
				{
					++maxLeft;
				}
			}
		}
		if (maxRight > maxLeft)
		{
			maxLeft = maxRight;
		}
		noLabels = (maxLeft == 0);
		int fsize = fm.getHeight();
		int sep = maxLeft - 1;
		if (sep < 0)
		{
			sep = 0;
		}
		// Rows are one font height each with half a height between them, as draw steps by
		// 1.5*fsize: for fsize 16 and 4 rows, 16*(4+0.5*3) = 88.
		double top = (double) fsize * ((double) maxLeft + 0.5 * sep);
		double labelSize = 0;
		int nbit = 1;
		for (int ndx = 0; ndx < GraphEditor.getNodeStyles().length; ndx++, nbit *= 2)
		{
			if (count && (GraphEditor.getCounter(config) & nbit) == 0)
			{
				continue;
			}
			int len = (int) (fm.getStringBounds(GraphEditor.getNodeStyles()[ndx].name, g).getWidth()+0.5);
			if (len > labelSize)
			{
				labelSize = len;
			}
		}
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aa);
		labelWidth = (int) labelSize;
		int half1 = (fsize + 1) / 2;
		int quarter1 = (fsize + 2) / 4;
		// wid2 is the font height in horizontal units, corrected for unequal x and y scale, so
		// swatches and lines keep their shape; with fsize 16 and equal scales, wid2 = 16, half2 =
		// 8 and quarter2 = 4.
		int wid2 = (int) ((double) fsize * sx / sy + 0.5);
		int half2 = (wid2 + 1) / 2;
		int quarter2 = (wid2 + 2) / 4;
		// A node row is a 2*wid2 swatch, a half2 gap and the label, matching labelx in draw: with
		// wid2 16 that is labelSize + 40.
		double leftWidth = labelSize + ((double) (wid2 * 2) + (double) half2);
		double rightSize = 0;
		for (int col = 16, ndx = 0; ndx < GraphEditor.getEdgeStyles().length; ndx++, col *= 2)
		{
			if (count && (GraphEditor.getCounter(config) & col) == 0)
			{
				continue;
			}
			int len =
					(int) (fm.getStringBounds(GraphEditor.getEdgeStyles()[ndx].name, g).getWidth()+0.5);
			if (len > rightSize)
			{
				rightSize = len;
			}
		}
		double rightWidth = rightSize + ((double) (wid2 * 3) + (double) half2);
		// Stacked rows share one width, the wider of the two; side by side, the edge column
		// follows after a wid2 gap, the same gap draw leaves after labelWidth.
		if (edges)
		{
			if (rightWidth > leftWidth)
			{
				leftWidth = rightWidth;
			}
		}
		else if (maxRight > 0)
		{
			leftWidth += rightWidth + (double) wid2;
		}
		// Adds quarter-size padding on each side, then the node margins scaled to device units;
		// the box is stored unscaled by dividing back by sx and sy.
		DDimension b = fitToLabel(leftWidth + (double) (quarter2 * 2), top + (double) (quarter1 * 2));
		b.width += getHMargin() * 2 * sx;
		b.height += getVMargin() * 2 * sy;
		setBoundingBox(b.width / sx, b.height / sy);
	}

	/**
	 * Paints the node body, then, when ordre is above zero and some row is counted, the legend
	 * rows from the box corner inward; the caller's stroke and font are restored before returning.
	 */
	public void draw(Component fenetre, Graphics2D g, Matrix44 transform, int ordre)
	{
		if (!E && D || F)
		{
			return;
		}
		Stroke oldtr = g.getStroke();
		float thick = 1;
		// Level bit 0x40 doubles the swatch outline; the stroke scales with the x scale but is
		// never thinner than thick.
		if ((GraphEditor.getLevel(config) & 0x40) != 0)
		{
			thick = 2;
		}
		float wide = Math.round(transform.scalex * thick);
		if (wide < thick)
		{
			wide = thick;
		}
		g.setStroke(new BasicStroke(wide));
		// Half the stroke width shifts each shape so an outline of that width lines up on the
		// rounded pixel positions.
		float correction = wide / 2;
		float lockc = wide;
		boolean count = (GraphEditor.getLevel(config) & 2) != 0;
		boolean edges = (GraphEditor.getLevel(config) & 4) != 0;
		boolean smallText = (GraphEditor.getLevel(config) & 8) != 0;
		double sx = transform.scalex;
		double sy = transform.scaley;
		// Refreshes labelWidth, noLabels and the size read by getWidth and getHeight for this
		// transform before they are used below.
		scaleBounds(transform, g);
		DPoint3 pc = getPosition3();
		pc.transform(transform);
		double llx = pc.x - (getWidth() * sx / 2);
		double lly = pc.y - (getHeight() * sy / 2);
		drawNode(fenetre, g, llx,
				lly,
				getWidth() * sx,
				getHeight() * sy,
				ordre);
		if (noLabels)
		{
			g.setStroke(oldtr);
			return;
		}
		if (ordre > 0)
		{
			Font sf;
			if (smallText)
			{
				sf = transform.scaledFont(getFont(), SMALL_SCALE);
			}
			else
			{
				sf = transform.scaledFont(getFont());
			}
			FontMetrics fm = g.getFontMetrics(sf);
			int fsize = fm.getHeight();
			int half1 = (fsize + 1) / 2;
			int quarter1 = (fsize + 2) / 4;
			int wid2 = (int) ((double) fsize * sx / sy + 0.5);
			int half2 = (wid2 + 1) / 2;
			int quarter2 = (wid2 + 2) / 4;
			Font oldFont = g.getFont();
			g.setFont(sf);
			double row = llx +
					((double) quarter2 + sx * getVMargin());
			double col = lly +
					((double) quarter1 + sy * getHMargin());
			double nextRow = col;
			// Labels start after the 2*wid2 swatch and a half2 gap, as sized in scaleBounds.
			int labelx = (int) row + wid2 * 2 + half2;
			int linex;
			// Stacked, edge lines begin at the left edge; side by side, they begin wid2 past the
			// widest node label.
			if (edges)
			{
				linex = (int) row;
			}
			else
			{
				linex = labelx + labelWidth + wid2;
			}
			// linex2 is where the end marker is drawn, half2 short of the 3*wid2 line end;
			// midlinex is where the edge label starts.
			double linex2 = Math.round(linex + wid2 * 3 - half2);
			int midlinex = linex + wid2 * 3 + half2;
			int ascent = fm.getAscent();
			Stroke workStroke = null;
			int nbit = 1;
			for (int ndx = 0; ndx < GraphEditor.getNodeStyles().length; ndx++, nbit *= 2)
			{
				if (count && (GraphEditor.getCounter(config) & nbit) == 0)
				{
					continue;
				}
				// The shared rectangle is rewritten for each row, shrunk by the stroke width and
				// offset by half of it so the outline stays inside the row.
				GraphEditor.getBoundsRect().setRect(Math.round(row) +
						correction, Math.round(col) +
						correction, wid2 * 2 - thick, fsize - thick);
				g.setColor(GraphEditor.getNodeStyles()[ndx].color);
				g.fill(GraphEditor.getBoundsRect());
				g.setColor(Color.black);
				g.draw(GraphEditor.getBoundsRect());
				drawLabel(g, GraphEditor.getNodeStyles()[ndx].name, labelx, (int) col + ascent);
				col += 1.5 * fsize;
			}
			// side by side layout: edge legend starts at the top again
			if (!edges)
			{
				col = nextRow;
			}
			thick = 1;
			// Edge samples use their own width, which level bit 0x20 doubles.
			if ((GraphEditor.getLevel(config) & 0x20) != 0)
			{
				thick = 2;
			}
			wide = Math.round(transform.scalex * thick);
			if (wide < thick)
			{
				wide = thick;
			}
			g.setStroke(new BasicStroke(wide));
			correction = wide / 2;
			lockc = wide;
			for (int col2 = 16, ndx = 0; ndx < GraphEditor.getEdgeStyles().length; ndx++, col2 *= 2)
			{
				if (count && (GraphEditor.getCounter(config) & col2) == 0)
				{
					continue;
				}
				EdgeStyle sty = GraphEditor.getEdgeStyles()[ndx];
				g.setColor(sty.color);
				// Dashed styles copy the current stroke with dash and gap each three line widths
				// long; the solid stroke is kept in workStroke and restored after the line, so the
				// end marker is drawn solid.
				if (sty.lineDashed)
				{
					workStroke = g.getStroke();
					if (workStroke instanceof BasicStroke)
					{
						BasicStroke bas = (BasicStroke) workStroke;
						wide = bas.getLineWidth();
						g.setStroke(new BasicStroke(wide, bas.getEndCap(), bas.getLineJoin(),
								bas.getMiterLimit(), new float[]{wide * 3, wide * 3},
								0));
					}
				}
				double x1 = linex + wid2 * 3;
				// Styles without an arrow end the line half2 earlier, at linex2, where their
				// vertical bar goes.
				if (!sty.hasArrow)
				{
					x1 -= (half2);
				}
				x1 = Math.round(x1);
				double y1 = Math.round(col + half1);
				GraphEditor.getGuideLine().setLine(linex + correction,
						y1 + correction,
						x1 + correction,
						y1 + correction);
				g.draw(GraphEditor.getGuideLine());
				if (sty.lineDashed)
				{
					g.setStroke(workStroke);
				}
				// Two slanted strokes, starting quarter1 above and below the line, meet half2
				// right of linex2 to form a right-pointing head; they are drawn for every style.
				GraphEditor.getGuideLine().setLine(linex2 + correction,
						y1 + correction - quarter1,
						linex2 + correction + half2,
						y1 + correction);
				g.draw(GraphEditor.getGuideLine());
				GraphEditor.getGuideLine().setLine(linex2 + correction,
						y1 + correction + quarter1,
						linex2 + correction + half2,
						y1 + correction);
				g.draw(GraphEditor.getGuideLine());
				// Styles without an arrow also get a vertical bar across linex2.
				if (!sty.hasArrow)
				{
					GraphEditor.getGuideLine().setLine(linex2 + correction,
							y1 + correction - quarter1,
							linex2 + correction,
							y1 + correction + quarter1);
					g.draw(GraphEditor.getGuideLine());
				}
				g.setColor(Color.black);
				drawLabel(g, sty.name, midlinex, (int) col + ascent);
				col += 1.5 * fsize;
			}
			g.setFont(oldFont);
		}
		g.setStroke(oldtr);
	}

	/**
	 * Antialiasing is on only when level bit 0x80 is set, and the caller's hint is restored after
	 * the string is drawn.
	 */
	private void drawLabel(Graphics2D g, String s, int x, int y)
	{
		boolean twinkle = ((GraphEditor.getLevel(config) & 0x80) != 0);
		Object aa = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				twinkle ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		g.drawString(s, x, y);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aa);
	}

	/**
	 * Legend text is derived at 12 points from the inherited font and made bold by level bit 16;
	 * scaleBounds and draw scale it further.
	 */
	public Font getFont()
	{
		Font f = super.getFont();
		Font ff = f.deriveFont(12.0f);
		if ((GraphEditor.getLevel(config) & 16) != 0)
		{
			if (ff == null)
			{
				return null;
			}
			ff = ff.deriveFont(Font.BOLD);
		}
		return ff;
	}
}
