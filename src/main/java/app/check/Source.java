/*
 * Output pane that appends bytes at its end: insert splits them at newlines, adds each finished
 * line and passes its text to every listener whose pattern it contains, and keeps the trailing
 * unfinished bytes in pending, shown as an open last line. The next insert removes that line and
 * joins pending with the new bytes, so a line arriving in pieces is shown and reported once.
 * flushEdit reports the open line and closes it; undo removes the lines added since the last
 * insert or insertText.
 */
package app.check;

import app.ui.Check3Item;
import app.ui.DialogUtils;
import app.ui.RecentPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import parse.lex.TextMatcher;
import parse.lex.Token;

/**
 * The text of a NotesPanel: output is inserted at its end, and each finished line is
 * shown to the listeners whose pattern it matches.
 */
public class Source extends Selection {
	public static final int DEFAULT = 0;
	private int source = DEFAULT;
	private ArrayList listeners = new ArrayList();
	private byte[] pending = new byte[0];
	private boolean open;
	private int startIndex;
	private int undoMark = -1;
	private boolean wordWrap;
	private boolean autoIndent;

	public int getLineStart(int line) {
		return 1;
	}

	protected Decoder createLineData() {
		return new RangeDecoder(this);
	}

	// adds bytes at the end, an unfinished last line kept open for the next call;
	// true for the first text of an empty pane
	public boolean insert(byte[] b, int len, int flags) {
		if (len <= 0)
			return false;
		boolean first = isEmpty();
		if (open)
			removeLines(getLineTotal() - 1, getLineTotal() - 1);
		undoMark = getLineTotal();
		// Example: after ab the open line shows ab; inserting c\nd removes it, adds and reports
		// abc, and leaves d open.
		byte[] all = new byte[pending.length + len];
		System.arraycopy(pending, 0, all, 0, pending.length);
		System.arraycopy(b, 0, all, pending.length, len);
		int start = 0;
		for (int i = 0; i < all.length; i++)
			if (all[i] == '\n') {
				addLine(all, start, i - start);
				notifyListeners(new String(all, start, i - start));
				start = i + 1;
			}
		pending = new byte[all.length - start];
		System.arraycopy(all, start, pending, 0, pending.length);
		open = pending.length > 0;
		if (open)
			addLine(pending, 0, pending.length);
		refresh();
		moveToLastLine();
		return first;
	}

	private void notifyListeners(String line) {
		for (int i = 0; i < listeners.size(); i++) {
			Notifier n = (Notifier) listeners.get(i);
			Token p = n.getConnection();
			// A fresh matcher per listener; listeners without a pattern are skipped and
			// handleCommand's result is ignored.
			TextMatcher m = new TextMatcher();
			if (p != null && m.contains(line, p))
				n.handleCommand(m.getResult());
		}
	}

	// ends the open line
	public void flushEdit() {
		if (open)
			notifyListeners(new String(pending));
		pending = new byte[0];
		open = false;
	}

	public void clear() {
		super.clear();
		pending = new byte[0];
		open = false;
		startIndex = 0;
		undoMark = -1;
	}

	// pastes the clipboard's text when no text is given
	public void insertText(String s, char style, boolean overwrite) {
		if (!editable)
			return;
		// With no text, custom clipboard data goes through pasteSpecial, otherwise the clipboard's
		// plain text is inserted.
		if (s == null && RecentPaths.getCustomData() != null) {
			pasteSpecial(RecentPaths.getContents(), overwrite);
			return;
		}
		if (s == null)
			s = RecentPaths.getText();
		if (s == null)
			return;
		undoMark = getLineTotal();
		byte[] b = DialogUtils.encodeString(s);
		char[] styles = new char[b.length];
		// Every inserted byte gets the same style.
		java.util.Arrays.fill(styles, style);
		insertData(b, styles, b.length, overwrite);
	}

	public void undo() {
		if (undoMark >= 0 && undoMark < getLineTotal())
			removeLines(undoMark, getLineTotal() - 1);
		undoMark = -1;
	}

	public int getItemCount() {
		return getLineCount();
	}

	public int getStartIndex() {
		return startIndex;
	}

	public Check3Item getItem(int i) {
		if (i < 0 || i >= getLineTotal())
			return null;
		return loadImage(i);
	}

	public void writeTo(OutputStream os) {
		TextBuffer tb = getText(0, 1, getLineTotal() - 1,
			isEmpty() ? 0 : getLineLength(getLineTotal() - 1), 0, 0);
		// An IOException from the stream is swallowed, so callers get no error.
		try {
			os.write(tb.bytes, 0, tb.length);
			os.flush();
		} catch (IOException e) { }
	}

	public void saveFile(File f, String enc) {
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
				writeTo(bytes);
				// With no encoding the stored bytes are written as is; otherwise they are decoded
				// by DialogUtils and re-encoded in enc.
				if (enc == null) {
					out.write(bytes.toByteArray());
				} else {
					out.write(DialogUtils.decodeBytes(bytes.toByteArray()).getBytes(enc));
				}
			} finally {
				// The stream is closed even when writing fails, and any IOException, including an
				// unknown encoding name, is shown in an error dialog.
				out.close();
			}
		} catch (IOException e) {
			DialogUtils.showError(this, e.getMessage());
		}
	}

	public void addListener(Notifier l) {
		listeners.add(l);
	}

	public void removeListener(Notifier l) {
		listeners.remove(l);
	}

	public void setWordWrap(boolean b) {
		wordWrap = b;
	}

	public void setAutoIndent(boolean b) {
		autoIndent = b;
	}

	public void setEditable(boolean b) {
		editable = b;
	}

	public void setSource(int source) {
		this.source = source;
		flushEdit();
	}

	public void clearCache() {
		redrawAll();
	}

	public void initialize() {
		clearSelection();
	}

	public void applySettings() {
		redrawAll();
	}

	public void updateDisplay() {
		refresh();
	}
}
