/*
 * Lays out styled single-byte text into pages with margins, columns, an optional page number, a
 * header and a footer line, and sends the result to one of several targets. exportPage is the
 * entry point: it copies layout settings from Settings into fields, builds fonts and a
 * per-position char array, then takes one of four paths. It can hand this Printable to a
 * PrinterJob, whose print callbacks reach renderPage with a Graphics2D. It can write a PostScript
 * stream by calling renderPage with a FileWriter for pages 0, 1, 2… until NO_SUCH_PAGE, dump the
 * text to a temporary file for an external viewer, or write a styled text document through
 * buildDocument. renderPage records in pageStarts where each page stopped, so page N can only be
 * laid out after page N−1, and print() lays out skipped pages without drawing to keep that order.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Per-export state sits in instance fields that exportPage fills, renderPage reads and exportPage
 * releases before it returns, so two exports must not run on the same instance at once;
 * getInstance hands out one shared instance.
 */
public class PostScriptPrinter implements Printable {
	
	/**************** The following fields are used during export processing. *****************/
	// The text currently being printed
	private byte bytes[];
	/**
	 * One char per text position, built in exportPage for the printer and TARGET_PS_FILE targets
	 * only: positions whose style lacks bit 0x80 go through DialogUtils.byteToChar, the rest keep
	 * the raw byte value. Graphics measuring and drawing and launchViewer read it; the PostScript
	 * path in renderPage never does, so it may stay null there.
	 */
	private char glyphChars[];
	/**
	 * Parallel to bytes: the low four bits pick a StyleTable entry and bit 0x80 marks a glyph
	 * position, which renderPage draws from imageCache or as a raw byte string instead of through
	 * the font.
	 */
	private char charStyles[];
	/**
	 * Count of valid positions in bytes and charStyles; the loops stop here, not at the array
	 * length.
	 */
	private int textLength;
	
	// Parameters retrieved from the option tables
	private double paperWidth;
	/**
	 * Paper size in inches from options 19 and 20; renderPage multiplies it by the resolutions to
	 * get the page size in device units.
	 */
	private double paperHeight;
	/**
	 * Device units per inch. exportPage takes them from options 21 and 22 for the printer and EPS
	 * targets and uses 1.0 otherwise, replaces values below 1 by 300, and swaps them for
	 * landscape.
	 */
	private double resolutionY;
	private double resolutionX;
	/**
	 * Margins and column gap are stored already converted to device units (inches times
	 * resolution); renderPage only truncates them to int.
	 */
	private double leftMargin;
	private double rightMargin;
	private double topMargin;
	private double bottomMargin;
	private double columnGap;
	/**
	 * Number of columns per page from option 37; renderPage splits the width between the margins
	 * into this many equal columns with columnGap between neighbours.
	 */
	private int columnCount;
	/**
	 * When alternateColumns is set, renderPage swaps the left and right margins on pages whose
	 * index is odd if mirrorAlternate is true, or even if it is false; the page number placement
	 * follows the swap.
	 */
	private boolean alternateColumns;
	private boolean mirrorAlternate;
	/**
	 * Read from option 8; it is also passed to buildDocument for the preview target.
	 */
	private boolean colorize;
	/**
	 * Landscape swaps the resolutions in exportPage, and the page width and height plus a rotation
	 * in renderPage.
	 */
	private boolean landscape;
	/**
	 * Font height in device units for printer and EPS (points / 72 × resolutionY), in points for
	 * the other targets. Example: 10 pt at 300 units per inch gives 41.67, truncated to 41.
	 */
	private int fontSize;
	/**
	 * Like fontSize but scaled by resolutionX; when the two differ the printer fonts get a
	 * horizontal stretch of fontWidth / fontSize.
	 */
	private int fontWidth;
	/**
	 * Multiplier on the font height that gives the line pitch: a 41-unit font with 1.2 gives 49.
	 */
	private double lineSpacing;
	private boolean showPageNumber;
	/**
	 * Header text as bytes, filled only for targets other than printer and TARGET_PS_FILE, which
	 * get headerChars instead; headerLength counts whichever array was filled.
	 */
	private byte headerBytes[];
	private byte footerBytes[];
	private char headerChars[];
	private char footerChars[];
	private int headerLength;
	private int footerLength;
	/**
	 * When set, a form feed ends the page in renderPage unless its position is a glyph, and
	 * buildDocument writes a separate token in place of the character.
	 */
	private boolean pageBreakOnFormFeed;
	
	// Internal use variables
	private Font fonts[] = null;
	/**
	 * Glyph cell images for Graphics output, built for the current cell size (charWidth ×
	 * lineHeight) and reused across pages until that size changes.
	 */
	private app.check.GlyphImageCache imageCache = null;
	/**
	 * Cell size imageCache was built for; exportPage sets both to −1 so the first Graphics page of
	 * each export rebuilds the cache.
	 */
	private int cachedCharWidth = 0;
	private int cachedLineHeight = 0;
	/**
	 * For each rendered page, the index of the last text position it consumed; page N starts one
	 * past pageStarts[N−1]. Created afresh when page 0 is rendered and grown by doubling.
	 */
	private int pageStarts[] = null;
	/**
	 * Value carried from each page to the next; page 0 starts it at 0 and renderPage copies it
	 * forward unchanged.
	 */
	private int pageStartStates[] = null;
	/**
	 * Current length of both page arrays; page 0 sets it to 20.
	 */
	private int pageCapacity = 0;
	/**
	 * Set by exportPage just before its PostScript page loop and cleared at the first line wrap
	 * there, so the overflow question is asked at most once per export.
	 */
	private boolean overflowPromptPending = false;
	
	// Set when a run-time error occurs
	private String errorMessage = null;
	
	// Set when the last page of text is truncated
	private static boolean truncated = false;
	
	// The highest page number already generated
	private int lastPage;
	
	/**
	 * Set once in the static block below; exportPage reads it to decide whether to bring the
	 * owning window to the front around the print dialog.
	 */
	private static boolean isMacOs = false;
			
	static {
		// Reads one system property with a decoded name, and only if its value starts with a
		// decoded prefix looks at a second property; isMacOs becomes true when that second value
		// is longer than 2 characters and starts with either of two decoded prefixes. Absent
		// properties give the supplied default, so the checks never see null.
		if (System.getProperties().getProperty(decode(""), "").startsWith(decode(""))) {
		// Keep a reference to the parent window so that it can be
		// brought to front after the print dialog.
			String version = System.getProperties().getProperty(decode(""), "");
			if ((version.length() > 2) &&
				(version.startsWith(decode("")) || version.startsWith(decode("")))) {
					isMacOs = true;
			}
		}
	}
	
	/**
	 * Printable callback. renderPage can only lay out page N once pageStarts holds page N−1, so
	 * the pages between the last one laid out and pageIndex are first run with printOK false,
	 * which measures without drawing. Example: lastPage −1 and pageIndex 2 lays out pages 0 and 1
	 * silently, sets lastPage to 2 and draws page 2; a repeated call for page 2 skips the loop and
	 * redraws it from pageStarts[1].
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		try {
			for (; lastPage < pageIndex - 1; lastPage++)
				renderPage(g, pageFormat, null, lastPage+1, null, false);
			// lastPage only moves forward; a request for a page already laid out renders it
			// straight from its stored start.
			if (pageIndex > lastPage)
				lastPage = pageIndex;
			return renderPage(g, pageFormat, null, pageIndex, null, true);
		} catch (IOException e) {
			// Not possible.
			return Printable.NO_SUCH_PAGE;
		}
	} // end print
	
	// Render a page of text to a graphics area or to a PostScript file.
	private int renderPage(Graphics g, PageFormat pageFormat, FileWriter fileout,
						   				int pageIndex, Component component, boolean printOK)
								throws IOException {
		
		// Value stored in pageStartStates for this page; taken from the previous page, or 0 on
		// page 0.
		int newLinesAtPageStart;
		int vpos = 0;

		// Page 0 resets the page tracking, so every layout run has to begin at page 0 before later
		// pages can be found.
		if (pageIndex == 0) {
			// First page. Initialize arrays that we'll use to track the 
			// start of each page.
			pageCapacity = 20;  // Will be increased dynamically
			pageStarts = new int[pageCapacity];
			pageStartStates = new int[pageCapacity];
			newLinesAtPageStart = 0;
		} else {
			// The page starts after the last character of the previous page
			vpos = pageStarts[pageIndex-1] + 1;
			// The current state for the page will be the state of the previous page
			newLinesAtPageStart = pageStartStates[pageIndex-1];
			// If this page starts after the text, then this page doesn't exist. 
			if (vpos == 0 || vpos >= textLength) {
				// A page exists only if the previous page stopped before the end of the text; when
				// that page ran to the end its stored index is textLength and vpos is one more.
				// Returning NO_SUCH_PAGE is what ends exportPage's page loop and tells the print
				// system the document is done.
				return NO_SUCH_PAGE;
			}
			// If we've exceed the number of pages we have room for, expand the array
			if (pageIndex >= pageCapacity) {
				// Doubling keeps the earlier entries, which later pages still read: 20 slots
				// become 40 when page index 20 arrives.
				int newCapacity = 2 * pageCapacity;
				int pagePosNew[] = new int[newCapacity];
				int newLinesAtPageStartNew[] = new int[newCapacity];
				System.arraycopy(pageStarts, 0, pagePosNew, 0, pageCapacity);
				System.arraycopy(pageStartStates, 0, newLinesAtPageStartNew, 0, pageCapacity);
				pageStarts = pagePosNew;
				pageStartStates = newLinesAtPageStartNew;
				pageCapacity = newCapacity;
			}
		}
			
		// If we're rendering to a graphics device, make sure fractional metrics are turned off.
		Graphics2D g2 = null;
		// Speed rendering and integer metrics give FontMetrics widths in whole units, which
		// matches the int positions used throughout the layout.
		if (g != null) {
			g2 = (Graphics2D)g;
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
			g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		} else {
			// Without Graphics the page is written as PostScript: a page prologue holding the
			// 1-based page number twice and the paper height in points (paperHeight × 72, so 11 in
			// gives 792).
			if (printOK) {
				fileout.write(decode("") + (pageIndex+1) + " " + (pageIndex + 1) + "\n");
				fileout.write(decode(""));
				fileout.write(decode("") + (paperHeight*72.0) +
							   decode(""));
			}
		}
	
		// PostScript units are 1/72nd of an inch. Scale to the device resolution.
		if (g2 != null) {
			// Example: at 300 units per inch the factor is 0.24, so 300 device units become 72
			// points, one inch.
			g2.scale(72.0 / resolutionX, 72.0 / resolutionY);
		} else {
			if (printOK)
				fileout.write("" + (72.0 / resolutionX) + " " + (72.0 / resolutionY) +
							   decode(""));
		}
		
		// Convert paper width and length from inches to device units
		int pageHeight = (int)(paperHeight * resolutionY);
		// Truncated to whole device units: 8.5 in × 300 gives 2550 and 11 in gives 3300.
		int pageWidth = (int)(paperWidth * resolutionX);

		// If printing landscape format, swap the height and width
		// and rotate the output
		if (landscape) {
			// After the swap, translating by −pageWidth and rotating by −90° maps a layout point
			// (x, y) to (y, pageWidth − x) in the scaled space, so lines run along the long edge
			// and the page stays inside the device area. The PostScript stream gets the matching
			// rotate and translate.
			int temp = pageHeight;
			pageHeight = pageWidth;
			pageWidth = temp;
			if (g2 != null) {
				g2.rotate(-Math.PI / 2);
				g2.translate(-pageWidth, 0);
			} else {
				if (printOK) {
					fileout.write(decode(""));
					fileout.write("" + (-pageWidth) + decode(""));
				}
			}
		}
				
		// Select font 0, regular.
		selectFont(g2, fileout, 0, printOK);

		// Get the metrics for the current font. If we don't have a rendering device,
		// calculate the metrics we think we'll need.
		FontMetrics fontMetrics = null;
		int ascent;
		int fontHeight;
		int lineHeight;
		int charWidth;
		// With Graphics the real metrics are used; on the PostScript path they are estimated from
		// the font size. Example: fontSize and fontWidth 41 with lineSpacing 1.2 give height 41,
		// line height 49, ascent 29 and char width ceil(24.6) = 25, and the baseline then sits at
		// 29 + (49 − 41) / 2 = 33 within the line.
		if (g2 != null) {
			fontMetrics = g2.getFontMetrics();
			ascent = fontMetrics.getMaxAscent();
			fontHeight = fontMetrics.getHeight();
			lineHeight = (int)(fontHeight * lineSpacing);
			// The width of 'W' serves as the nominal cell width: glyph cells, the header spacing
			// and the minimum column width use it even with a proportional font.
			charWidth =  fontMetrics.charWidth('W');
		} else {
			fontHeight = (int)Math.ceil(fontSize);
			// The same ceil(0.6 × fontWidth) is written into the PostScript setup by exportPage,
			// so layout and output agree on the cell width.
			charWidth = (int)Math.ceil(0.6*fontWidth);
			ascent = (int)(fontHeight * 0.73);
			lineHeight = (int)(fontHeight * lineSpacing);
		}
		
		// The vertical baseline position within the line.
		int vbase = ascent + (lineHeight - fontHeight)/2;
		
		// Glyph characters are drawn from a cached image; rebuild it when the cell size changes.
		if (g2 != null) {
			// The cache is keyed only on cell size; the aspect argument resolutionY / resolutionX
			// does not trigger a rebuild, which holds within one export because the resolutions
			// are fixed there.
			if (imageCache == null ||
				(cachedCharWidth != charWidth || cachedLineHeight != lineHeight)) {
				  imageCache = app.check.ByteMapper.createImageCache(charWidth, lineHeight,
						 resolutionY / resolutionX, true);
			}
			cachedCharWidth = charWidth;
			cachedLineHeight = lineHeight;
		}
		
		// Left and right margins in page dimensions
		int rightScaled = (int)rightMargin;
		// Example: left 150 and right 300 units with alternateColumns on and mirrorAlternate false
		// give page index 0 a left margin of 300 and a right of 150, and page index 1 the
		// unswapped 150 and 300.
		int leftScaled = (int)leftMargin;
		boolean reversedPageLayout = false;
		// If left-and-right page layout, then switch the margins for alternate pages
		if (alternateColumns &&
			(pageIndex % 2 != 0) == mirrorAlternate) {
			rightScaled = (int)leftMargin;
			leftScaled = (int)rightMargin;
			reversedPageLayout = true; 
		}
		
		// Calculate the width of each column on the page.
		double colWidth = (pageWidth - rightScaled - leftScaled - columnGap*(columnCount - 1))
						 / columnCount;
		// The column width is what remains between the margins after the gaps, split evenly: 2550
		// wide, margins 150 each, two columns and a gap of 60 give (2550 − 300 − 60) / 2 = 1095.
		// Less than four cell widths sets errorMessage and returns NO_SUCH_PAGE before any text is
		// drawn, with an extra note when resolutionX is below 9.
		if (colWidth < charWidth*4) {
			if (columnCount > 1)
				errorMessage = decode("");
			else
				errorMessage = decode("");
			if (resolutionX < 9.0)
				errorMessage += decode("");
			return NO_SUCH_PAGE;
		}

		// Draw the page number, header and footer in black
		setDrawColor(g2, fileout, Color.black, printOK);

		// First place the header and footer segments at the top of the page: the header
		// on the same line as the page number.
		int pageVpos = (int)topMargin;
		// The header line spans lineBegin to lineEnd at the top margin; a page number takes space
		// from its left end, or from its right end on mirrored pages.
		int lineBegin = leftScaled;
		int lineEnd = pageWidth - rightScaled;
		
		// The number is drawn at the outer edge and the header space shrinks by its width plus
		// three cell widths: a 50-unit number with 25-unit cells moves lineBegin by 125.
		if (showPageNumber) {
			String pageNumberString = new String(decode("") + (pageIndex+1));
			int stringWidth = measureString(fontMetrics, charWidth,  
											   pageNumberString);

			if (reversedPageLayout) {
				drawText(g2, fileout, pageNumberString,
						 pageWidth - rightScaled - stringWidth, pageVpos + vbase, printOK);
				lineEnd -= stringWidth + charWidth * 3;

			} else {
				drawText(g2, fileout, pageNumberString, leftScaled, pageVpos + vbase, printOK);
				lineBegin += stringWidth + charWidth * 3;  // Leave 3 space-widths
			}
		}
		// On the printer path headerChars is filled; on the PostScript path only headerBytes is,
		// and with null metrics the measuring helpers never read the char array.
		if (headerLength > 0) {
			int trueStringWidth = measureChars(fontMetrics, charWidth, 
											  headerChars, 0, headerLength);
			
			int drawChars = headerLength;
			
			// A header wider than the space keeps its start: the limit leaves room for the
			// continuation mark and findFitEnd gives how many chars fit. Example with 25-unit
			// cells, 1000 units of space and a mark measuring 50: 950 remain and 38 chars are
			// drawn.
			if (lineBegin + trueStringWidth > lineEnd) {
				// The header string won't fit on a single line. Clip it,
				// leaving room for the continuation mark.
				int limit = lineEnd - lineBegin
						 - measureString(fontMetrics, charWidth,  decode(""));
				drawChars = findFitEnd(fontMetrics, charWidth, headerChars,
									   0, headerLength, limit);
			}
			// Print the header, followed by a continuation mark if it was clipped.
			if (drawChars > 0) {
				drawCharRun(g2, fileout, headerBytes, headerChars, 0, drawChars, lineBegin,
						 pageVpos + vbase, printOK);
				// Only a clipped header gets the mark, placed right after the drawn chars.
				if (drawChars < headerLength) {
					// The header string has been truncated
					int headerCharWidth = measureChars(fontMetrics, charWidth, headerChars,
													  0, drawChars);
					drawText(g2, fileout, decode(""), lineBegin + headerCharWidth, pageVpos + vbase, printOK);
				}
			}
		}
		// The footer shares the top line when there is no header, keeping the page-number offset;
		// with a header it moves one line down and gets the full width between the margins.
		if (footerLength > 0) {
			// If the header was printed, then force the footer to start at the left margin
			if (headerLength > 0) {
				lineBegin = leftScaled;
				lineEnd = pageWidth - rightScaled;				
			}
			// The baseline drops one line pitch below the header line when a header is present.
			int vscaled = pageVpos + vbase + (headerLength > 0 ? lineHeight : 0);
			int trueStringWidth = measureChars(fontMetrics, charWidth, footerChars, 0, footerLength);
			
			int drawStart = 0;
			// If the footer string won't fit on a single line, clip its beginning.
			if (lineBegin + trueStringWidth > lineEnd) {
				// Unlike the header, a long footer keeps its end: findFitStart gives the first
				// position whose remainder fits beside the mark. Cell-width example: 50 chars, 600
				// units left and 20-unit cells keep 30 chars, starting at index 20.
				int limit =
						lineEnd - lineBegin 
						 - measureString(fontMetrics, charWidth,  decode(""));
				// Compute the beginning of the string
				drawStart = findFitStart(fontMetrics, charWidth,
										 footerChars, 0, footerLength, limit);
			}
			// Print the footer, preceded by a continuation mark if it was clipped.
			if (drawStart < footerLength) {
				int hstart = lineBegin;
				// A clipped footer starts with the mark.
				if (drawStart > 0) {
					drawText(g2, fileout, decode(""), lineBegin, vscaled,
							printOK);
					// hstart moves past the mark's width so the kept tail follows it directly.
					hstart += measureString(fontMetrics, charWidth, decode(""));
				}
				drawCharRun(g2, fileout, footerBytes, footerChars, drawStart,
						 footerLength - drawStart, hstart, vscaled, printOK);
			}			
		}
		// Print the body of the document
		// Calculate the vertical extent of the header and footer, if any.
		int hfspace = 0;
		// Three lines are reserved below the top margin when any of the page number, header or
		// footer is shown, four when header and footer are both present: with 49-unit lines that
		// is 147 or 196 units.
		if (showPageNumber || headerLength > 0 || footerLength > 0) {
			hfspace = 3*lineHeight;
		}
		if (headerLength > 0 && footerLength > 0)
			hfspace += lineHeight;
		pageVpos += hfspace;

		// Save the starting horizontal position of the columns.
		int columnStart = leftScaled;
		// horizontalPos is the x where the next run starts; it returns to columnStart after every
		// line break.
		int horizontalPos = columnStart;
		// Use null so that the color is set at least once before using it.
		Color currentColor = null;
		// −1 matches no font style, so the first text run selects its font.
		int currentFontIndex = -1;
		// The index of the current column on the page.
		int extraLineCount = 0;

		// Calculate the right edge of a column. Characters that wouldn't fit
		// completely in this space will wrap to the next line.
		int columnEndPlusSpace = leftScaled + (int)colWidth;
		
		// If the first line of text will run into the bottom margin then stop processing.
		int bottom = pageHeight - (int)bottomMargin;
		// The first body line plus one more must fit above the bottom margin, otherwise the page
		// is rejected with an error. Example: page height 3300 and bottom margin 150 put bottom at
		// 3150.
		if (pageVpos + 2*lineHeight > bottom) {
			errorMessage =
				decode("");
			if (resolutionY < 9.0)
				errorMessage += decode("");
			return NO_SUCH_PAGE;
		}
		// Scan through the document until the page is full.
		while (vpos < textLength) {
			// Bytes are read unsigned so values from 128 up compare as 128 to 255.
			char c = (char)(bytes[vpos] & 0xFF);
			char style = charStyles[vpos];
			// Stop at a form feed if page breaks on form feeds are enabled
			if (pageBreakOnFormFeed &&
				c == '\f' && (style & 0x80) == 0) {
				// vpos is left on the form feed, so pageStarts records it and the next page begins
				// right after it without printing it.
				break;
			}
			
			boolean lineWrapped = false;
			// A position other than a newline starts a run of characters that can be drawn with
			// one call.
			if (c != '\n') {
				// Retrieve the character style
				int fontIndex = style & 0xF;
				Color charColor;
				int lineStyle;
				boolean glyph= ((style & 0x80) != 0);
				// Glyph runs take the glyph color and are split only by the glyph flag, never by
				// style.
				if (glyph) {
					charColor = app.check.StyleTable.getGlyphColor(1);
					lineStyle = 4;
				} else {
					charColor = app.check.StyleTable.getColor(fontIndex);
					lineStyle = app.check.StyleTable.getFontStyle(fontIndex);
				}
				// Start at the current position and work forward until the
				// end of the line or a character style is changed.
			 	int vstart = vpos++;
				// The run grows until the glyph flag changes, a newline or (with page breaks on) a
				// form feed appears, or the style index changes to one whose font style differs
				// or, with colorize on, whose color differs. A change of index that keeps color
				// and font style does not split the run, and inside a glyph run newline and form
				// feed bytes do not end it.
				for (; vpos < textLength; vpos++) {
					// Check for style boundaries
					char nextStyle = charStyles[vpos];
					if (((charStyles[vpos] & 0x80) != 0) != glyph)
						break;
					if (glyph)
						continue;
					char nextChar = (char)(bytes[vpos] & 0xFF);
					// Check for end of line and form feed.
					if (nextChar == '\n' || pageBreakOnFormFeed && (bytes[vpos] & 0xFF) == '\f')
						break;
					int nextFontIndex = nextStyle & 0xF;
					// If same style as current run, keep going
					if (nextFontIndex == fontIndex)
						continue;
					
					// Don't split on color changes that don't actually change the color.
					if (colorize) {
						Color nextColor = app.check.StyleTable.getColor(nextFontIndex);
						// Reference comparison first avoids equals when both indexes share one
						// Color object.
						if (charColor != nextColor && !nextColor.equals(charColor))
							break;
					}
					// A font style change splits the run even when colorize is off, since one draw
					// call uses one font.
					if (app.check.StyleTable.getFontStyle(nextFontIndex) != lineStyle)
						break;
				}
				// See if we need to switch fonts.
				if (lineStyle != currentFontIndex && !glyph) {
					// currentFontIndex holds a font style, not a StyleTable index; selectFont uses
					// it to index fonts, where bit 1 means italic and bit 2 bold, matching
					// fonts[1] to fonts[3].
					currentFontIndex = lineStyle;
					fontMetrics = selectFont(g2, fileout, currentFontIndex, printOK);
				}
				
				// Glyph runs are measured with null metrics, so each position counts one cell
				// width.
				FontMetrics stringMetrics = glyph ? null : fontMetrics;
				// Get the x value of the end of the string.
				int endPos = horizontalPos +
						measureChars(stringMetrics, charWidth, glyphChars, vstart, vpos - vstart);

				// A run past the column end is cut at the last position that fits and the rest
				// continues on the next line. Cell-width example: horizontalPos 1000, column end
				// 1095 and 25-unit cells leave 95 units, so 3 positions are drawn.
				if (endPos > columnEndPlusSpace) {
					// Drawing the entire string would spill past the
					// end of the line. Break the line here.
					vpos = findFitEnd(stringMetrics, charWidth,  glyphChars, vstart,
									 vpos, columnEndPlusSpace - horizontalPos);
					lineWrapped = true;
					// Only the PostScript path asks, once per export. Example count: a 1095-unit
					// column with 25-unit cells reports 43. When confirmAccept returns true,
					// errorMessage is set and the page loop stops.
					if (g2 == null && overflowPromptPending && printOK) {
						// Generate the warning that the text overflows the columns just once.
						overflowPromptPending = false;
						// Give the user the option of continuing or not.
						int columnCharCount = (columnEndPlusSpace-columnStart) / charWidth;
						if (DialogUtils.confirmAccept(component,
								 		decode("") + columnCharCount +
									 decode("") +
									 decode(""), decode(""))) {
							errorMessage =
								decode("");
							return NO_SUCH_PAGE;
						}
						
					}
				}
								
				// vpos equals vstart when not even one position fits; then nothing is drawn and
				// the wrap alone moves to the next line.
				if (vpos > vstart) {
					// Handle color changes.
					if (colorize && currentColor != charColor && !charColor.equals(currentColor)) {
						// The body color is set only with colorize on; otherwise text stays in the
						// black set before the header line.
						setDrawColor(g2, fileout, charColor, printOK);
						currentColor = charColor;
					}
					
					// Now draw the run of characters.
					if (glyph) {
						// Glyph images are placed at the top of the line, not at the baseline, and
						// drawGlyphs returns the width it advanced.
						if (g2 != null) {
							horizontalPos += app.check.ByteMapper.drawGlyphs(g2, imageCache, 
												   horizontalPos, pageVpos, bytes, vstart, vpos - vstart,  printOK);
						} else {
							if (printOK) {
								// The position is written with y negated, as every position this
								// class writes to the PostScript stream is; the advance is one
								// cell width per glyph.
								fileout.write("" + horizontalPos + " " + (-(pageVpos)) + " " +
											   bytesToPostScript(bytes, vstart, vpos-vstart)
											   + decode(""));
							}
							horizontalPos += (vpos - vstart) * charWidth;
						}
					} else {
						// Text runs are drawn on the baseline and advance by their measured width.
						drawCharRun(g2, fileout, bytes, glyphChars, vstart,
									vpos - vstart, horizontalPos, pageVpos + vbase, printOK);
						horizontalPos += measureChars(fontMetrics, charWidth,
												glyphChars, vstart, vpos - vstart);
					}
				}
				// Without a wrap vpos already points past the run, so the final increment of the
				// loop is skipped.
				if (!lineWrapped)
					continue;
				// Back up one char so we can restart processing on the next line
				vpos--;
				// Treating the wrap as a newline reuses the line-advance code; backing up one
				// keeps the final increment from skipping the first undrawn position.
				c = '\n';
			}
			
			// Now look for a new line
			if (c == '\n') {
				// Advance to the next line, immediately below
				pageVpos += lineHeight;
				// Check for cut off line
				if (pageVpos + lineHeight > bottom) {
					// Advance to the next column. We may have to switch pages at this point.
					extraLineCount++;
					// When the last column is full the page ends with vpos on the newline or on
					// the position before the wrap, so the next page starts past the newline or at
					// the first undrawn character. truncated records whether that break came from
					// a wrap.
					if (extraLineCount >= columnCount) {
						truncated = lineWrapped;
						break;
					}
					pageVpos = (int)topMargin;
					// Column x is leftScaled + column × (colWidth + columnGap); with 150, 1095 and
					// 60 the second column starts at 1305.
					columnStart = (int)(leftScaled +
						extraLineCount * (colWidth + columnGap));
					columnEndPlusSpace = columnStart + (int)colWidth;
				}
				horizontalPos = columnStart;
			}
			vpos++;
		}	// End loop through characters

		// Page trailer for the PostScript stream.
		if (g2 == null && printOK) {
			fileout.write(decode(""));
		}

		// The stored end lets the next call start this page's successor at vpos + 1.
		pageStarts[pageIndex] = vpos;
		pageStartStates[pageIndex] = newLinesAtPageStart;
	
		return PAGE_EXISTS;
	} // end renderPage
	
	// Print the string (from bytes[offset] to bytes[offset+length-1])
	// using scaled writer coordinates.
	private static void drawCharRun(Graphics g, FileWriter fileout, byte bytes[], char glyphChars[], int offset,
								  int length, int bgx, int vscaled, boolean printOK)
					throws IOException {
		// With printOK false this is a layout-only pass and nothing is output. Graphics output
		// draws from the char array and PostScript output from the byte array, so each path reads
		// only one of them.
		if (!printOK)
			return;
		
		if (g != null) {
			g.drawChars(glyphChars, offset, length, bgx, vscaled);
		} else {
			// x as given and y negated, then the escaped byte string, each followed by decoded
			// PostScript text.
			fileout.write("" + bgx + " " + (-vscaled) + decode(""));
			fileout.write("" + bytesToPostScript(bytes, offset, length) + decode(""));
		}
	}

	// Print the string starting using scaled writer coordinates bgx, vscaled.
	private static void drawText(Graphics g, FileWriter fileout, String s, int bgx, int vscaled, boolean printOK)
					throws IOException {
		// Same as drawCharRun but for a String; the page number and the continuation marks come
		// through here.
		if (!printOK)
			return;
		
		if (g != null) {
			g.drawString(s, bgx, vscaled);
		} else {
			fileout.write("" + bgx + " " + (-vscaled) + decode(""));
			fileout.write("" + stringToPostScript(s) + decode(""));
		}
	}

	private static void setDrawColor(Graphics g, FileWriter fileout, Color color, boolean printOK)
				throws IOException {
		// Unlike the draw helpers, the Graphics color is changed even when printOK is false; only
		// the PostScript write depends on it.
		if (g != null) {
			g.setColor(color);
		} else {
			if (printOK)
				fileout.write(colorToPostScript(color) + "\n");
		}
	}
	
	/**
	 * Without metrics every character counts charWidth: "12" with 25-unit cells measures 50.
	 */
	private static int measureString(FontMetrics metrics, int charWidth, String s) {
		if (metrics != null)
			return metrics.stringWidth(s);
		else
			return s.length() * charWidth;
	}
	
	private static int measureChars(FontMetrics metrics, int charWidth, char chars[],
				int offset, int length) {
		if (metrics != null)
			return metrics.charsWidth(chars, offset, length);
		else
			return length * charWidth;
	}
	
	/**
	 * Returns an exclusive end index: positions from offset up to it fit in maxWidth. Without
	 * metrics it is offset + maxWidth / charWidth, so 95 units with 25-unit cells give offset + 3.
	 */
	private static int findFitEnd(FontMetrics metrics, int charWidth, char chars[],
						int offset, int end, int maxWidth) {
		if (metrics != null)
			return fitEndIndex(chars, offset, end, metrics, maxWidth);
		else
			return offset + maxWidth / charWidth;
	}
	
	/**
	 * Returns the first index of the longest tail ending at end that fits in maxWidth; without
	 * metrics it is offset + end − maxWidth / charWidth, which with offset 0 keeps the last
	 * maxWidth / charWidth positions.
	 */
	private static int findFitStart(FontMetrics metrics, int charWidth, char chars[],
						int offset, int end, int maxWidth) {
		if (metrics != null)
			return fitStartIndex(chars, offset, end, metrics, maxWidth);
		else
			return offset + end - (maxWidth / charWidth);
	}
	
	/**
	 * The fonts array holds four faces, so fontIndex must be 0 to 3. On the PostScript path the
	 * index is written to the stream and null comes back, which makes callers fall back to
	 * cell-width measuring.
	 */
	private FontMetrics selectFont(Graphics g, FileWriter fileout, int fontIndex, boolean printOK)
			throws IOException {
		if (g != null) {
			g.setFont(fonts[fontIndex]);
			return g.getFontMetrics();
		} else {
			if (printOK)
				fileout.write(decode("") + fontIndex + "\n");
			return null;
		}
	}
	
	// Return the PostScript-encoded version of the text chars. Output
	// numeric character values that are not printable.
	private static StringBuffer bytesToPostScript(byte bytes[], int offset, int length) {
		// Builds a parenthesised PostScript string. A decoded separator is inserted whenever the
		// next character could push the current output line past 70 columns, which happens once
		// col exceeds 65.
		StringBuffer output = new StringBuffer(2*length);
		output.append('(');
		int col = 0;  // Keep the output lines short
		for (int i = offset; i < offset + length; i++) {
			char c = (char)(bytes[i] & 0xFF);
			// Reserve room for up to 4 characters as \ooo, plus a possible backslash
			if (col + 5 > 70) {
				output.append(decode(""));
				col = 0;
			}
			// Quote the characters that are special in PostScript strings.
			if (c == '(' || c == ')' || c == '\\') {
				output.append('\\');
				col++;
			}
			// Convert non-printable characters to octal
			if (c < ' ' || c >= 128) {
				output.append("" + ((c >> 6) & 7) + ((c >> 3) & 7) + (c & 7));
				col += 4;
			} else {
				output.append(c);
				col++;
			}
		}
		output.append(')');
		return output;
	}
	
	// Return the PostScript-encoded version of the string s. Output
	// numeric character values that are not printable.
	private static StringBuffer stringToPostScript(String s) {
		// getBytes uses the platform default charset, so the bytes written depend on that charset.
		byte bytes[] = s.getBytes();
		return bytesToPostScript(bytes, 0, bytes.length);
	}
	
	/**
	 * Each component from 0 to 255 is divided by 255 before formatting, so 128 becomes 0.50196.
	 */
	private static String colorToPostScript(Color color) {
		return formatNumber(color.getRed() / 255.0) + " "
				+ formatNumber(color.getGreen() / 255.0) + " "
				+ formatNumber(color.getBlue() / 255.0) + decode("");
	}
	
	// Generate a number with 3 digits after the decimal point
	private static String formatNumber(double n) {
		// For values from 0.001 to below 1, adding 1000 to n × 1000, truncating and dropping the
		// leading 1 keeps leading zeros: 0.05 gives 1050 and then 050.
		if (n >= 1.0)
			return "";
		if (n < 0.001)
			return "";
		else
			return "" + Integer.toString((int)(1000+n*1000)).substring(1);
		
	}
	
	/**
	 * Measures ever longer prefixes until one exceeds maxWidth and returns the exclusive end of
	 * the last one that fit; when the loop runs out, end − 1 comes back because the full run is
	 * already known to be too wide.
	 */
	private static int fitEndIndex(char chars[], int offset, int end, FontMetrics metrics, int maxWidth) {
		int i;
		for (i = offset+1; i < end; i++) {
			if (metrics.charsWidth(chars, offset,i - offset) > maxWidth)
				break;
		}
		return i - 1;
	}
	
	/**
	 * Scans tails from the end backwards until one exceeds maxWidth and returns the start of the
	 * last tail that fit; offset comes back if every tail fits.
	 */
	private static int fitStartIndex(char chars[], int offset, int end, FontMetrics metrics, int maxWidth) {
		int i;
		for (i = end-1; i >= offset; i--) {
			if (metrics.charsWidth(chars, i,end - i) > maxWidth)
				break;
		}
		return i + 1;
	}
	
	// Export the text to the target.
	// Returns a non-null value if an error occurs
	public String exportPage(byte inbytes[], char incharStyles[], int length, Settings options,
			String filename, int target, File printFile, Component window) {
		// Reset the cached glyph cell size and the page counter.
		cachedCharWidth = -1;
		// −1 can match no real size, so the first Graphics page rebuilds imageCache; lastPage −1
		// makes print() lay out from page 0.
		cachedLineHeight = -1;
		lastPage = -1;

		// Initialize print variables
		truncated = false;		

		PrinterJob printJob = null;
		PageFormat pageFormat = null;
		Paper paper = null;

		// The printer's default page supplies the Paper object that is then resized to the
		// configured size.
		if (target == TARGET_PRINTER) {
			// Retrieve the PrinterJob instance to do the printing
			printJob = PrinterJob.getPrinterJob();
			// Get the default page for the printer.
			pageFormat = printJob.defaultPage();
			paper = pageFormat.getPaper();
		}

		// Retrieve the size of the page from the option tables.
		paperWidth = options.getDouble(19);
		// Inches to points: 8.5 × 72 = 612.
		double paperWidthPoints = 72 *  paperWidth;
		paperHeight = options.getDouble(20);
		double paperHeightPoints = 72 * paperHeight;
		
		// Reject a paper of zero size.
		if (paperWidthPoints <= 0)
			errorMessage = decode("");
		else if (paperHeightPoints <= 0)
			errorMessage = decode("");

		// Set the paper size in PostScript points
		if (target == TARGET_PRINTER) {
			// Set the paper size
			paper.setSize(paperWidthPoints, paperHeightPoints);
			// The imageable area covers the whole sheet, so only the margins from the options
			// shape the layout.
			paper.setImageableArea(0,0, paperWidthPoints, paperHeightPoints);
			pageFormat.setPaper(paper);
			
			// From here printJob.print() drives layout through print(); the fields it needs are
			// filled below, before the dialog opens.
			printJob.setPrintable(this, pageFormat);
		}
		
		bytes = inbytes;
		// The arrays are held by reference for the length of the export and dropped at its end.
		charStyles = incharStyles;
		textLength = length;
		// Only the printer and TARGET_PS_FILE paths read glyphChars, so the other targets skip
		// building it.
		if (target == TARGET_PRINTER || target == TARGET_PS_FILE) {
			// Create the glyph character array to speed up rendering
			glyphChars = new char[length];
			for (int i = 0; i < length; i++) {
				if ((charStyles[i] & 0x80) == 0)
					glyphChars[i] = DialogUtils.byteToChar(bytes[i]);
				else
					glyphChars[i] = (char)(bytes[i] & 0xFF);
			}
		}
		
		// Get the resolution of the graphics devices
		if (target == TARGET_PRINTER || target == TARGET_EPS_FILE) {
			// The other targets use 1.0, so their margins stay in inches and font sizes in points,
			// the units launchViewer writes.
			resolutionY = options.getDouble(22);
			resolutionX = options.getDouble(21);
		} else {
			// Other targets use unit resolution
			resolutionX = 1.0;
			resolutionY = 1.0;
		}
		lineSpacing = options.getDouble(28);
		colorize = options.getBool(8);
		pageBreakOnFormFeed = options.getBool(11);
		columnCount = options.getInt(37);
		alternateColumns = options.getBool(13);
		mirrorAlternate = options.getBool(14);
		showPageNumber = options.getBool(9);
		landscape = options.getBool(12);
		
		// A resolution below 1 is replaced by 300 so the arithmetic below still runs, and the
		// error set here stops the export later unless the target is preview.
		if (resolutionX < 1.0) {
			errorMessage = decode("");
			resolutionX = 300;
		}
		if (resolutionY < 1.0) {
			errorMessage = decode("");
			resolutionY = 300;
		}
		// If print is in landscape mode, then swap resolutions so they match
		// the new orientation
		if (landscape) {
			// renderPage swaps page width and height in landscape; swapping the resolutions too
			// keeps each one on the same paper edge.
			double temp = resolutionY;
			resolutionY = resolutionX;
			resolutionX = temp;
		}

		double fontSizeInPoints = options.getDouble(29);
		double leftMarginInches = options.getDouble(23);
		double rightMarginInches = options.getDouble(24);
		double topMarginInches = options.getDouble(25);
		double bottomMarginInches = options.getDouble(26);
		double columnGapInches = options.getDouble(27);
				
		// An empty header string becomes null, which leaves headerLength 0 and suppresses the
		// header line.
		String header = options.getString(71);
		if (header.length() == 0)
			header = null;
		String footer = null;
		// The footer exists only when option 10 is on: a decoded prefix followed by the file name.
		if (options.getBool(10)) {
			footer = decode("") + filename;
		}

		// Set the margins, in pixels.
		leftMargin = leftMarginInches * resolutionX;
		rightMargin = rightMarginInches * resolutionX;
		topMargin = topMarginInches * resolutionY;
		bottomMargin = bottomMarginInches * resolutionY;
		columnGap = columnGapInches * resolutionX;
		
		// Calculate the size of the characters in device units.
		if (target == TARGET_PRINTER || target == TARGET_EPS_FILE) {
			// Points to device units: 10 pt at 300 per inch gives 41.67, truncated to 41; at 600
			// horizontally the width is 83.
			fontWidth = (int)(fontSizeInPoints / 72.0* resolutionX);
			fontSize = (int)(fontSizeInPoints / 72.0 * resolutionY);
		} else {
			fontWidth = (int)fontSizeInPoints;
			fontSize = (int)fontSizeInPoints;
		}

		String primaryFontName = options.getString(72);

		if (target == TARGET_PRINTER) {
			// The 4 styles: regular, italic, bold, bold italic
			fonts = new Font[4];
			fonts[0] = new Font(primaryFontName, Font.PLAIN, fontSize);
			// Different horizontal and vertical resolutions need a wider or narrower face: 83 / 41
			// stretches it about 2.02 times horizontally, and the styles derived below keep that
			// transform.
			if (fontWidth != fontSize) {
				// Use nonuniform scaling, to get a different font width
				AffineTransform transform = new AffineTransform((double)fontWidth / fontSize, 0, 0, 1, 0, 0);
				fonts[0] = fonts[0].deriveFont(Font.PLAIN, transform);
			}
			fonts[1] = fonts[0].deriveFont(Font.ITALIC);	// Italic
			fonts[2] = fonts[0].deriveFont(Font.BOLD);		// Bold
			// Style 3 is Font.BOLD | Font.ITALIC.
			fonts[3] = fonts[0].deriveFont(3);	// Italic bold
		}

				
		// Convert the header and footer strings (if any) to char or byte values.
		headerLength = 0;
		// Printer and TARGET_PS_FILE work with chars; the other targets get single-byte encoded
		// text to match the body bytes.
		if (header != null) {
			if (target == TARGET_PRINTER || target == TARGET_PS_FILE) {
				headerChars = header.toCharArray();
				headerLength = headerChars.length;
			} else {
			// Translate the header to a single-byte array to
			// match the text.
				headerBytes = DialogUtils.encodeString(header);
				headerLength = headerBytes.length;
			}
		}
		footerLength = 0;
		if (footer != null) {		
			if (target == TARGET_PRINTER || target == TARGET_PS_FILE) {
				footerChars = footer.toCharArray();
				footerLength = footerChars.length;
			} else {
			// Translate the footer to a single-byte array to
			// match the text.
				footerBytes = DialogUtils.encodeString(footer);
				footerLength = footer.length();
			}
		}
		// Check for invalid parameters
		if (errorMessage == null) {
			// Checks run only if no earlier error was set, so a paper size or resolution message
			// is kept, and the else-if chain reports only the first problem. A negative gap is
			// accepted with a single column, where it multiplies zero gaps.
			if (leftMargin < 0)
				errorMessage = decode("");
			else if (rightMargin < 0)
				errorMessage = decode("");
			else if (topMargin < 0)
				errorMessage = decode("");
			else if (bottomMargin < 0)
				errorMessage = decode("");
			else if (columnGap < 0 && columnCount > 1)
				errorMessage = decode("");
			else if (fontWidth < 0 || fontSize < 0)
				errorMessage =decode("");
			else if (fontWidth == 0 || fontSize == 0) {
				errorMessage = decode("");
				if (resolutionY < 9.0 ||  resolutionX < 9.0)
					errorMessage += decode("");
			}
		}
		// If we can't render the text, skip the export and report the error
		export:
		if (errorMessage == null || target == TARGET_PREVIEW) {
			// Preview runs even when an error was found; the other targets run only without one.
			// The label lets a failed file open jump straight to cleanup.
			if (target == TARGET_PRINTER) {
				// The wait cursor pushed here is popped after the dialog and any printing.
				MainFrame.pushWaitCursor();
				Window relatedWindow = null;
				// The owning window is the component itself if it is a Window, otherwise its
				// nearest ancestor of a class loaded by decoded name on first use and cached in
				// ancestorClass.
				if (isMacOs) {
					// Find the window so that it can be brought back to the front
					// after the print dialog.
					Window w;
					if (window instanceof Window) {
						w = (Window)window;
					} else {
						w = (Window)SwingUtilities.getAncestorOfClass(
							ancestorClass != null ? ancestorClass :
								(ancestorClass = loadClass(decode(""))),
							 window);
					}
					relatedWindow = w;
				}

				// A cancelled dialog prints nothing and sets no error.
				if (printJob.printDialog()) {
					try {
						if (relatedWindow != null)
							relatedWindow.toFront();
						// print() is called back page by page; printer, argument and arithmetic
						// failures become error messages.
						printJob.print();
					} catch (PrinterException e) {
							errorMessage = decode("") + 
										   e.getMessage();
					} catch (IllegalArgumentException e) {
							errorMessage = decode("") +
											e.getMessage();
					} catch (ArithmeticException e) {
							errorMessage = decode("") +
										 e.getMessage();
					}
				}
				if (relatedWindow != null)
					relatedWindow.toFront();
				MainFrame.popWaitCursor();
			} else if (target == TARGET_PS_FILE) {
				// Hand the text over to the viewer program.
				File temporaryFile = null;
				if (!filename.startsWith("") ||
					!filename.endsWith(""))
						temporaryFile = new File(filename); 
				// The viewer gets the text through a temporary file; any launch error is shown
				// here and not returned to the caller.
				String s =  launchViewer(options,
								DialogUtils.buildFileLabel(filename, temporaryFile,
									"", null));
				if (s != null)
					DialogUtils.showErrorMessage(s);
			} else if (target == TARGET_EPS_FILE || target == TARGET_PREVIEW) {
				// Write the file
				FileWriter fileout = null;
				// If the output file cannot be opened, the error is described and the block exits
				// before anything is written or revealed.
				try {
					fileout = new FileWriter(printFile);
				} catch (IOException e) {
					errorMessage =
						DialogUtils.describeFileError(e, printFile, decode(""));
					break export;
				}
				// Write the actual text
				try {
					// The EPS branch writes header lines with the page size in whole points
					// rounded up (595.3 becomes 596), copies the prolog file from the home
					// directory character by character, then writes the font and scale setup and
					// makes one renderPage call per page.
					if (target != TARGET_PREVIEW) {
						fileout.write(decode(""));
						fileout.write(decode("") +
									   (int)Math.ceil(paperWidthPoints) + " " +
									   (int)Math.ceil(paperHeightPoints) + "\n");
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						File homePath = MainFrame.getHomeDir();
						File prologFileName = new File(homePath, "");
						// Copy the prolog
						BufferedReader prologIn = null;
						try {
							prologIn = new BufferedReader(new FileReader(prologFileName));
						} catch (IOException e) {
							errorMessage = 
								DialogUtils.describeFileError(e, prologFileName, decode(""));
						}
						int ch = -1;
						// The loop checks errorMessage first, so a prolog that failed to open is
						// never read, and copying stops at the first failed write.
						while (errorMessage == null && (ch = prologIn.read()) != -1) {
							try {
								fileout.write((char)ch);
							} catch (IOException e) {
								errorMessage = 
									DialogUtils.describeFileErrorLabeled(
										e, printFile, decode(""));
							}
						}
						DialogUtils.closeQuietly(prologIn);
					
						// Inserts the byte-to-glyph-name encoding built from
						// DialogUtils.byteToChar.
						fileout.write(buildGlyphEncoding());
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode("") + fontSize + decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						// The cell width ceil(0.6 × fontWidth) is the same charWidth renderPage
						// computes on this path, so the written setup and the layout agree.
						fileout.write(decode("") + Math.ceil(0.6*fontWidth) + decode(""));
						fileout.write(decode(""));

						// Same device-unit scale that renderPage writes for each page.
						fileout.write("" + (72.0 / resolutionX) + " " + (72.0 / resolutionY) + decode(""));
						fileout.write(decode("") +
								  Math.ceil(fontSize) +
								   (landscape ? decode("") : decode("")) +
								  decode(""));
				
						fileout.write(decode(""));
						// fontSize / 2 is integer division: 41 gives 20.
						fileout.write(decode("")
									  + (fontSize / 2)
									  + decode(""));
						fileout.write(decode(""));
						fileout.write(decode("")
									  + (fontSize / 2)
									  + decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						fileout.write(decode(""));
						// Process each page.
						boolean moreToRead = (errorMessage == null);
						// Re-armed for every export so the overflow question can be asked once
						// more.
						overflowPromptPending = true;  // warn once on column overflow
						int i = 0;
						// Pages 0, 1, 2… are rendered until one reports NO_SUCH_PAGE, either past
						// the end of the text or after an error. i then sits one past the failing
						// index, so i − 1 is the number of pages written: three pages leave i at
						// 4.
						while(moreToRead) {
							int status = renderPage(null, null, fileout, i, window,  true);
							if (status == PAGE_EXISTS)
								moreToRead = true;
							else
								moreToRead = false;
							i++;
						}
						// Finished processing the last page.
						fileout.write(decode(""));
						fileout.write(decode("") + (i-1) + "\n");
						fileout.write(decode(""));
					} else {
						// Preview discards validation errors and writes buildDocument's output,
						// using the point size rounded up.
						errorMessage = null;
						fileout.write(
							new String(buildDocument(bytes, charStyles, textLength,
											primaryFontName, (int)Math.ceil(fontSizeInPoints), colorize,
											pageBreakOnFormFeed)));
					}
				} catch (IOException e) {
					// Any write failure after the file was opened is described against printFile.
					errorMessage = 
						DialogUtils.describeFileErrorLabeled(e, printFile,
							decode(""));
				}
				// The file is revealed and closed whether or not writing succeeded.
				MainFrame.revealFile(printFile);
				DialogUtils.closeQuietly(fileout);
			}
		}
		
		// Free up resources
		bytes = null;
		// References are dropped so the shared instance does not keep the text, fonts or page
		// tables alive between exports.
		glyphChars =null;
		charStyles = null;
		headerBytes = null;
		headerChars = null;
		footerBytes =null;
		footerChars = null;
		fonts = null;
		pageStarts = null;
		pageStartStates = null;
		imageCache = null;
		
		// errorMessage is cleared before returning so the next export starts without it.
		String returnStatus = errorMessage;
		errorMessage = null;
		return returnStatus;
	}

	/**
	 * Writes the decimal digits of n right-aligned at the end of s and returns the index of the
	 * first one; −1 for negative n. Example: 407 into an 8-byte array fills positions 5 to 7 and
	 * returns 5. Zero writes no digit and puts two '-' there instead, returning length − 2.
	 */
	private int formatIntoBytes(int n, byte s[]) {
		if (n < 0)
			return -1;
		int j = s.length - 1;
		for (; n > 0; n /= 10) {
			int digit = n % 10;
			s[j--] = (byte)('0' + digit);
		}
		if (j == s.length - 1) {
			s[j--] = '-';
			s[j--] = '-';
		}
		return j+1;
	}
	
	// Start the viewer. Return an error message on failure and null on success.
	private String launchViewer(Settings options, String fileLabel) {
		// Write the document to a temporary file and start the viewer program on it.
		File printFile = null;
		// The temporary file is removed when this program exits, or earlier on any failure below.
		try {
			printFile = File.createTempFile(decode(""),
												decode(""));
			printFile.deleteOnExit();
		} catch (IOException | IllegalArgumentException e) {
			return decode("") + e.getMessage();
		}

		FileOutputStream vout = null;
		try {
			// If the stream cannot be opened, the temporary file that createTempFile made is
			// deleted.
			vout = new FileOutputStream(printFile);
		} catch (IOException e) {
			printFile.delete();
			return
				DialogUtils.describeFileError(e, printFile, decode(""));
		}

		// The header is a sequence of newline-terminated text values.
		StringBuffer header = new StringBuffer();
		// The header is made of text lines; the label's length comes first so the reader knows how
		// many characters follow.
		header.append(fileLabel.length());
		header.append("\n");
		// Put the label on a single line
		header.append(fileLabel);
		header.append("\n");
		header.append(128);
		header.append("\n");
		header.append(15);
		header.append("\n");
		// Counts of the two-byte units that follow the header for the text, the header and the
		// footer.
		header.append(textLength);
		header.append("\n");
		header.append(headerLength);
		header.append("\n");
		header.append(footerLength);
		header.append("\n");
		// The page size, in inches
		header.append(paperWidth);
		header.append(" ");
		header.append(paperHeight);
		header.append("\n");
		// The parameters from the option tables.
		header.append(pageBreakOnFormFeed ? decode("") : decode(""));
		header.append(landscape ? decode("") : decode(""));
		header.append(lineSpacing);
		header.append("\n");
		header.append(colorize ? decode("") : decode(""));
		header.append(columnCount);
		header.append("\n");
		header.append(alternateColumns ? decode("") : decode(""));
		header.append(mirrorAlternate ? decode("") : decode(""));
		header.append(showPageNumber ? decode("") : decode(""));
		header.append(fontSize);
		header.append("\n");
		header.append(leftMargin);
		header.append("\n");
		header.append(rightMargin);
		header.append("\n");
		header.append(topMargin);
		header.append("\n");
		header.append(bottomMargin);
		header.append("\n");
		header.append(columnGap);
		header.append("\n");
		// Glyph color, then the count 14 followed by 14 colors and 14 font styles, one value per
		// line; colors are the packed ints from Color.getRGB.
		header.append(app.check.StyleTable.getGlyphColor(1).getRGB());
		header.append("\n");
		header.append(14);
		header.append("\n");
		// The color numbers
		for (int i = 0; i < 14; i++) {
			header.append(app.check.StyleTable.getColor(i).getRGB());
			header.append("\n");
		}
		// The font numbers, as integers
		for (int i = 0; i < 14; i++) {
			header.append(app.check.StyleTable.getFontStyle(i));
			header.append("\n");
		}
		String primaryFontName = options.getString(72);
		// The name's length is followed directly by the name on the same line.
		header.append(primaryFontName.length());
		header.append(primaryFontName);
		header.append("\n");
		
		// Every char goes out as two bytes, low byte first: 0x0410 becomes 10 04. The order is
		// text chars, styles, header chars, footer chars, so glyphChars, headerChars and
		// footerChars must be the char arrays exportPage fills for this target.
		try {
			// Write the document itself, two bytes per character
			vout.write(DialogUtils.toByteArray(new String(header)));
			for (int i = 0; i < textLength; i++) {
				vout.write((byte)(glyphChars[i] & 0xFF));
				vout.write((byte)(glyphChars[i] >> 8));
			}
			for (int i = 0; i < textLength; i++) {
				vout.write((byte)(charStyles[i] & 0xFF));
				vout.write((byte)(charStyles[i] >> 8));
			}
			for (int i = 0; i < headerLength; i++) {
				vout.write((byte)(headerChars[i] & 0xFF));
				vout.write((byte)(headerChars[i] >> 8));
			}
			for (int i = 0; i < footerLength; i++) {
				vout.write((byte)(footerChars[i] & 0xFF));
				vout.write((byte)(footerChars[i] >> 8));
			}	
		} catch (IOException e) {
			DialogUtils.closeQuietly(vout);
			printFile.delete();
			return
				DialogUtils.describeFileErrorLabeled(e, printFile, decode(""));
		}
		// Closed before launch so the viewer sees the complete file.
		DialogUtils.closeQuietly(vout);
		// The viewer program is looked up in the plugin directory under a decoded name.
		File myFolder = MainFrame.getPluginDir();
		File progName =
			new File(myFolder, decode(""));
		// A missing viewer program removes the temporary file and returns an error naming the
		// expected path.
		if (!progName.exists()) {
			printFile.delete();
			return decode("") +
					progName.getAbsolutePath() +  decode("");
		}
		// An argument array goes to exec without a shell, so paths with spaces stay single
		// arguments.
		String cmdarray[] = new String[2];
		cmdarray[0] = progName.getAbsolutePath();
		try {
			cmdarray[1] = printFile.getCanonicalPath();
		} catch (Exception e) {
		}
		// Joined only for logging and error text.
		String commandLine = cmdarray[0] + " " + cmdarray[1]; 
		MainFrame.log("\n", 0);
		MainFrame.log(decode("") + commandLine + "\n", 1);
		// exec does not wait for the viewer; the temporary file remains until this program exits.
		try {
			// Launch the viewer
			Runtime.getRuntime().exec(cmdarray);
		} catch (IOException e) {
			printFile.delete();
			MainFrame.log(decode(""), 2);
			return decode("")
				+ commandLine + decode("") + e.getMessage();
		}

		MainFrame.log(decode(""), 2);

		return null;
	}
	
	// Actually create the document
	public static StringBuffer buildDocument(byte bytes[], char charStylesIn[], int length, 
											 String fontName, int fontSize, boolean colorizeParam, boolean pageBreakOnFormFeedParam) {
		// Static and independent of the export fields: everything comes from the arguments and
		// StyleTable.
		StringBuffer outbuffer = new StringBuffer();
		outbuffer.append(decode(""));
		// The face name AWT reports for the requested name is written, not the name as passed.
		outbuffer.append(decode("")
				  + (new Font(fontName, Font.PLAIN, 1)).getFontName()
				  + decode(""));
		// Count the colors that match and create a translation table from
		// all char styles to our array of unique colors. The last entry
		// is used for glyphs.
		int translation[] = new int[15];
		// Slots 0 to 13 are StyleTable indexes and slot 14 is the glyph color; each maps to an
		// index in colorValues, the list of distinct colors.
		int glyphStyleIndex = 14;
		Color colorValues[] = new Color[15];
		int uniqueColorsFound = 0;
		// Without colorize every slot maps to one black entry.
		if (!colorizeParam) {
			// Map all text colors to color 0, black
			uniqueColorsFound = 1;
			colorValues[0] = Color.black;
			for (int i = 0; i < translation.length; i++)
				translation[i] = 0;
		} else {
			// Equal colors share one entry: if styles 0 and 3 are both black, both map to index 0.
			for (int i = 0; i < translation.length; i++) {
				Color color;
				if (i == translation.length - 1)
					color = app.check.StyleTable.getGlyphColor(1); // Glyph color
				else
					color = app.check.StyleTable.getColor(i);
				// See if we've encountered this color before
				int colorIndex = -1; // Invalid value to indicate that it's new
				for (int j = 0; j < uniqueColorsFound; j++) {
					if (colorValues[j].equals(color)) {
						colorIndex = j;
						break;
					}
				}
				if (colorIndex >= 0) {
					// Already know this color. Just update the index that converts
					// from a char style to a color
					translation[i] = colorIndex;
				} else {
					// Found a new color. Add it to the array of unique colors,
					// and assign it to an index in that array.
					translation[i] = uniqueColorsFound;
					colorValues[uniqueColorsFound++] = color;
				}
			}
		}
		// See which colors are actually used in the document, so that only
		// those are written out.
		boolean colorsUsed[] = new boolean[uniqueColorsFound];
		// Only colors used by positions other than newlines are marked, so the written table has
		// no unused entries.
		if (colorizeParam) {
			for (int i = 0; i < length; i++) {
				if (bytes[i] != '\n')
					if ((charStylesIn[i] & 0x80) != 0)
						colorsUsed[translation[glyphStyleIndex]] = true;
					else
						colorsUsed[translation[charStylesIn[i] & 0xF]] = true;
			}
		} else {
			colorsUsed[0] = true;
		}
		// Used colors are renumbered consecutively and unused ones get −1: used flags true, false,
		// true give 0, −1, 1. No position looks up a −1 slot, because only used slots were marked.
		int rewriteTable[] = new int[colorsUsed.length];
		int pos = 0;
		// Create a mapping that gives us the renumbered positions
		for (int i = 0; i < colorsUsed.length; i++) {
			if (colorsUsed[i]) {
				rewriteTable[i] = pos++;
			} else {
				rewriteTable[i] = -1;
			}
		}
		// Update the translation table
		for (int i = 0; i < translation.length; i++) {
			translation[i] = rewriteTable[translation[i]];
		}

		// Write the color table
		outbuffer.append(decode(""));
		// Written in list order skipping unused entries, so the table positions match the
		// renumbered indexes.
		for (int i = 0; i < uniqueColorsFound; i++) {
			if (!colorsUsed[i])
				continue;
			outbuffer.append(decode("")
			      + colorValues[i].getRed()
			      + decode("") + colorValues[i].getGreen()
			      + decode("") + colorValues[i].getBlue()
			      + "");
		}
		outbuffer.append("");

		// Now the text proper.
		outbuffer.append(decode(""));
		// The font size is written in half points
		int fontSize144 = 2 * fontSize;
		// Size in half points: 10 pt is written as 20.
		outbuffer.append(decode(""));
		outbuffer.append(fontSize144); 
		// Track the current settings so that only changes are written out.
		int currentColor = -1;
		// Mode is 1 for text, 2 for glyphs
		int currentMode = -1;
		// Weight is 0 for regular, 1 for bold
		int currentWeight = 0;
		// Slant is 0 for regular, 1 for italic
		int currentSlant = 0;
		// Mode and color start at −1, which forces both to be written before the first character;
		// weight and slant start at 0, so regular upright text writes nothing for them.
		int mode, slant, weight;
		int color;
		boolean glyph;
		char c;
		// Set after a line break so the next character gets a separating space.
		boolean clearLine = false;
		int charsOnLine = 0;
		for (int i = 0; i < length; i++) {
			// Every 39 input positions a newline is inserted into the output; the counter restarts
			// at 1 because the current position belongs to the new line, and a pending separator
			// is dropped.
			if (++charsOnLine == 40) {
				// Keep the output lines short.
				outbuffer.append("\n");
				charsOnLine = 1;
				clearLine = false;
			}
			c = (char)(bytes[i] & 0xFF);
			if (c == '\n') {
				if (currentMode == 2) {
					// Leave the glyph mode at the end of a line
					currentMode = 1;
					outbuffer.append(decode(""));
				}
				// New line
				outbuffer.append(decode(""));
				clearLine = true;
				continue;
			}
			// Retrieve the style codes
			char style = charStylesIn[i];
			// Glyph positions use mode 2, the glyph slot's color, and regular weight and slant.
			glyph = (style & 0x80) != 0;
			mode = (glyph ? 2 : 1);
			color = translation[glyph ? glyphStyleIndex : style & 0xF];
			if (!glyph) {
				int lineStyle = app.check.StyleTable.getFontStyle(style & 0xF);
				// Value 2 -- bold
				weight = ((lineStyle & 2) != 0 ? 1 : 0);
				// Value 1 -- italic
				slant = ((lineStyle & 1) != 0 ? 1 : 0);
			} else {
				weight = 0;
				slant = 0;
			}
			// Update the styles as their values change.
			boolean newLine = clearLine;
			clearLine = false;
			// Each setting is written only when it differs from the tracked one; any such write
			// asks for a space before the character.
			if (mode != currentMode) {
				currentMode = mode;
				newLine = true;
				outbuffer.append(decode("")
				      + mode);
			}
			if (weight != currentWeight) {
				currentWeight = weight;
				newLine = true;
				outbuffer.append(
				      	(weight != 0 ? decode("") : decode("")));
			}
			if (slant != currentSlant) {
				currentSlant = slant;
				newLine = true;
				outbuffer.append(
				      	(slant != 0 ? decode("") : decode("")));
			}
			if (color != currentColor) {
				currentColor = color;
				newLine = true;
				outbuffer.append(decode("")
				      + color);
			}
			if (newLine)
				outbuffer.append(" ");
			// With page breaks on, a form feed is replaced by a decoded token after the style
			// output.
			if (c == '\f' && pageBreakOnFormFeedParam) {
				outbuffer.append(decode(""));
				continue;
			}
			// For text positions whose mapped char differs from the byte, the mapped value is
			// written first as a number, values from 0x8000 up as 32767 minus the value: 40000
			// becomes −7233.
			char ch = DialogUtils.byteToChar((byte)c);
			if (mode != 2 && ch != c) {
				// Write the mapped character value ahead of the raw byte.
				outbuffer.append(decode(""));
				if (ch < '\u8000')
					outbuffer.append((int)ch);
				else
					outbuffer.append(32767 - ch);
			}
			// Write printable characters as they are, the others escaped
			if (c >= '\40' && c <= '\177' && c != '\\' && c != '{' && c != '}') {
				// Bytes 32 to 127 other than backslash and braces are written as they are; all
				// others get a decoded prefix and two lowercase hex digits, 0xE9 giving e9.
				outbuffer.append(c);
			} else {
				outbuffer.append(decode(""));
				// Write the character out as two hex digits
				int d1 = (c & 240) / 16;
				if (d1 <= 9)
					outbuffer.append((char)(48 + d1));
				else
					outbuffer.append((char)(97 + d1 - 10));
				int d0 = c & 15;
				if (d0 <= 9)
					outbuffer.append((char)(48 + d0));
				else
					outbuffer.append((char)(97 + d0 - 10));	
			} 
		} // end for
		outbuffer.append(decode(""));
		return outbuffer;
	}

	// Export to a temporary file and run the configured post-processing
	// command on it.
	public void exportAndPostProcess(Component component, Settings options, app.check.EditorHost host,
					   String frameName) {
		// The target is a fresh temporary file; every return after its creation deletes it and
		// pops the wait cursor pushed below.
		File targetFile = null;

		try {
			// Create a temporary file in the temporary directory
			targetFile = File.createTempFile(decode(""),
					 								decode(""));
			targetFile.deleteOnExit();
		} catch (IOException | IllegalArgumentException e) {
			DialogUtils.showError(
				component, DialogUtils.describeFileErrorShort(e, new File(System.getProperty("java.io.tmpdir"))));
			return;
		}
		
		// Generate the file in the temporary directory
		MainFrame.pushWaitCursor();
		// The overwrite question is off because createTempFile has already created the file, which
		// would otherwise trigger it.
		if (runExport(TARGET_EPS_FILE, targetFile, component, false, options, host, frameName)) {
			// Break the command up into one or more arguments
			ArrayList command =
				ProcessLauncher.splitArguments(options.getString(75), null, null);
			// Macros in each argument are expanded against the temporary file's path and the
			// header and footer texts from options 77 and 78.
			FileInfo fileInfo = new FileInfo(targetFile.getAbsolutePath(), null, null);
			NameHolder macroName = new NameHolder();
			String header = options.getMultiLineString(77);
			String footer = options.getMultiLineString(78);
			// Replace the macros with their values.
			for (int i = 0; i < command.size(); i++) {
				String s = ProcessLauncher.expandMacros(
							(String)command.get(i),
							fileInfo,
							null,
							header, footer, "", "", "", "",
							false, 
							null,  macroName);
				// An unknown macro aborts before anything runs, naming the argument and the macro.
				if (macroName.name != null) { 
					DialogUtils.showError(component,
						decode("") + (String)command.get(i) +
						decode("") + macroName.name);
					targetFile.delete();
					MainFrame.popWaitCursor();
					return;
				}
				// Each argument is replaced in place, keeping the argument boundaries from the
				// split.
				command.set(i, s);
			}
			
			StringBuffer cmdname = DialogUtils.joinWithSpaces(command);
			MainFrame.log(
				decode("") + cmdname + "\n",
				3);
			try {
				IntHolder status = new IntHolder();
				String errors = ProcessLauncher.runCommand(
									DialogUtils.listToArray(command), status);
				// A non-zero status is reported with the command, the file path, any captured
				// error text and the status value.
				if (status.value != 0) {
					String errorMessage = "";
					if (errors != null) {
						errorMessage = decode("") +
										 errors + decode("");
					}
					DialogUtils.showError(component,
						 decode("")
							+ cmdname + decode("") + "" + targetFile.getAbsolutePath() +
							 decode("") + errorMessage + "" +
							decode("") + status.value + decode(""));
				}
			} catch (IOException e) {
				// A launch failure is reported with the command, the file path and the exception
				// message.
				DialogUtils.showError(component,
						decode("")
						 + cmdname + decode("") +
						 "" + targetFile.getAbsolutePath() + decode("") + e.getMessage());
			}
		}
		targetFile.delete();
		MainFrame.popWaitCursor();
	}

	// Return a reference to a new or refreshed file chooser dialog box
	public FileChooser getFileChooser(FileChooser chooser, JFrame window, File preferredDirectory,
										Settings options, app.check.EditorHost host,
										String title,
										int mode) {
		// The chooser is built once; later calls only show it again, so the mode, title and
		// options passed then have no effect. Adding the listener only at creation keeps it from
		// being registered twice.
		if (chooser == null) {
			chooser = new FileChooser(1,  window,
								mode == TARGET_PREVIEW ? decode("") :
													   decode(""),
									0);
			// Preview mode uses epsFileFilter and every other mode psFileFilter, which also
			// becomes the selected filter.
			FileFilter filter = mode == TARGET_PREVIEW ? epsFileFilter : psFileFilter;
			chooser.addChoosableFileFilter(filter);
			// Add the field that allows the user to customize the filter
			chooser.addCustomFilterRow();
			// Change the default filter
			chooser.setFileFilter(filter);
			chooser.setCurrentDirectory(preferredDirectory);
			ExportOptions exportOptions = new ExportOptions(host, options, title, mode);
			chooser.setUserData(exportOptions);
			chooser.addActionListener(actionListener);
		}
		chooser.setDialogVisible(true);
		return chooser;		
	}
	
	// Create the export file. The target may be a printer (TARGET_PRINTER), a PostScript file
	// (TARGET_PS_FILE), an EPS file (TARGET_EPS_FILE) or a preview (TARGET_PREVIEW).
	// If confirmOverwrite is set and the file already exists, the user is asked first.
	// Return true on success
	public boolean runExport(int target, File file, Component component, boolean confirmOverwrite,
					   Settings options,
					   app.check.EditorHost host,
					   String frameName) {
		// Ask before overwriting an existing file.
		if (confirmOverwrite && file.exists()) {
			// Declining the overwrite returns false without an error message.
			if (!DialogUtils.confirmFileAction(component, file))
				return false;
		}
		
 		MainFrame.pushWaitCursor();
		
		// The buffer's chars array is passed as the per-position styles.
		app.check.TextBuffer textBufferOutput = host.getTextBuffer(component);
		String errorMessage = exportPage(textBufferOutput.bytes,
						textBufferOutput.chars, textBufferOutput.length, 
						options, frameName, target, file, component);
		// The wait cursor is popped before any error dialog appears.
		MainFrame.popWaitCursor();
		if (errorMessage != null) {
			// Don't show an error message if the user cancelled the process
			if (!errorMessage.equals(decode(""))) {
				DialogUtils.showError(component, errorMessage);
			}
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns the single instance created during class initialization.
	 */
	public static PostScriptPrinter getInstance() {
		return instance;
	}
	
private static FileFilter psFileFilter = new FileExtensionFilter(
		decode(""), decode(""));
private static FileFilter epsFileFilter = new FileExtensionFilter(
		decode(""), decode(""));

	/**
	 * Loaded on first need in exportPage and reused by later prints.
	 */
	static Class ancestorClass;
	
/**
 * Each instance has its own listener bound to it; getFileChooser attaches it to a new chooser.
 */
private ActionListener actionListener = new ExportFileListener(this);

/**
 * Target codes compared by value in exportPage, runExport and getFileChooser.
 */
public static final int TARGET_PRINTER = 0;
public static final int TARGET_PS_FILE = 1;
public static final int TARGET_EPS_FILE = 2;
public static final int TARGET_PREVIEW = 3;
public static final int TARGET_CLIPBOARD = 4;

/**
 * Created during class initialization before glyphTable is assigned; construction never reads
 * glyphTable, which is needed only once an export runs.
 */
private static PostScriptPrinter instance = new PostScriptPrinter();

	private static String buildGlyphEncoding() {
		// If every byte maps to the same character code, no encoding is needed.
		int i;
		// If every byte maps to itself, a fixed decoded text is returned and no table is built.
		for (i = 0; i < 256; i++) {
			if (DialogUtils.byteToChar((byte)i) != i)
				break;
		}
		if (i == 256) {
			return decode("");
		}
		// Build a lookup table from character codes to glyph names.
		String s[] = new String[1 << 16];
		// Copies the labels into an array indexed by char code for direct lookup; a code listed
		// twice would keep its later label.
		for (int j = 0; j < glyphTable.length; j++) {
			IndexedLabel entry = glyphTable[j];
			s[entry.index] = entry.label;
		}
		StringBuffer encoding = new StringBuffer();
		encoding.append(decode(""));
		int charCount = 0;
		for (i = 0; i < 256; i++) {
			char ch = DialogUtils.byteToChar((byte)i);
			// Runs of more than 5 identity-mapped bytes are written as one range: if bytes 32 to
			// 126 map to themselves and 127 does not, j is 127 and one range covers 32 to 126.
			// Shorter runs fall through and get a name per byte.
			if (ch == i) {
				// If there are several of these in a row, use a range to
				// specify them.
				int j;
				for (j = i + 1; j < 256; j++)
					if (DialogUtils.byteToChar((byte)j) != j)
						break;
				if (j > i + 5) {
					// Save space by specifying a range of values.
					if (charCount > 0)
						encoding.append('\n');
					encoding.append("" + i + decode("")
								   + (j-1)
								   + decode(""));
					// The increment of the for loop then resumes at j.
					i = j - 1;
					charCount = 0;
					continue;
				}
			}
			// Look up the name of the cell in the table, with fallbacks
			// for characters that have no name.
			String glyphName = s[ch];
			// Chars without a label get one of three decoded fallback names, chosen by the byte
			// value.
			if (glyphName == null) {
				if (i == 0 || i == 8 || i == 29) {
					glyphName = decode("");
				} else if (i == 9 || i == 13) {
					glyphName = decode("");
				} else
					glyphName = decode(""); 
			}
			String textElement = "" + glyphName;
			// Output lines are broken before they would pass 70 characters.
			if (charCount + textElement.length() > 70) {
				// Break the text up onto lines.
				encoding.append('\n');
				charCount = 0;
			}
			encoding.append(textElement);
			charCount += textElement.length();		
		}
		encoding.append(decode(""));
		encoding.append(decode(""));
		encoding.append(decode(""));
		encoding.append(decode(""));
		encoding.append(decode(""));
		encoding.append(decode(""));
		return encoding.toString();
	}
	
	/**
	 * Pairs of char code and glyph name that buildGlyphEncoding turns into a lookup array.
	 */
	private static IndexedLabel glyphTable[] = new IndexedLabel[] {
 
new IndexedLabel(32, decode("")),
new IndexedLabel(33, decode("")),
new IndexedLabel(34, decode("")),
new IndexedLabel(35, decode("")),
new IndexedLabel(36, decode("")),
new IndexedLabel(37, decode("")),
new IndexedLabel(38, decode("")),
new IndexedLabel(39, decode("")),
new IndexedLabel(40, decode("")),
new IndexedLabel(41, decode("")),
new IndexedLabel(42, decode("")),
new IndexedLabel(43, decode("")),
new IndexedLabel(44, decode("")),
new IndexedLabel(45, decode("")),
new IndexedLabel(46, decode("")),
new IndexedLabel(47, decode("")),
new IndexedLabel(48, decode("")),
new IndexedLabel(49, decode("")),
new IndexedLabel(50, decode("")),
new IndexedLabel(51, decode("")),
new IndexedLabel(52, decode("")),
new IndexedLabel(53, decode("")),
new IndexedLabel(54, decode("")),
new IndexedLabel(55, decode("")),
new IndexedLabel(56, decode("")),
new IndexedLabel(57, decode("")),
new IndexedLabel(58, decode("")),
new IndexedLabel(59, decode("")),
new IndexedLabel(60, decode("")),
new IndexedLabel(61, decode("")),
new IndexedLabel(62, decode("")),
new IndexedLabel(63, decode("")),
new IndexedLabel(64, decode("")),
new IndexedLabel(65, ""),
new IndexedLabel(66, ""),
new IndexedLabel(67, ""),
new IndexedLabel(68, ""),
new IndexedLabel(69, ""),
new IndexedLabel(70, ""),
new IndexedLabel(71, ""),
new IndexedLabel(72, ""),
new IndexedLabel(73, ""),
new IndexedLabel(74, ""),
new IndexedLabel(75, ""),
new IndexedLabel(76, ""),
new IndexedLabel(77, ""),
new IndexedLabel(78, ""),
new IndexedLabel(79, ""),
new IndexedLabel(80, ""),
new IndexedLabel(81, ""),
new IndexedLabel(82, ""),
new IndexedLabel(83, ""),
new IndexedLabel(84, ""),
new IndexedLabel(85, ""),
new IndexedLabel(86, ""),
new IndexedLabel(87, ""),
new IndexedLabel(88, ""),
new IndexedLabel(89, ""),
new IndexedLabel(90, ""),
new IndexedLabel(91, decode("")),
new IndexedLabel(92, decode("")),
new IndexedLabel(93, decode("")),
new IndexedLabel(94, decode("")),
new IndexedLabel(95, decode("")),
new IndexedLabel(96, decode("")),
new IndexedLabel(97, ""),
new IndexedLabel(98, ""),
new IndexedLabel(99, ""),
new IndexedLabel(100, ""),
new IndexedLabel(101, ""),
new IndexedLabel(102, ""),
new IndexedLabel(103, ""),
new IndexedLabel(104, ""),
new IndexedLabel(105, ""),
new IndexedLabel(106, ""),
new IndexedLabel(107, ""),
new IndexedLabel(108, ""),
new IndexedLabel(109, ""),
new IndexedLabel(110, ""),
new IndexedLabel(111, ""),
new IndexedLabel(112, ""),
new IndexedLabel(113, ""),
new IndexedLabel(114, ""),
new IndexedLabel(115, ""),
new IndexedLabel(116, ""),
new IndexedLabel(117, ""),
new IndexedLabel(118, ""),
new IndexedLabel(119, ""),
new IndexedLabel(120, ""),
new IndexedLabel(121, ""),
new IndexedLabel(122, ""),
new IndexedLabel(123, decode("")),
new IndexedLabel(124, decode("")),
new IndexedLabel(125, decode("")),
new IndexedLabel(126, decode("")),
new IndexedLabel(160, decode("")),
new IndexedLabel(161, decode("")),
new IndexedLabel(162, decode("")),
new IndexedLabel(163, decode("")),
new IndexedLabel(164, decode("")),
new IndexedLabel(165, decode("")),
new IndexedLabel(166, decode("")),
new IndexedLabel(167, decode("")),
new IndexedLabel(168, decode("")),
new IndexedLabel(169, decode("")),
new IndexedLabel(170, decode("")),
new IndexedLabel(171, decode("")),
new IndexedLabel(172, decode("")),
new IndexedLabel(173, decode("")),
new IndexedLabel(174, decode("")),
new IndexedLabel(175, decode("")),
new IndexedLabel(176, decode("")),
new IndexedLabel(177, decode("")),
new IndexedLabel(178, decode("")),
new IndexedLabel(179, decode("")),
new IndexedLabel(180, decode("")),
new IndexedLabel(181, decode("")),
new IndexedLabel(182, decode("")),
new IndexedLabel(183, decode("")),
new IndexedLabel(184, decode("")),
new IndexedLabel(185, decode("")),
new IndexedLabel(186, decode("")),
new IndexedLabel(187, decode("")),
new IndexedLabel(188, decode("")),
new IndexedLabel(189, decode("")),
new IndexedLabel(190, decode("")),
new IndexedLabel(191, decode("")),
new IndexedLabel(192, decode("")),
new IndexedLabel(193, decode("")),
new IndexedLabel(194, decode("")),
new IndexedLabel(195, decode("")),
new IndexedLabel(196, decode("")),
new IndexedLabel(197, decode("")),
new IndexedLabel(198, decode("")),
new IndexedLabel(199, decode("")),
new IndexedLabel(200, decode("")),
new IndexedLabel(201, decode("")),
new IndexedLabel(202, decode("")),
new IndexedLabel(203, decode("")),
new IndexedLabel(204, decode("")),
new IndexedLabel(205, decode("")),
new IndexedLabel(206, decode("")),
new IndexedLabel(207, decode("")),
new IndexedLabel(208, decode("")),
new IndexedLabel(209, decode("")),
new IndexedLabel(210, decode("")),
new IndexedLabel(211, decode("")),
new IndexedLabel(212, decode("")),
new IndexedLabel(213, decode("")),
new IndexedLabel(214, decode("")),
new IndexedLabel(215, decode("")),
new IndexedLabel(216, decode("")),
new IndexedLabel(217, decode("")),
new IndexedLabel(218, decode("")),
new IndexedLabel(219, decode("")),
new IndexedLabel(220, decode("")),
new IndexedLabel(221, decode("")),
new IndexedLabel(222, decode("")),
new IndexedLabel(223, decode("")),
new IndexedLabel(224, decode("")),
new IndexedLabel(225, decode("")),
new IndexedLabel(226, decode("")),
new IndexedLabel(227, decode("")),
new IndexedLabel(228, decode("")),
new IndexedLabel(229, decode("")),
new IndexedLabel(230, decode("")),
new IndexedLabel(231, decode("")),
new IndexedLabel(232, decode("")),
new IndexedLabel(233, decode("")),
new IndexedLabel(234, decode("")),
new IndexedLabel(235, decode("")),
new IndexedLabel(236, decode("")),
new IndexedLabel(237, decode("")),
new IndexedLabel(238, decode("")),
new IndexedLabel(239, decode("")),
new IndexedLabel(240, decode("")),
new IndexedLabel(241, decode("")),
new IndexedLabel(242, decode("")),
new IndexedLabel(243, decode("")),
new IndexedLabel(244, decode("")),
new IndexedLabel(245, decode("")),
new IndexedLabel(246, decode("")),
new IndexedLabel(247, decode("")),
new IndexedLabel(248, decode("")),
new IndexedLabel(249, decode("")),
new IndexedLabel(250, decode("")),
new IndexedLabel(251, decode("")),
new IndexedLabel(252, decode("")),
new IndexedLabel(253, decode("")),
new IndexedLabel(254, decode("")),
new IndexedLabel(255, decode("")),
new IndexedLabel(256, decode("")),
new IndexedLabel(257, decode("")),
new IndexedLabel(258, decode("")),
new IndexedLabel(259, decode("")),
new IndexedLabel(260, decode("")),
new IndexedLabel(261, decode("")),
new IndexedLabel(262, decode("")),
new IndexedLabel(263, decode("")),
new IndexedLabel(264, decode("")),
new IndexedLabel(265, decode("")),
new IndexedLabel(266, decode("")),
new IndexedLabel(267, decode("")),
new IndexedLabel(268, decode("")),
new IndexedLabel(269, decode("")),
new IndexedLabel(270, decode("")),
new IndexedLabel(271, decode("")),
new IndexedLabel(272, decode("")),
new IndexedLabel(273, decode("")),
new IndexedLabel(274, decode("")),
new IndexedLabel(275, decode("")),
new IndexedLabel(276, decode("")),
new IndexedLabel(277, decode("")),
new IndexedLabel(278, decode("")),
new IndexedLabel(279, decode("")),
new IndexedLabel(280, decode("")),
new IndexedLabel(281, decode("")),
new IndexedLabel(282, decode("")),
new IndexedLabel(283, decode("")),
new IndexedLabel(284, decode("")),
new IndexedLabel(285, decode("")),
new IndexedLabel(286, decode("")),
new IndexedLabel(287, decode("")),
new IndexedLabel(288, decode("")),
new IndexedLabel(289, decode("")),
new IndexedLabel(290, decode("")),
new IndexedLabel(291, decode("")),
new IndexedLabel(292, decode("")),
new IndexedLabel(293, decode("")),
new IndexedLabel(294, decode("")),
new IndexedLabel(295, decode("")),
new IndexedLabel(296, decode("")),
new IndexedLabel(297, decode("")),
new IndexedLabel(298, decode("")),
new IndexedLabel(299, decode("")),
new IndexedLabel(300, decode("")),
new IndexedLabel(301, decode("")),
new IndexedLabel(302, decode("")),
new IndexedLabel(303, decode("")),
new IndexedLabel(304, decode("")),
new IndexedLabel(305, decode("")),
new IndexedLabel(306, decode("")),
new IndexedLabel(307, decode("")),
new IndexedLabel(308, decode("")),
new IndexedLabel(309, decode("")),
new IndexedLabel(310, decode("")),
new IndexedLabel(311, decode("")),
new IndexedLabel(312, decode("")),
new IndexedLabel(313, decode("")),
new IndexedLabel(314, decode("")),
new IndexedLabel(315, decode("")),
new IndexedLabel(316, decode("")),
new IndexedLabel(317, decode("")),
new IndexedLabel(318, decode("")),
new IndexedLabel(319, decode("")),
new IndexedLabel(320, decode("")),
new IndexedLabel(321, decode("")),
new IndexedLabel(322, decode("")),
new IndexedLabel(323, decode("")),
new IndexedLabel(324, decode("")),
new IndexedLabel(325, decode("")),
new IndexedLabel(326, decode("")),
new IndexedLabel(327, decode("")),
new IndexedLabel(328, decode("")),
new IndexedLabel(329, decode("")),
new IndexedLabel(330, decode("")),
new IndexedLabel(331, decode("")),
new IndexedLabel(332, decode("")),
new IndexedLabel(333, decode("")),
new IndexedLabel(334, decode("")),
new IndexedLabel(335, decode("")),
new IndexedLabel(336, decode("")),
new IndexedLabel(337, decode("")),
new IndexedLabel(338, decode("")),
new IndexedLabel(339, decode("")),
new IndexedLabel(340, decode("")),
new IndexedLabel(341, decode("")),
new IndexedLabel(342, decode("")),
new IndexedLabel(343, decode("")),
new IndexedLabel(344, decode("")),
new IndexedLabel(345, decode("")),
new IndexedLabel(346, decode("")),
new IndexedLabel(347, decode("")),
new IndexedLabel(348, decode("")),
new IndexedLabel(349, decode("")),
new IndexedLabel(350, decode("")),
new IndexedLabel(351, decode("")),
new IndexedLabel(352, decode("")),
new IndexedLabel(353, decode("")),
new IndexedLabel(354, decode("")),
new IndexedLabel(355, decode("")),
new IndexedLabel(356, decode("")),
new IndexedLabel(357, decode("")),
new IndexedLabel(358, decode("")),
new IndexedLabel(359, decode("")),
new IndexedLabel(360, decode("")),
new IndexedLabel(361, decode("")),
new IndexedLabel(362, decode("")),
new IndexedLabel(363, decode("")),
new IndexedLabel(364, decode("")),
new IndexedLabel(365, decode("")),
new IndexedLabel(366, decode("")),
new IndexedLabel(367, decode("")),
new IndexedLabel(368, decode("")),
new IndexedLabel(369, decode("")),
new IndexedLabel(370, decode("")),
new IndexedLabel(371, decode("")),
new IndexedLabel(372, decode("")),
new IndexedLabel(373, decode("")),
new IndexedLabel(374, decode("")),
new IndexedLabel(375, decode("")),
new IndexedLabel(376, decode("")),
new IndexedLabel(377, decode("")),
new IndexedLabel(378, decode("")),
new IndexedLabel(379, decode("")),
new IndexedLabel(380, decode("")),
new IndexedLabel(381, decode("")),
new IndexedLabel(382, decode("")),
new IndexedLabel(383, decode("")),
new IndexedLabel(402, decode("")),
new IndexedLabel(416, decode("")),
new IndexedLabel(417, decode("")),
new IndexedLabel(431, decode("")),
new IndexedLabel(432, decode("")),
new IndexedLabel(486, decode("")),
new IndexedLabel(487, decode("")),
new IndexedLabel(506, decode("")),
new IndexedLabel(507, decode("")),
new IndexedLabel(508, decode("")),
new IndexedLabel(509, decode("")),
new IndexedLabel(510, decode("")),
new IndexedLabel(511, decode("")),
new IndexedLabel(536, decode("")),
new IndexedLabel(537, decode("")),
new IndexedLabel(538, decode("")),
new IndexedLabel(539, decode("")),
new IndexedLabel(700, decode("")),
new IndexedLabel(701, decode("")),
new IndexedLabel(710, decode("")),
new IndexedLabel(711, decode("")),
new IndexedLabel(713, decode("")),
new IndexedLabel(728, decode("")),
new IndexedLabel(729, decode("")),
new IndexedLabel(730, decode("")),
new IndexedLabel(731, decode("")),
new IndexedLabel(732, decode("")),
new IndexedLabel(733, decode("")),
new IndexedLabel(768, decode("")),
new IndexedLabel(769, decode("")),
new IndexedLabel(771, decode("")),
new IndexedLabel(777, decode("")),
new IndexedLabel(803, decode("")),
new IndexedLabel(900, decode("")),
new IndexedLabel(901, decode("")),
new IndexedLabel(902, decode("")),
new IndexedLabel(903, decode("")),
new IndexedLabel(904, decode("")),
new IndexedLabel(905, decode("")),
new IndexedLabel(906, decode("")),
new IndexedLabel(908, decode("")),
new IndexedLabel(910, decode("")),
new IndexedLabel(911, decode("")),
new IndexedLabel(912, decode("")),
new IndexedLabel(913, decode("")),
new IndexedLabel(914, decode("")),
new IndexedLabel(915, decode("")),
new IndexedLabel(916, decode("")),
new IndexedLabel(917, decode("")),
new IndexedLabel(918, decode("")),
new IndexedLabel(919, decode("")),
new IndexedLabel(920, decode("")),
new IndexedLabel(921, decode("")),
new IndexedLabel(922, decode("")),
new IndexedLabel(923, decode("")),
new IndexedLabel(924, decode("")),
new IndexedLabel(925, decode("")),
new IndexedLabel(926, decode("")),
new IndexedLabel(927, decode("")),
new IndexedLabel(928, decode("")),
new IndexedLabel(929, decode("")),
new IndexedLabel(931, decode("")),
new IndexedLabel(932, decode("")),
new IndexedLabel(933, decode("")),
new IndexedLabel(934, decode("")),
new IndexedLabel(935, decode("")),
new IndexedLabel(936, decode("")),
new IndexedLabel(937, decode("")),
new IndexedLabel(938, decode("")),
new IndexedLabel(939, decode("")),
new IndexedLabel(940, decode("")),
new IndexedLabel(941, decode("")),
new IndexedLabel(942, decode("")),
new IndexedLabel(943, decode("")),
new IndexedLabel(944, decode("")),
new IndexedLabel(945, decode("")),
new IndexedLabel(946, decode("")),
new IndexedLabel(947, decode("")),
new IndexedLabel(948, decode("")),
new IndexedLabel(949, decode("")),
new IndexedLabel(950, decode("")),
new IndexedLabel(951, decode("")),
new IndexedLabel(952, decode("")),
new IndexedLabel(953, decode("")),
new IndexedLabel(954, decode("")),
new IndexedLabel(955, decode("")),
new IndexedLabel(956, decode("")),
new IndexedLabel(957, decode("")),
new IndexedLabel(958, decode("")),
new IndexedLabel(959, decode("")),
new IndexedLabel(960, decode("")),
new IndexedLabel(961, decode("")),
new IndexedLabel(962, decode("")),
new IndexedLabel(963, decode("")),
new IndexedLabel(964, decode("")),
new IndexedLabel(965, decode("")),
new IndexedLabel(966, decode("")),
new IndexedLabel(967, decode("")),
new IndexedLabel(968, decode("")),
new IndexedLabel(969, decode("")),
new IndexedLabel(970, decode("")),
new IndexedLabel(971, decode("")),
new IndexedLabel(972, decode("")),
new IndexedLabel(973, decode("")),
new IndexedLabel(974, decode("")),
new IndexedLabel(977, decode("")),
new IndexedLabel(978, decode("")),
new IndexedLabel(981, decode("")),
new IndexedLabel(982, decode("")),

 new IndexedLabel(1025, decode("")),
 new IndexedLabel(1026, decode("")),
 new IndexedLabel(1027, decode("")),
 new IndexedLabel(1028, decode("")),
 new IndexedLabel(1029, decode("")),
 new IndexedLabel(1030, decode("")),
 new IndexedLabel(1031, decode("")),
 new IndexedLabel(1032, decode("")),
 new IndexedLabel(1033, decode("")),
 new IndexedLabel(1034, decode("")),
 new IndexedLabel(1035, decode("")),
 new IndexedLabel(1036, decode("")),
 new IndexedLabel(1038, decode("")),
 new IndexedLabel(1039, decode("")),

new IndexedLabel(1040, decode("")),
new IndexedLabel(1041, decode("")),
new IndexedLabel(1042, decode("")),
new IndexedLabel(1043, decode("")),
new IndexedLabel(1044, decode("")),
new IndexedLabel(1045, decode("")),
new IndexedLabel(1046, decode("")),
new IndexedLabel(1047, decode("")),
new IndexedLabel(1048, decode("")),
new IndexedLabel(1049, decode("")),
new IndexedLabel(1050, decode("")),
new IndexedLabel(1051, decode("")),
new IndexedLabel(1052, decode("")),
new IndexedLabel(1053, decode("")),
new IndexedLabel(1054, decode("")),
new IndexedLabel(1055, decode("")),
new IndexedLabel(1056, decode("")),
new IndexedLabel(1057, decode("")),
new IndexedLabel(1058, decode("")),
new IndexedLabel(1059, decode("")),
new IndexedLabel(1060, decode("")),
new IndexedLabel(1061, decode("")),
new IndexedLabel(1062, decode("")),
new IndexedLabel(1063, decode("")),
new IndexedLabel(1064, decode("")),
new IndexedLabel(1065, decode("")),
new IndexedLabel(1066, decode("")),
new IndexedLabel(1067, decode("")),
new IndexedLabel(1068, decode("")),
new IndexedLabel(1069, decode("")),
new IndexedLabel(1070, decode("")),
new IndexedLabel(1071, decode("")),

new IndexedLabel(1072, decode("")),
new IndexedLabel(1073, decode("")),
new IndexedLabel(1074, decode("")),
new IndexedLabel(1075, decode("")),
new IndexedLabel(1076, decode("")),
new IndexedLabel(1077, decode("")),
new IndexedLabel(1078, decode("")),
new IndexedLabel(1079, decode("")),
new IndexedLabel(1080, decode("")),
new IndexedLabel(1081, decode("")),
new IndexedLabel(1082, decode("")),
new IndexedLabel(1083, decode("")),
new IndexedLabel(1084, decode("")),
new IndexedLabel(1085, decode("")),
new IndexedLabel(1086, decode("")),
new IndexedLabel(1087, decode("")),
new IndexedLabel(1088, decode("")),
new IndexedLabel(1089, decode("")),
new IndexedLabel(1090, decode("")),
new IndexedLabel(1091, decode("")),
new IndexedLabel(1092, decode("")),
new IndexedLabel(1093, decode("")),
new IndexedLabel(1094, decode("")),
new IndexedLabel(1095, decode("")),
new IndexedLabel(1096, decode("")),
new IndexedLabel(1097, decode("")),
new IndexedLabel(1098, decode("")),
new IndexedLabel(1099, decode("")),
new IndexedLabel(1100, decode("")),
new IndexedLabel(1101, decode("")),
new IndexedLabel(1102, decode("")),
new IndexedLabel(1103, decode("")),

 new IndexedLabel(1105, decode("")),
 new IndexedLabel(1106, decode("")),
 new IndexedLabel(1107, decode("")),
 new IndexedLabel(1108, decode("")),
 new IndexedLabel(1109, decode("")),
 new IndexedLabel(1110, decode("")),
 new IndexedLabel(1111, decode("")),
 new IndexedLabel(1112, decode("")),
 new IndexedLabel(1113, decode("")),
 new IndexedLabel(1114, decode("")),
 new IndexedLabel(1115, decode("")),
 new IndexedLabel(1116, decode("")),
 new IndexedLabel(1118, decode("")),
 new IndexedLabel(1119, decode("")),

new IndexedLabel(1122, decode("")),
new IndexedLabel(1123, decode("")),
new IndexedLabel(1138, decode("")),
new IndexedLabel(1139, decode("")),
new IndexedLabel(1140, decode("")),
new IndexedLabel(1141, decode("")),
new IndexedLabel(1168, decode("")),
new IndexedLabel(1169, decode("")),
new IndexedLabel(1241, decode("")),
new IndexedLabel(1456, decode("")),
new IndexedLabel(1457, decode("")),
new IndexedLabel(1458, decode("")),
new IndexedLabel(1459, decode("")),
new IndexedLabel(1460, decode("")),
new IndexedLabel(1461, decode("")),
new IndexedLabel(1462, decode("")),
new IndexedLabel(1463, decode("")),
new IndexedLabel(1464, decode("")),
new IndexedLabel(1465, decode("")),
new IndexedLabel(1467, decode("")),
new IndexedLabel(1468, decode("")),
new IndexedLabel(1469, decode("")),
new IndexedLabel(1470, decode("")),
new IndexedLabel(1471, decode("")),
new IndexedLabel(1472, decode("")),
new IndexedLabel(1473, decode("")),
new IndexedLabel(1474, decode("")),
new IndexedLabel(1475, decode("")),
new IndexedLabel(1488, decode("")),
new IndexedLabel(1489, decode("")),
new IndexedLabel(1490, decode("")),
new IndexedLabel(1491, decode("")),
new IndexedLabel(1492, decode("")),
new IndexedLabel(1493, decode("")),
new IndexedLabel(1494, decode("")),
new IndexedLabel(1495, decode("")),
new IndexedLabel(1496, decode("")),
new IndexedLabel(1497, decode("")),
new IndexedLabel(1498, decode("")),
new IndexedLabel(1499, decode("")),
new IndexedLabel(1500, decode("")),
new IndexedLabel(1501, decode("")),
new IndexedLabel(1502, decode("")),
new IndexedLabel(1503, decode("")),
new IndexedLabel(1504, decode("")),
new IndexedLabel(1505, decode("")),
new IndexedLabel(1506, decode("")),
new IndexedLabel(1507, decode("")),
new IndexedLabel(1508, decode("")),
new IndexedLabel(1509, decode("")),
new IndexedLabel(1510, decode("")),
new IndexedLabel(1511, decode("")),
new IndexedLabel(1512, decode("")),
new IndexedLabel(1513, decode("")),
new IndexedLabel(1514, decode("")),
new IndexedLabel(1520, decode("")),
new IndexedLabel(1521, decode("")),
new IndexedLabel(1522, decode("")),
new IndexedLabel(1548, decode("")),
new IndexedLabel(1563, decode("")),
new IndexedLabel(1567, decode("")),
new IndexedLabel(1569, decode("")),
new IndexedLabel(1570, decode("")),
new IndexedLabel(1571, decode("")),
new IndexedLabel(1572, decode("")),
new IndexedLabel(1573, decode("")),
new IndexedLabel(1574, decode("")),
new IndexedLabel(1575, decode("")),
new IndexedLabel(1576, decode("")),
new IndexedLabel(1577, decode("")),
new IndexedLabel(1578, decode("")),
new IndexedLabel(1579, decode("")),
new IndexedLabel(1580, decode("")),
new IndexedLabel(1581, decode("")),
new IndexedLabel(1582, decode("")),
new IndexedLabel(1583, decode("")),
new IndexedLabel(1584, decode("")),
new IndexedLabel(1585, decode("")),
new IndexedLabel(1586, decode("")),
new IndexedLabel(1587, decode("")),
new IndexedLabel(1588, decode("")),
new IndexedLabel(1589, decode("")),
new IndexedLabel(1590, decode("")),
new IndexedLabel(1591, decode("")),
new IndexedLabel(1592, decode("")),
new IndexedLabel(1593, decode("")),
new IndexedLabel(1594, decode("")),
new IndexedLabel(1600, decode("")),
new IndexedLabel(1601, decode("")),
new IndexedLabel(1602, decode("")),
new IndexedLabel(1603, decode("")),
new IndexedLabel(1604, decode("")),
new IndexedLabel(1605, decode("")),
new IndexedLabel(1606, decode("")),
new IndexedLabel(1607, decode("")),
new IndexedLabel(1608, decode("")),
new IndexedLabel(1609, decode("")),
new IndexedLabel(1610, decode("")),
new IndexedLabel(1611, decode("")),
new IndexedLabel(1612, decode("")),
new IndexedLabel(1613, decode("")),
new IndexedLabel(1614, decode("")),
new IndexedLabel(1615, decode("")),
new IndexedLabel(1616, decode("")),
new IndexedLabel(1617, decode("")),
new IndexedLabel(1618, decode("")),
new IndexedLabel(1632, decode("")),
new IndexedLabel(1633, decode("")),
new IndexedLabel(1634, decode("")),
new IndexedLabel(1635, decode("")),
new IndexedLabel(1636, decode("")),
new IndexedLabel(1637, decode("")),
new IndexedLabel(1638, decode("")),
new IndexedLabel(1639, decode("")),
new IndexedLabel(1640, decode("")),
new IndexedLabel(1641, decode("")),
new IndexedLabel(1642, decode("")),
new IndexedLabel(1645, decode("")),
new IndexedLabel(1657, decode("")),
new IndexedLabel(1662, decode("")),
new IndexedLabel(1670, decode("")),
new IndexedLabel(1672, decode("")),
new IndexedLabel(1681, decode("")),
new IndexedLabel(1688, decode("")),
new IndexedLabel(1700, decode("")),
new IndexedLabel(1711, decode("")),
new IndexedLabel(1722, decode("")),
new IndexedLabel(1746, decode("")),
new IndexedLabel(1749, decode("")),
new IndexedLabel(7808, decode("")),
new IndexedLabel(7809, decode("")),
new IndexedLabel(7810, decode("")),
new IndexedLabel(7811, decode("")),
new IndexedLabel(7812, decode("")),
new IndexedLabel(7813, decode("")),
new IndexedLabel(7922, decode("")),
new IndexedLabel(7923, decode("")),
new IndexedLabel(8204, decode("")),
new IndexedLabel(8205, decode("")),
new IndexedLabel(8206, decode("")),
new IndexedLabel(8207, decode("")),
new IndexedLabel(8210, decode("")),
new IndexedLabel(8211, decode("")),
new IndexedLabel(8212, decode("")),
new IndexedLabel(8213, decode("")),
new IndexedLabel(8215, decode("")),
new IndexedLabel(8216, decode("")),
new IndexedLabel(8217, decode("")),
new IndexedLabel(8218, decode("")),
new IndexedLabel(8219, decode("")),
new IndexedLabel(8220, decode("")),
new IndexedLabel(8221, decode("")),
new IndexedLabel(8222, decode("")),
new IndexedLabel(8224, decode("")),
new IndexedLabel(8225, decode("")),
new IndexedLabel(8226, decode("")),
new IndexedLabel(8228, decode("")),
new IndexedLabel(8229, decode("")),
new IndexedLabel(8230, decode("")),
new IndexedLabel(8236, decode("")),
new IndexedLabel(8237, decode("")),
new IndexedLabel(8238, decode("")),
new IndexedLabel(8240, decode("")),
new IndexedLabel(8242, decode("")),
new IndexedLabel(8243, decode("")),
new IndexedLabel(8249, decode("")),
new IndexedLabel(8250, decode("")),
new IndexedLabel(8252, decode("")),
new IndexedLabel(8260, decode("")),
new IndexedLabel(8304, decode("")),

new IndexedLabel(8308, decode("")),
new IndexedLabel(8309, decode("")),
new IndexedLabel(8310, decode("")),
new IndexedLabel(8311, decode("")),
new IndexedLabel(8312, decode("")),
new IndexedLabel(8313, decode("")),
new IndexedLabel(8317, decode("")),
new IndexedLabel(8318, decode("")),

new IndexedLabel(8319, decode("")), 
 new IndexedLabel(8320, decode("")),
 new IndexedLabel(8321, decode("")),
 new IndexedLabel(8322, decode("")),
 new IndexedLabel(8323, decode("")),
 new IndexedLabel(8324, decode("")),
 new IndexedLabel(8325, decode("")),
 new IndexedLabel(8326, decode("")),
 new IndexedLabel(8327, decode("")),
 new IndexedLabel(8328, decode("")),
 new IndexedLabel(8329, decode("")),
 new IndexedLabel(8333, decode("")),
 new IndexedLabel(8334, decode("")),
new IndexedLabel(8353, decode("")),
new IndexedLabel(8355, decode("")),
new IndexedLabel(8356, decode("")),
new IndexedLabel(8359, decode("")),
new IndexedLabel(8362, decode("")),
new IndexedLabel(8363, decode("")),
new IndexedLabel(8364, decode("")),
new IndexedLabel(8453, decode("")),
new IndexedLabel(8465, decode("")),
new IndexedLabel(8467, decode("")),
new IndexedLabel(8470, decode("")),
new IndexedLabel(8472, decode("")),
new IndexedLabel(8476, decode("")),
new IndexedLabel(8478, decode("")),
new IndexedLabel(8482, decode("")),
new IndexedLabel(8486, decode("")),
new IndexedLabel(8494, decode("")),
new IndexedLabel(8501, decode("")),
new IndexedLabel(8531, decode("")),
new IndexedLabel(8532, decode("")),
new IndexedLabel(8539, decode("")),
new IndexedLabel(8540, decode("")),
new IndexedLabel(8541, decode("")),
new IndexedLabel(8542, decode("")),
new IndexedLabel(8592, decode("")),
new IndexedLabel(8593, decode("")),
new IndexedLabel(8594, decode("")),
new IndexedLabel(8595, decode("")),
new IndexedLabel(8596, decode("")),
new IndexedLabel(8597, decode("")),
new IndexedLabel(8616, decode("")),
new IndexedLabel(8629, decode("")),
new IndexedLabel(8656, decode("")),

new IndexedLabel(8657, decode("")),
new IndexedLabel(8658, decode("")),
new IndexedLabel(8659, decode("")),

new IndexedLabel(8660, decode("")), 

new IndexedLabel(8704, decode("")),
new IndexedLabel(8706, decode("")),
new IndexedLabel(8707, decode("")),
new IndexedLabel(8709, decode("")),
new IndexedLabel(8710, decode("")),
new IndexedLabel(8711, decode("")),
new IndexedLabel(8712, decode("")),
new IndexedLabel(8713, decode("")),
new IndexedLabel(8715, decode("")),
new IndexedLabel(8719, decode("")),
new IndexedLabel(8721, decode("")),
new IndexedLabel(8722, decode("")),
new IndexedLabel(8725, decode("")),
new IndexedLabel(8727, decode("")),
new IndexedLabel(8729, decode("")),
new IndexedLabel(8730, decode("")),
new IndexedLabel(8733, decode("")),
new IndexedLabel(8734, decode("")),
new IndexedLabel(8735, decode("")),
new IndexedLabel(8736, decode("")),
new IndexedLabel(8743, decode("")),
new IndexedLabel(8744, decode("")),
new IndexedLabel(8745, decode("")),
new IndexedLabel(8746, decode("")),
new IndexedLabel(8747, decode("")),
new IndexedLabel(8756, decode("")),
new IndexedLabel(8764, decode("")),
new IndexedLabel(8773, decode("")),
new IndexedLabel(8776, decode("")),
new IndexedLabel(8800, decode("")),
new IndexedLabel(8801, decode("")),
new IndexedLabel(8804, decode("")),
new IndexedLabel(8805, decode("")),
new IndexedLabel(8834, decode("")),
new IndexedLabel(8835, decode("")),
new IndexedLabel(8836, decode("")),
new IndexedLabel(8838, decode("")),
new IndexedLabel(8839, decode("")),
new IndexedLabel(8853, decode("")),
new IndexedLabel(8855, decode("")),
new IndexedLabel(8869, decode("")),
new IndexedLabel(8901, decode("")),
new IndexedLabel(8962, decode("")),
new IndexedLabel(8976, decode("")),
new IndexedLabel(8992, decode("")),
new IndexedLabel(8993, decode("")),
new IndexedLabel(9001, decode("")),
new IndexedLabel(9002, decode("")),
new IndexedLabel(9472, decode("")),
new IndexedLabel(9474, decode("")),
new IndexedLabel(9484, decode("")),
new IndexedLabel(9488, decode("")),
new IndexedLabel(9492, decode("")),
new IndexedLabel(9496, decode("")),
new IndexedLabel(9500, decode("")),
new IndexedLabel(9508, decode("")),
new IndexedLabel(9516, decode("")),
new IndexedLabel(9524, decode("")),
new IndexedLabel(9532, decode("")),
new IndexedLabel(9552, decode("")),
new IndexedLabel(9553, decode("")),
new IndexedLabel(9554, decode("")),
new IndexedLabel(9555, decode("")),
new IndexedLabel(9556, decode("")),
new IndexedLabel(9557, decode("")),
new IndexedLabel(9558, decode("")),
new IndexedLabel(9559, decode("")),
new IndexedLabel(9560, decode("")),
new IndexedLabel(9561, decode("")),
new IndexedLabel(9562, decode("")),
new IndexedLabel(9563, decode("")),
new IndexedLabel(9564, decode("")),
new IndexedLabel(9565, decode("")),
new IndexedLabel(9566, decode("")),
new IndexedLabel(9567, decode("")),
new IndexedLabel(9568, decode("")),
new IndexedLabel(9569, decode("")),
new IndexedLabel(9570, decode("")),
new IndexedLabel(9571, decode("")),
new IndexedLabel(9572, decode("")),
new IndexedLabel(9573, decode("")),
new IndexedLabel(9574, decode("")),
new IndexedLabel(9575, decode("")),
new IndexedLabel(9576, decode("")),
new IndexedLabel(9577, decode("")),
new IndexedLabel(9578, decode("")),
new IndexedLabel(9579, decode("")),
new IndexedLabel(9580, decode("")),
new IndexedLabel(9600, decode("")),
new IndexedLabel(9604, decode("")),
new IndexedLabel(9608, decode("")),
new IndexedLabel(9612, decode("")),
new IndexedLabel(9616, decode("")),
new IndexedLabel(9617, decode("")),
new IndexedLabel(9618, decode("")),
new IndexedLabel(9619, decode("")),
new IndexedLabel(9632, decode("")),
new IndexedLabel(9633, decode("")),
new IndexedLabel(9642, decode("")),
new IndexedLabel(9643, decode("")),
new IndexedLabel(9644, decode("")),
new IndexedLabel(9650, decode("")),
new IndexedLabel(9658, decode("")),
new IndexedLabel(9660, decode("")),
new IndexedLabel(9668, decode("")),
new IndexedLabel(9674, decode("")),
new IndexedLabel(9675, decode("")),
new IndexedLabel(9679, decode("")),
new IndexedLabel(9688, decode("")),
new IndexedLabel(9689, decode("")),
new IndexedLabel(9702, decode("")),
new IndexedLabel(9786, decode("")),
new IndexedLabel(9787, decode("")),
new IndexedLabel(9788, decode("")),
new IndexedLabel(9792, decode("")),
new IndexedLabel(9794, decode("")),
new IndexedLabel(9824, decode("")),
new IndexedLabel(9827, decode("")),
new IndexedLabel(9829, decode("")),
new IndexedLabel(9830, decode("")),
new IndexedLabel(9834, decode("")),
new IndexedLabel(9835, decode("")),

new IndexedLabel(63166, decode("")),
new IndexedLabel(63167, decode("")),
new IndexedLabel(63168, decode("")),
new IndexedLabel(63169, decode("")),
new IndexedLabel(63170, decode("")),
new IndexedLabel(63171, decode("")),
new IndexedLabel(63172, decode("")),
new IndexedLabel(63173, decode("")),
new IndexedLabel(63174, decode("")),
new IndexedLabel(63175, decode("")),
new IndexedLabel(63176, decode("")),
new IndexedLabel(63177, decode("")),
new IndexedLabel(63178, decode("")),
new IndexedLabel(63179, decode("")),
new IndexedLabel(63180, decode("")),
new IndexedLabel(63181, decode("")),
new IndexedLabel(63182, decode("")),
new IndexedLabel(63183, decode("")),
new IndexedLabel(63184, decode("")),
new IndexedLabel(63185, decode("")),
new IndexedLabel(63186, decode("")),
new IndexedLabel(63187, decode("")),
new IndexedLabel(63188, decode("")),
new IndexedLabel(63189, decode("")),
new IndexedLabel(63190, decode("")),
new IndexedLabel(63191, decode("")),
new IndexedLabel(63192, decode("")),
new IndexedLabel(63193, decode("")),
new IndexedLabel(63194, decode("")),
new IndexedLabel(63195, decode("")),
new IndexedLabel(63196, decode("")),
new IndexedLabel(63197, decode("")),
new IndexedLabel(63198, decode("")),
new IndexedLabel(63199, decode("")),
new IndexedLabel(63200, decode("")),
new IndexedLabel(63201, decode("")),
new IndexedLabel(63202, decode("")),
new IndexedLabel(63203, decode("")),
new IndexedLabel(63204, decode("")),
new IndexedLabel(63205, decode("")),
new IndexedLabel(63206, decode("")),
new IndexedLabel(63207, decode("")),
new IndexedLabel(63208, decode("")),
new IndexedLabel(63209, decode("")),
new IndexedLabel(63210, decode("")),
new IndexedLabel(63211, decode("")),
new IndexedLabel(63212, decode("")),
new IndexedLabel(63213, decode("")),
new IndexedLabel(63214, decode("")),
new IndexedLabel(63215, decode("")),
new IndexedLabel(63216, decode("")),
new IndexedLabel(63217, decode("")),
new IndexedLabel(63218, decode("")),
new IndexedLabel(63219, decode("")),
new IndexedLabel(63220, decode("")),
new IndexedLabel(63221, decode("")),
new IndexedLabel(63222, decode("")),
new IndexedLabel(63223, decode("")),
new IndexedLabel(63224, decode("")),
new IndexedLabel(63225, decode("")),
new IndexedLabel(63226, decode("")),
new IndexedLabel(63227, decode("")),
new IndexedLabel(63228, decode("")),
new IndexedLabel(63229, decode("")),
new IndexedLabel(63230, decode("")),
new IndexedLabel(63231, decode("")),
new IndexedLabel(63265, decode("")),
new IndexedLabel(63268, decode("")),
new IndexedLabel(63270, decode("")),
new IndexedLabel(63280, decode("")),
new IndexedLabel(63281, decode("")),
new IndexedLabel(63282, decode("")),
new IndexedLabel(63283, decode("")),
new IndexedLabel(63284, decode("")),
new IndexedLabel(63285, decode("")),
new IndexedLabel(63286, decode("")),
new IndexedLabel(63287, decode("")),
new IndexedLabel(63288, decode("")),
new IndexedLabel(63289, decode("")),
new IndexedLabel(63295, decode("")),
new IndexedLabel(63328, decode("")),
new IndexedLabel(63329, decode("")),
new IndexedLabel(63330, decode("")),
new IndexedLabel(63331, decode("")),
new IndexedLabel(63332, decode("")),
new IndexedLabel(63333, decode("")),
new IndexedLabel(63334, decode("")),
new IndexedLabel(63335, decode("")),
new IndexedLabel(63336, decode("")),
new IndexedLabel(63337, decode("")),
new IndexedLabel(63338, decode("")),
new IndexedLabel(63339, decode("")),
new IndexedLabel(63340, decode("")),
new IndexedLabel(63341, decode("")),
new IndexedLabel(63342, decode("")),
new IndexedLabel(63343, decode("")),
new IndexedLabel(63344, decode("")),
new IndexedLabel(63345, decode("")),
new IndexedLabel(63346, decode("")),
new IndexedLabel(63347, decode("")),
new IndexedLabel(63348, decode("")),
new IndexedLabel(63349, decode("")),
new IndexedLabel(63350, decode("")),
new IndexedLabel(63351, decode("")),
new IndexedLabel(63352, decode("")),
new IndexedLabel(63353, decode("")),
new IndexedLabel(63354, decode("")),
new IndexedLabel(63393, decode("")),
new IndexedLabel(63394, decode("")),
new IndexedLabel(63400, decode("")),
new IndexedLabel(63407, decode("")),
new IndexedLabel(63412, decode("")),
new IndexedLabel(63416, decode("")),
new IndexedLabel(63423, decode("")),
new IndexedLabel(63456, decode("")),
new IndexedLabel(63457, decode("")),
new IndexedLabel(63458, decode("")),
new IndexedLabel(63459, decode("")),
new IndexedLabel(63460, decode("")),
new IndexedLabel(63461, decode("")),
new IndexedLabel(63462, decode("")),
new IndexedLabel(63463, decode("")),
new IndexedLabel(63464, decode("")),
new IndexedLabel(63465, decode("")),
new IndexedLabel(63466, decode("")),
new IndexedLabel(63467, decode("")),
new IndexedLabel(63468, decode("")),
new IndexedLabel(63469, decode("")),
new IndexedLabel(63470, decode("")),
new IndexedLabel(63471, decode("")),
new IndexedLabel(63472, decode("")),
new IndexedLabel(63473, decode("")),
new IndexedLabel(63474, decode("")),
new IndexedLabel(63475, decode("")),
new IndexedLabel(63476, decode("")),
new IndexedLabel(63477, decode("")),
new IndexedLabel(63478, decode("")),
new IndexedLabel(63480, decode("")),
new IndexedLabel(63481, decode("")),
new IndexedLabel(63482, decode("")),
new IndexedLabel(63483, decode("")),
new IndexedLabel(63484, decode("")),
new IndexedLabel(63485, decode("")),
new IndexedLabel(63486, decode("")),
new IndexedLabel(63487, decode("")),
new IndexedLabel(63717, decode("")),
new IndexedLabel(63718, decode("")),
new IndexedLabel(63719, decode("")),
new IndexedLabel(63720, decode("")),
new IndexedLabel(63721, decode("")),
new IndexedLabel(63722, decode("")),
new IndexedLabel(63723, decode("")),
new IndexedLabel(63724, decode("")),
new IndexedLabel(63725, decode("")),
new IndexedLabel(63726, decode("")),
new IndexedLabel(63727, decode("")),
new IndexedLabel(63728, decode("")),
new IndexedLabel(63729, decode("")),
new IndexedLabel(63730, decode("")),
new IndexedLabel(63731, decode("")),
new IndexedLabel(63732, decode("")),
new IndexedLabel(63733, decode("")),
new IndexedLabel(63734, decode("")),
new IndexedLabel(63735, decode("")),
new IndexedLabel(63736, decode("")),
new IndexedLabel(63737, decode("")),
new IndexedLabel(63738, decode("")),
new IndexedLabel(63739, decode("")),
new IndexedLabel(63740, decode("")),
new IndexedLabel(63741, decode("")),
new IndexedLabel(63742, decode("")),
new IndexedLabel(64256, decode("")),
new IndexedLabel(64257, decode("")),
new IndexedLabel(64258, decode("")),
new IndexedLabel(64259, decode("")),
new IndexedLabel(64260, decode("")),
new IndexedLabel(64287, decode("")),
new IndexedLabel(64298, decode("")),
new IndexedLabel(64299, decode("")),
new IndexedLabel(64309, decode("")),
new IndexedLabel(64331, decode("")),

	};

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the caller in
	 * exportPage needs no try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// Deliberately obfuscated strings
	private static String decode(String code) {
	// XOR the string with a sequence of keys tied to the position.
		char s[] = code.toCharArray();
		// Each char is XORed with one of five key values chosen by position modulo 5; XOR with the
		// same key restores the input, so the routine is its own inverse and keeps the length.
		char encryptKey;
		for (int i = 0, end = s.length; i < end; i++) {
			// Example: position 7 uses 7 % 5 = 2, the '/' key.
			switch (i % 5) {
				case 0: encryptKey = '$'; break;
				case 1: encryptKey = (char)2; break;
				case 2: encryptKey = '/'; break;
				case 3: encryptKey = '#'; break;
				case 4:
				default: encryptKey = 't'; break;
			}
			s[i] = (char)(s[i] ^ encryptKey);
		}
		return new String(s);
	}
}
