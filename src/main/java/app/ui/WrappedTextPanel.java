/*
 * Shows multi-line text in a label's font and colors, wrapping each line to the panel width. One
 * routine, layoutText, serves both sizing and painting, so the preferred size matches what is
 * drawn. Before the panel has a width, it wraps at an estimate taken from the font and screen
 * size. Lines split at whitespace where possible, and spaces inside double-quoted parts are not
 * used as break points.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** Panel that displays multi-line text, wrapping lines at the panel width. */
class WrappedTextPanel extends JPanel {
	private JLabel label = new JLabel();
	private String text;

	/**
	 * Not double-buffered. Font and colors are copied from a plain JLabel so the text looks like a
	 * label.
	 */
	public WrappedTextPanel(String text) {
		super(false);
		this.text = text;
		super.setFont(label.getFont());
		super.setBackground(label.getBackground());
		super.setForeground(label.getForeground());
	}

	@Override
	public Dimension getPreferredSize() {
		return layoutText(/* paint = */ false, null);
	}

	@Override
	public void paintComponent(Graphics g0) {
		g0.setFont(getFont());
		layoutText(/* paint = */ true, (Graphics2D) g0);
	}

	// Lays out the text; paints it if requested, otherwise returns the needed size.
	private Dimension layoutText(boolean paint, Graphics2D g2) {
		// The same fixed render context is used for measuring in both modes, so sizes do not
		// depend on the Graphics passed to paint.
		FontRenderContext frc = new FontRenderContext(null, false, false);
		float y = 0;
		float w = 0;
		TextLayout layout;
		float wrappingWidth = getSize().width;
		// A width of 0 means the panel has not been laid out yet, as in the first getPreferredSize
		// call.
		if (wrappingWidth == 0) {
			wrappingWidth = preferredWidth();
		}

		//layout/paint each "paragraph" separately. A paragraph is terminated by a newline character.
		int start = 0;
		boolean done = false;
		while (!done) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
				done = true;
			}
			// An empty paragraph becomes a single space, so a blank line still adds one line of
			// height.
			String s = end > start ? text.substring(start, end) : " ";
			start = end+1;

			// Only break positions come from sMod; measuring and drawing still use the original s,
			// so the underscores never appear on screen.
			if (s.indexOf('\"') >= 0) {
				//convert ' ' to '_' inside quoted strings, so lines are not broken there
				char[] a = new char[s.length()];
				boolean inString = false;
				for (int i = 0; i < s.length(); i++) {
					char ch = s.charAt(i);
					if (ch == '"') {
						inString = !inString;
					} else if (inString && ch == ' ') {
						ch = '_';
					}
					a[i] = ch;
				}
				String sMod = new String(a);

				AttributedString astr = new AttributedString(s);
				astr.addAttribute(TextAttribute.FONT, getFont());
				AttributedCharacterIterator paragraph = astr.getIterator();
				TextMeasurer measurer = new TextMeasurer(paragraph, frc);
				int paragraphStart = 0;
				while (paragraphStart < paragraph.getEndIndex()) {
					int lineEnd = measurer.getLineBreakIndex(paragraphStart, wrappingWidth);
					// Forces progress when not even one character fits the width.
					if (lineEnd == paragraphStart) lineEnd++;
					int paragraphEnd = lineEnd;
					if (lineEnd < paragraph.getEndIndex()) {
						//move the break back to the last whitespace
						paragraphEnd = lineEnd;
						// Scans back from the measurer's break to the nearest whitespace after the
						// line start. For example, "ab cd" breaking at index 4 ends the line at 2
						// ("ab") and starts the next line at 3, dropping the space. If no
						// whitespace is found, the measurer's break stays.
						for (int i = lineEnd; i > paragraphStart; --i) {
							if (Character.isWhitespace(sMod.charAt(i))) {
								paragraphEnd = i;
								lineEnd = i+1;
								break; //for
							}
						}
					}
					layout = measurer.getLayout(paragraphStart, paragraphEnd);
					paragraphStart = lineEnd;
					// y moves down by the ascent first so that it is the baseline for drawing;
					// descent and leading are added after.
					y += layout.getAscent();
					float dx = layout.getAdvance();
					if (paint) {
						layout.draw(g2, 0, y);
					} else if (dx > w) {
						w = dx;
					}
					y += layout.getDescent() + layout.getLeading();
				}
			} else {
				//no quoted strings. So just layout the text.
				AttributedString astr = new AttributedString(s);
				astr.addAttribute(
						TextAttribute.FONT, getFont());
				AttributedCharacterIterator paragraph = astr.getIterator();
				TextMeasurer measurer = new TextMeasurer(paragraph, frc);
				int paragraphStart = 0;
				while (paragraphStart < paragraph.getEndIndex()) {
					int lineEnd = measurer.getLineBreakIndex(paragraphStart, wrappingWidth);
					if (lineEnd == paragraphStart) lineEnd++;
					int paragraphEnd = lineEnd;
					if (lineEnd < paragraph.getEndIndex()) {
						//move the break back to the last whitespace
						paragraphEnd = lineEnd;
						for (int i = lineEnd; i > paragraphStart; --i) {
							if (Character.isWhitespace(s.charAt(i))) {
								paragraphEnd = i;
								lineEnd = i+1;
								break; //for
							}
						}
					}
					layout = measurer.getLayout(paragraphStart, paragraphEnd);
					paragraphStart = lineEnd;
					y += layout.getAscent();
					float dx = layout.getAdvance();
					if (paint) {
						layout.draw(g2, 0, y);
					} else if (dx > w) {
						w = dx;
					}
					y += layout.getDescent() + layout.getLeading();
				}
			}
		}
		// The size is the widest line by the total height, both rounded up; when painting, nothing
		// is returned.
		return paint ? null : new Dimension((int)Math.ceil(w), (int)Math.ceil(y));
	}

	private int preferredWidth() {
		boolean oneLiner = false;
		int i = text.indexOf('\n');
		if (i < 0 || text.indexOf(i, '\n') < 0 || text.indexOf(i, '\n') < 0) {
			oneLiner = true;
		}
		// With oneLiner set, the width is 80 'm' widths capped at 60% of the screen; otherwise it
		// is 50 widths capped at 40%, and never below 200. For example, a 10-pixel 'm' on a
		// 1280-pixel screen gives 800, which is capped to 768.
		int charWidth = getFontMetrics(getFont()).charWidth('m') * (oneLiner ? 80 : 50);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		double dw = oneLiner ? 0.6 : 0.4;
		if (screenSize.width*dw < charWidth)
			charWidth = (int)(screenSize.width*dw);
		if (charWidth < 200)
			charWidth = 200;
		return charWidth;
	}

	public boolean isFocusTraversable() {
		// Keeps the panel out of keyboard focus traversal.
		return false;
	}


	@Override
	public void updateUI() {
		super.updateUI();
		if (label == null) return; //called from super's constructor; "label" not yet created
		// Re-reads font and colors from the label, so a look-and-feel change reaches this panel
		// too.
		label.updateUI();
		super.setFont(label.getFont());
		super.setBackground(label.getBackground());
		super.setForeground(label.getForeground());
	}
	
}
