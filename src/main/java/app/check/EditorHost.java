/*
 * Scrollable view of lines of bytes with a style char per byte, which Panel paints and feeds with
 * clicks. Each line lives in a Decoder whose byteBuffer holds a space marker at column 0, the
 * bytes from column 1 and a newline last, so visible columns run from 1 to outputLength - 2.
 * Search, replace, copy and painting all read the four-int selection (line1, col1, line2, col2),
 * where line1 -1 means none. Changing a line calls colorLine to reset its styles, then refresh or
 * redraw.
 */
package app.check;

import app.ui.AppDialog;
import app.ui.ClipboardSource;
import app.ui.DialogUtils;
import app.ui.RecentPaths;
import classfile.MismatchResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseWheelListener;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * Line-oriented text view: each line is a Decoder holding its bytes and their styles.
 */
public class EditorHost extends JScrollPane implements ClipboardSource {
	protected boolean selectLines;
	protected boolean editable;
	protected int displayFlags;
	/**
	 * Grows by doubling from 16 slots; only the first lineTotal entries are used.
	 */
	protected Decoder[] lineData = new Decoder[16];
	protected Model caret;
	private int lineTotal;
	private int[] selection = {-1, 0, -1, 0};
	private JPopupMenu popup;
	final Panel view = new Panel(this);
	private static Font font = new Font("Monospaced", Font.PLAIN, 12);
	private static int mode;
	private int saveIndex;

	public EditorHost(Object owner) {
		setViewportView(view);
		caret = createMarker();
		addMouseWheelListener((MouseWheelListener) Proxy.newProxyInstance(
			MouseWheelListener.class.getClassLoader(),
			new Class[] {MouseWheelListener.class}, new ProxyHandler(caret)));
	}

	void showPopup(int x, int y) {
		if (popup != null)
			popup.show(view, x, y);
	}

	// a click selects the line; a double click opens its source
	protected void lineClicked(int line, int clicks) {
		if (line < 0 || line >= lineTotal)
			return;
		// The end column getLineLength - 1 is exclusive in getText, so the selection covers the
		// bytes but not the closing newline.
		Model.setSelectionRange(caret, line, false, false);
		if (clicks == 2 && this instanceof Selection)
			((Selection) this).loadImage(line);
	}

	public void setPopupMenu(JPopupMenu menu) {
		popup = menu;
	}

	public void setMenuHandler(JPopupMenu menu) {
		setPopupMenu(menu);
	}

	public void focusView() {
		view.requestFocus();
	}

	public void focus() {
		focusView();
	}

	static int lineHeight() {
		return font.getSize() + 3;
	}

	int lineAt(int y) {
		return y / lineHeight();
	}

	public void refresh() {
		FontMetrics fm = view.getFontMetrics(font);
		int width = 0;
		// outputLength counts the marker and newline too, so the width allows two columns beyond
		// the longest text.
		for (int i = 0; i < lineTotal; i++)
			width = Math.max(width, lineData[i].outputLength * fm.charWidth('m'));
		view.setPreferredSize(new Dimension(width + 8, lineTotal * lineHeight()));
		view.revalidate();
		redraw();
	}

	protected void redraw() {
		view.repaint();
	}

	// marks up every line again; repaints when a line's marks changed
	public void redrawAll() {
		MismatchResult result = new MismatchResult();
		boolean changed = false;
		for (int i = 0; i < lineTotal; i++) {
			findMismatch(i, result);
			// The base findMismatch sets position to 0, so any non-empty text repaints unless a
			// subclass reports -1.
			changed |= result.position >= 0;
		}
		if (changed)
			redraw();
	}

	protected boolean findMismatch(int line, MismatchResult result) {
		colorLine(line);
		result.position = 0;
		return false;
	}

	public void refreshView() {
		refresh();
	}

	// resets the styles of a line; subclasses mark it up
	protected boolean colorLine(int line) {
		Decoder d = lineData[line];
		for (int i = 0; i < d.charBuffer.length; i++)
			d.charBuffer[i] = 0;
		return true;
	}

	protected Decoder createLineData() {
		return new Decoder(this);
	}

	protected Model createMarker() {
		return new Model(this);
	}

	public int getLineTotal() {
		return lineTotal;
	}

	public boolean isEmpty() {
		return lineTotal == 0;
	}

	public int getLineLength(int line) {
		return lineData[line].outputLength;
	}

	// adds a line of bytes; the first byte is the line's marker, the last its end
	protected int addLine(byte[] b, int off, int len) {
		if (lineTotal == lineData.length) {
			Decoder[] nd = new Decoder[lineTotal * 2];
			System.arraycopy(lineData, 0, nd, 0, lineTotal);
			lineData = nd;
		}
		Decoder d = createLineData();
		// A line of bytes ab becomes {' ', 'a', 'b', '\n'} with outputLength 4.
		d.byteBuffer = new byte[len + 2];
		d.charBuffer = new char[len + 2];
		d.byteBuffer[0] = ' ';
		System.arraycopy(b, off, d.byteBuffer, 1, len);
		d.byteBuffer[len + 1] = '\n';
		d.outputLength = len + 2;
		lineData[lineTotal++] = d;
		colorLine(lineTotal - 1);
		return lineTotal - 1;
	}

	public void removeLines(int first, int last) {
		int n = last - first + 1;
		System.arraycopy(lineData, last + 1, lineData, first, lineTotal - last - 1);
		for (int i = lineTotal - n; i < lineTotal; i++)
			lineData[i] = null;
		lineTotal -= n;
		clearSelection();
		refresh();
	}

	public void clear() {
		lineData = new Decoder[16];
		lineTotal = 0;
		clearSelection();
		refresh();
	}

	public void select(int line1, int col1, int line2, int col2, boolean scroll) {
		selection = new int[] {line1, col1, line2, col2};
		// The caret follows the start line, which writeBytes starts from when nothing is selected.
		caret.caret = line1;
		if (scroll)
			scrollToLine(line1);
		redraw();
	}

	public void clearSelection() {
		selection = new int[] {-1, 0, -1, 0};
		redraw();
	}

	public int[] getSelectionRange() {
		return selection;
	}

	public void insertText(byte[] b, int len) {
		insertData(b, null, len, false);
	}

	public void selectAll() {
		// Column 1 skips the marker and the end column is outputLength, so getText takes the last
		// newline too.
		if (lineTotal > 0)
			select(0, 1, lineTotal - 1, getLineLength(lineTotal - 1), false);
	}

	public void scrollToLine(int line) {
		view.scrollRectToVisible(new Rectangle(0, line * lineHeight(), 1, lineHeight()));
	}

	public void showLine(int line, int mode) {
		scrollToLine(line);
		redraw();
	}

	// the bytes and styles from (line1, col1) to (line2, col2)
	public TextBuffer getText(int line1, int col1, int line2, int col2, int mask, int flags) {
		TextBuffer tb = new TextBuffer(this);
		int size = 0;
		// The buffers are sized by the full outputLength of each line, an upper bound; tb.length
		// counts the bytes actually copied.
		for (int i = line1; i <= line2; i++)
			size += lineData[i].outputLength;
		tb.bytes = new byte[size];
		tb.chars = new char[size];
		for (int i = line1; i <= line2; i++) {
			Decoder d = lineData[i];
			// Inner lines run from column 1 to their end, newline included, so lines ab and c
			// taken whole give ab\nc\n, length 5.
			int from = (i == line1) ? col1 : 1;
			int to = (i == line2) ? Math.min(col2, d.outputLength) : d.outputLength;
			if (to > from) {
				System.arraycopy(d.byteBuffer, from, tb.bytes, tb.length, to - from);
				for (int j = from; j < to; j++)
					tb.chars[tb.length++] = (char) (d.charBuffer[j] & ~mask);
			}
		}
		tb.enabled = true;
		return tb;
	}

	// the selection, or all the text when nothing is selected
	public TextBuffer getTextBuffer(Component c) {
		if (selection[0] >= 0)
			return getText(selection[0], selection[1], selection[2], selection[3], 0, 0);
		// With no lines, the range 0..-1 makes getText loop over nothing and return an empty
		// buffer.
		if (lineTotal == 0)
			return getText(0, 0, -1, 0, 0, 0);
		return getText(0, 1, lineTotal - 1, getLineLength(lineTotal - 1), 0, 0);
	}

	public Transferable getContents() {
		TextBuffer tb = getTextBuffer(this);
		return new TextSelectionTransfer(tb.bytes, tb.chars, tb.length,
			new String(tb.bytes, 0, tb.length));
	}

	public void release() {
	}

	public void copy() {
		RecentPaths.setOwner(this);
	}

	// asks which kind of the clipboard's data to paste
	public void pasteSpecial(Transferable t, boolean overwrite) {
		AppDialog dialog = new AppDialog((java.awt.Frame) null, true);
		JList list = new JList(new String[] {"Text", "Styled text", "Data"});
		list.setSelectedIndex(0);
		JButton ok = new JButton("OK");
		ok.addActionListener(new ListChoiceListener(this, list, t, overwrite, dialog));
		dialog.getContentPane().add(list);
		dialog.getContentPane().add(ok, java.awt.BorderLayout.SOUTH);
		dialog.pack();
		dialog.setVisible(true);
	}

	// pastes plain text (mode 1), the styled data (mode 2) or the markup (mode 3)
	static void importTransfer(EditorHost host, Transferable t, int mode, boolean overwrite) {
		try {
			EncodedData2 data = null;
			// Each special mode is tried only when the transfer offers its flavor; otherwise data
			// stays null and plain text without styles is pasted.
			if (mode == 2 && t.isDataFlavorSupported(TextSelectionTransfer.objectFlavor))
				data = (EncodedData2) t.getTransferData(TextSelectionTransfer.objectFlavor);
			else if (mode == 3 && t.isDataFlavorSupported(TextSelectionTransfer.encryptedFlavor))
				data = MarkupParser.getInstance().parseStream(
					(InputStream) t.getTransferData(TextSelectionTransfer.encryptedFlavor));
			if (data == null) {
				byte[] b = DialogUtils.encodeString((String) t.getTransferData(DataFlavor.stringFlavor));
				host.insertData(b, null, b.length, overwrite);
			} else {
				host.insertData(data.bytes, data.chars, data.length, overwrite);
			}
		} catch (Exception e) {
			// Any failure, such as a missing flavor or a failed parse, is shown to the user rather
			// than thrown.
			DialogUtils.showError(host, e.toString());
		}
	}

	// adds the given bytes as lines; overwrite replaces the text
	protected void insertData(byte[] b, char[] styles, int len, boolean overwrite) {
		if (overwrite)
			clear();
		int start = 0;
		for (int i = 0; i <= len; i++)
			if (i == len || b[i] == '\n') {
				// A newline always ends a line, even an empty one, but the bytes after the last
				// newline are added only if there are some: a\n\nb gives a, an empty line and b;
				// a\n gives just a; empty input gives no line.
				if (i > start || i < len) {
					int line = addLine(b, start, i - start);
					// Styles are copied from column 1 after addLine, whose colorLine call would
					// otherwise reset them.
					if (styles != null)
						System.arraycopy(styles, start, lineData[line].charBuffer, 1, i - start);
				}
				start = i + 1;
			}
		refresh();
	}

	// finds the bytes after the caret (before it with flag 1) and selects them
	public boolean writeBytes(byte[] pattern, int flags) {
		int n = lineTotal;
		// The search starts at the selection's first line, or the caret line when nothing is
		// selected.
		int from = (selection[0] >= 0) ? selection[0] : caret.caret;
		for (int k = 0; k < n; k++) {
			int line = ((flags & 1) != 0) ? (from - 1 - k + 2 * n) % n
				: (from + ((selection[0] >= 0) ? 1 : 0) + k) % n;
			// Only the first match in each line counts, and a match cannot cross lines.
			int col = indexOf(lineData[line], pattern);
			if (col >= 0) {
				select(line, col, line, col + pattern.length, true);
				return true;
			}
		}
		return false;
	}

	private static int indexOf(Decoder d, byte[] pattern) {
		return indexOf(d, pattern, 1);
	}

	private static int indexOf(Decoder d, byte[] pattern, int start) {
		// Stopping at outputLength - 1 keeps a match off the closing newline, start 1 keeps it off
		// the marker, and an empty pattern never matches.
		for (int i = start; i + pattern.length <= d.outputLength - 1; i++) {
			int j = 0;
			while (j < pattern.length && d.byteBuffer[i + j] == pattern[j])
				j++;
			if (j == pattern.length && pattern.length > 0)
				return i;
		}
		return -1;
	}

	// replaces the selection, within one line, by the bytes
	public void writeLog(byte[] b, int len) {
		if (!editable || selection[0] < 0 || selection[0] != selection[2])
			return;
		Decoder d = lineData[selection[0]];
		// to is kept below outputLength so the newline survives: in " abcd\n", replacing columns 2
		// to 4 (bc) by XYZ gives " aXYZd\n", 6 - 2 + 3 = 7 bytes.
		int from = selection[1], to = Math.min(selection[3], d.outputLength - 1);
		byte[] nb = new byte[d.outputLength - (to - from) + len];
		System.arraycopy(d.byteBuffer, 0, nb, 0, from);
		System.arraycopy(b, 0, nb, from, len);
		System.arraycopy(d.byteBuffer, to, nb, from + len, d.outputLength - to);
		d.byteBuffer = nb;
		// The line's styles are rebuilt from zero, so earlier marks on it are lost.
		d.charBuffer = new char[nb.length];
		d.outputLength = nb.length;
		colorLine(selection[0]);
		select(selection[0], from, selection[0], from + len, false);
	}

	// replaces the selection by the second bytes, then finds the first again
	public void writeChunk(byte[] pattern, int plen, byte[] b, int len, int flags) {
		writeEntryAt(pattern, plen, b, len, flags);
	}

	public boolean writeEntryAt(byte[] pattern, int plen, byte[] b, int len, int flags) {
		// writeLog leaves the inserted bytes selected, so the search then resumes on the lines
		// after the edited one.
		if (selection[0] >= 0)
			writeLog(b, len);
		return writeBytes(pattern, flags);
	}

	// underlines every place the bytes stand
	public void writeBlock(byte[] pattern, int len, int flags) {
		for (int line = 0; line < lineTotal; line++) {
			Decoder d = lineData[line];
			// Matches may overlap, as each search resumes one column after the last hit; len, not
			// the pattern length, sets how many styles get bit 0x800, which paintLines draws as an
			// underline.
			for (int col = indexOf(d, pattern); col >= 0; col = indexOf(d, pattern, col + 1))
				for (int i = col; i < col + len; i++)
					d.charBuffer[i] |= 0x800;
		}
		redraw();
	}

	public void clearUsage() {
		redrawAll();
	}

	public void flush() {
		redraw();
	}

	public boolean canUndo() {
		return false;
	}

	public void setIndex(int index) {
		saveIndex = index;
	}

	public TextBuffer getBuffer(int index) {
		return getText(0, 1, lineTotal - 1, lineTotal == 0 ? 0 : getLineLength(lineTotal - 1), 0, 0);
	}

	static int getMode() {
		return mode;
	}

	static void setMode(int m) {
		mode = m;
	}

	static Method scrollTypeMethod() throws NoSuchMethodException {
		return java.awt.event.MouseWheelEvent.class.getMethod("getScrollType");
	}

	static Method unitsToScrollMethod() throws NoSuchMethodException {
		return java.awt.event.MouseWheelEvent.class.getMethod("getUnitsToScroll");
	}

	static Method wheelRotationMethod() throws NoSuchMethodException {
		return java.awt.event.MouseWheelEvent.class.getMethod("getWheelRotation");
	}

	static int movePosition(EditorHost host, int position, int delta) {
		// Clamps to the existing lines: position 3 with delta -5 gives 0, and an empty text also
		// gives 0.
		return Math.max(0, Math.min(host.lineTotal - 1, position + delta));
	}

	static int pageSize(EditorHost host) {
		// Whole lines that fit in the viewport, at least 1: 300 pixels at 15 per line gives 20.
		return Math.max(1, host.getViewport().getHeight() / lineHeight());
	}

	void paintLines(Graphics g) {
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int h = lineHeight(), cw = fm.charWidth('m');
		Rectangle clip = g.getClipBounds();
		int first = clip == null ? 0 : Math.max(0, clip.y / h);
		int last = clip == null ? lineTotal - 1 : Math.min(lineTotal - 1, (clip.y + clip.height) / h);
		for (int line = first; line <= last; line++) {
			Decoder d = lineData[line];
			int y = line * h;
			if (line >= selection[0] && line <= selection[2] && selection[0] >= 0) {
				g.setColor(new Color(0xc8, 0xd8, 0xf0));
				g.fillRect(0, y, view.getWidth(), h);
			}
			// Columns 1 to outputLength - 2 are drawn, so the marker and newline never show;
			// column i sits at x = 4 + (i - 1) times the width of m.
			for (int i = 1; i < d.outputLength - 1; i++) {
				char style = d.charBuffer[i];
				int x = 4 + (i - 1) * cw;
				g.setColor(StyleTable.getColor(style & 0xF));
				g.drawString(String.valueOf(DialogUtils.byteToChar(d.byteBuffer[i])), x, y + fm.getAscent() + 1);
				if ((style & 0x800) != 0)
					g.drawLine(x, y + h - 2, x + cw, y + h - 2);
			}
		}
	}
}
