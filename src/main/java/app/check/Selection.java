/*
 * Read-only editor view that selects whole lines, where each line's decoder holds a pattern
 * expression used to pull a source location out of the line's text. resolveRecord reads a line and
 * calls matchPattern, which caches the parsed pattern and maps its groups to lines, columns, file,
 * url or class name. colorLine and findMismatch use that result to tint lines and mark the
 * directory part of a path. loadImageAt uses it to open a DocumentWindow and then select the line.
 * redraw is held back while activateLine moves the selection, unless this view is RecentPaths'
 * owner.
 */
package app.check;

import app.ui.DialogUtils;
import app.ui.DocumentWindow;
import app.ui.RecentPaths;
import classfile.MismatchResult;

import java.io.File;

import parse.lex.TextMatcher;
import parse.lex.MatchResult;
import parse.lex.ParseException;
import parse.lex.Token;

public abstract class Selection extends EditorHost {
	/**
	 * True only while activateLine changes the selection; redraw checks it.
	 */
	private boolean updating;
	/**
	 * The line last activated, or -1 after clearCurrentLine.
	 */
	private int currentLine = -1;

	/**
	 * Flags for matchPattern. FLAG_WORD returns as soon as the pattern is found; FLAG_NUMBER
	 * locates only the path group; FLAG_SYMBOL marks the single retry on half a line.
	 */
	protected static final int FLAG_WORD = 1;
	protected static final int FLAG_NUMBER = 2;
	protected static final int FLAG_SYMBOL = 4;

	/**
	 * One shared result for matches that yield no fields; any change to its fields would show in
	 * every later caller.
	 */
	private static LookupResult EMPTY_RESULT = new LookupResult();
	/**
	 * Parsed pattern cached for patternSource; patternSplit is the dash index, which equals the
	 * number of field codes.
	 */
	public Token pattern;
	public String patternSource;
	public int patternSplit;
	private static int counter;
	protected File baseFile;
	protected String baseName;

	public Selection() {
		super(null);
		selectLines = true;
		editable = false;
		displayFlags = 0x11;
	}

	public void refresh() {
		super.refresh();
	}

	protected boolean colorLine(int line) {
		super.colorLine(line);

		LookupResult lr = resolveRecord(line, FLAG_NUMBER);
		// 9 marks a line without a record, 10 a line with one
		int lineColor = (lr == null) ? 9 : 10;
		// The color is ORed into every char of the line's buffer; when the span is marked, its
		// columns are offset by getLineStart.
		char[] charBuff = lineData[line].charBuffer;
		for (int i = 0; i < charBuff.length; i++)
			charBuff[i] |= lineColor;
		// Only a non-empty span is marked, e.g. columns 4 to 9 set 0x800 on five chars.
		if (lr != null && lr.endColumn > lr.startColumn) {
			int lineStart = getLineStart(line);
			int start = lr.startColumn, length = lr.endColumn - lr.startColumn;
			for (int i = start; i < start + length; i++)
				charBuff[lineStart + i] |= 0x800;
			return false;
		}
		return false;
	}

	protected boolean findMismatch(int line, MismatchResult result) {
		LookupResult lr = resolveRecord(line, FLAG_NUMBER);
		int lineColor = (lr == null) ? 9 : 10;
		char[] charBuff = lineData[line].charBuffer;
		// Before recoloring, the first char whose low four bits differ from the expected color is
		// recorded, or -1 if all match. E.g. low bits 10,10,9 with color 10 give 2.
		int firstMismatch = -1;
		for (int i = 0; i < charBuff.length; i++) {
			if (firstMismatch < 0 && (charBuff[i] & 0xf) != lineColor)
				firstMismatch = i;
		}
		super.colorLine(line);
		for (int i = 0; i < charBuff.length; i++)
			charBuff[i] |= lineColor;
		if (lr != null && lr.endColumn > lr.startColumn) {
			int lineStart = getLineStart(line);
			int start = lr.startColumn, length = lr.endColumn - lr.startColumn;
			for (int i = start; i < start + length; i++)
				charBuff[lineStart + i] |= 0x800;
		}
		result.position = firstMismatch;
		return false;
	}

	public void moveToLine(int line) {
		activateLine(line, 0);
	}

	/**
	 * Selects the line from column 1 to one before its end with redraw held back, then shows the
	 * line in the given mode.
	 */
	public void activateLine(int line, int mode) {
		currentLine = line;
		updating = true;
		select(line, 1, line, getLineLength(line) - 1, true);
		updating = false;
		refreshLine(line, mode);
	}

	public void clearCurrentLine() {
		clearSelection();
		currentLine = -1;
	}

	public void moveToLastLine() {
		moveCaretTo(getLineCount() - 1);
	}

	public void moveCaretTo(int line) {
		scrollToLine(line);
	}

	public void refreshLine(int line, int mode) {
		showLine(line, mode);
	}

	/**
	 * 0 when the view is empty, otherwise the total number of lines.
	 */
	public int getLineCount() {
		return (isEmpty()) ? 0 : getLineTotal();
	}

	public int getCurrentLine() {
		return currentLine;
	}

	public DocumentWindow loadImage(int line) {
		return loadImageAt(line, 0);
	}

	public DocumentWindow loadImageAt(int line, int mode) {
		// Flags 0 parse every field code, and baseName is not used as a fallback.
		LookupResult lr = resolveRecord(line, 0);
		if (lr == null)
			return null;

		FileDecoder fd = (FileDecoder)lineData[line];
		File file = fd.file;

		// A file name is opened first, relative to the line's file; if that gives no window, the
		// class name is tried next.
		if (lr.fileName != null) {
			DocumentWindow dw = DialogUtils.openFileInPaths(lr.fileName, file, lr.startLine, lr.startColumn, lr.endLine, lr.endColumn,
				true, true, (((FileDecoder)lineData[line]).recordSize + mode));
			// The decoder's index is looked up again, checking the same line first, and the line
			// is activated only if it is still found.
			line = indexOfItem(line, fd);
			if (dw != null) {
				if (line >= 0)
					activateLine(line, mode);
				return dw;
			}
		}

		// Class names holding a path separator or ':' are not tried. An open window for the class
		// is used before a path is resolved from the class name and url.
		if (lr.className != null && lr.className.indexOf(File.separatorChar) == -1 &&
			lr.className.indexOf(':') == -1) {

			String wc = DocumentWindow.findWindowForClass(lr.className);
			if (wc != null) {
				DocumentWindow dw = DialogUtils.openFileInPaths(wc, null, lr.startLine,
						lr.startColumn, lr.endLine, lr.endColumn, true, true, (((FileDecoder)lineData[line]).recordSize + mode));
				int i = indexOfItem(line, fd);
				if (dw != null && i >= 0)
					activateLine(i, mode);
				return dw;
			}
			DocumentWindow dw = DialogUtils.openFileInPaths(
				DialogUtils.resolveResourcePath(lr.className, lr.url),
				file, lr.startLine, lr.startColumn, lr.endLine, lr.endColumn,
				true, true, (((FileDecoder)lineData[line]).recordSize + mode));
			int i = indexOfItem(line, fd);
			if (dw != null && i >= 0)
				activateLine(i, mode);
			return dw;
		}
		return null;
	}

	/**
	 * Returns line if it still holds this decoder; otherwise the last index holding the same
	 * decoder object, or -1.
	 */
	private int indexOfItem(int line, Decoder data) {
		if (line < getLineTotal() && lineData[line] == data)
			return line;
		for (int i = getLineTotal() - 1; i >= 0; i--)
			if (lineData[i] == data)
				return i;
		return -1;
	}

	public abstract int getLineStart(int line);

	private String readLineText(int line) {
		TextBuffer buff = getText(line, getLineStart(line), line, getLineLength(line), 128, 0);
		return new String(buff.bytes, 0, buff.length);
	}



	protected LookupResult resolveRecord(int line, int flags) {
		// The pattern expression comes from the line's decoder; for word or number lookups on the
		// last line without one, baseName is used.
		String patternS = ((FileDecoder)lineData[line]).name;
		if ((flags & (FLAG_WORD | FLAG_NUMBER)) != 0 && patternS == null &&
				line == getLineTotal() - 1)
			patternS = baseName;
		return matchPattern(readLineText(line), patternS, flags);
	}

	// the characters before the dash tell what each group of the expression after it holds
	protected LookupResult matchPattern(String lineText, String patternExpr, int flags) {
		if (patternExpr == null)
			return null;
		boolean isWordParse = (flags & FLAG_WORD) != 0,
					isNumberParse = (flags & FLAG_NUMBER) != 0;
		TextMatcher lexer = new TextMatcher();
		// The pattern is parsed again only when the expression differs from the cached one. An
		// expression with no dash, or nothing after it, gives null.
		if (pattern == null || !patternSource.equals(patternExpr)) {
			int dash = patternExpr.indexOf('-');
			if (dash == -1 || dash + 1 == patternExpr.length())
				return null;
			String patternText = patternExpr.substring(dash + 1);
			try {
				pattern = DialogUtils.parseString(patternText);
			} catch (ParseException e) { pattern = null; }
			if (pattern == null)
				return null;
			patternSource = patternExpr;
			patternSplit = dash;
		}
		try {
			if (lexer.contains(lineText, pattern)) {
				if (isWordParse)
					return EMPTY_RESULT;
			}
		} catch (StackOverflowError e) {
			// If matching overflows the stack, it is retried once on the first half of a line of
			// at least 10 chars, e.g. 40 chars become 20; FLAG_SYMBOL prevents a second retry.
			if ((flags & FLAG_SYMBOL) == 0 && lineText.length() >= 10)
				return matchPattern(lineText.substring(0, lineText.length() / 2),
					patternExpr, flags | FLAG_SYMBOL);
			else
				return null;
		}
		MatchResult result = lexer.getResult();
		// The group count must be one more than the number of codes before the dash, e.g. codes
		// "f1" need 3.
		if (result == null || result.getGroupCount() - 1 != patternSplit)
			return null;
		LookupResult lookupResult = new LookupResult();
		// Number lookups use only the 'f' group, with a span from its start to its end minus the
		// file name, covering the directory part. E.g. "src/a/B.java" at columns 5 to 17 gives 5
		// to 11. With no 'f' code or no such group, EMPTY_RESULT is returned.
		if (isNumberParse) {
			int oi = patternSource.indexOf('f');
			if (oi >= 0 && oi < patternSplit) {
				String path = result.getGroup(oi + 1);
				if (path == null)
					return EMPTY_RESULT;
				File file = new File(path);
				String nameS = file.getName();
				lookupResult.startColumn = result.getStart(oi + 1);
				lookupResult.endColumn = result.getEnd(oi + 1) - nameS.length();
			} else
				return EMPTY_RESULT;
		} else
			for (int i = 0; i < patternSplit; i++) {
				String group = result.getGroup(i + 1);
				if (group == null)
					continue;
				char id = patternSource.charAt(i);
				switch (id) {
					case '1':
					case '2':
					case '3':
					case '4':
					try {
						int num = Integer.parseInt(group);
						if (id == '1')
							lookupResult.startLine = num;
						else
						if (id == '2')
							lookupResult.startColumn = num;
						else
						if (id == '3')
							lookupResult.endLine = num;
						else
						if (id == '4')
							lookupResult.endColumn = num;
					} catch (NumberFormatException e) { }
					break;

					case 'f':
					lookupResult.fileName = group;
					break;

					case 'u':
					lookupResult.url = group;
					break;

					case 'c':
					lookupResult.className = group;
					break;
				}
			}
		return lookupResult;
	}

	protected void redraw() {
		// Redraws are skipped while updating, unless RecentPaths names this view as its owner.
		if (!updating || RecentPaths.getOwner() == this)
			super.redraw();
	}


	protected Decoder createLineData() {
		return new FileDecoder(this);
	}

	public void setBase(File baseFile, String baseName) {
		this.baseFile = baseFile;
		this.baseName = baseName;
	}

	

	protected Model createMarker() {
		return new LineMarkerImpl(this);
	}

	static int getCounter() {
		return counter;
	}

	/**
	 * Running total shared by all instances; returns the new value, e.g. 3 plus 2 gives 5.
	 */
	static int addToCounter(int delta) {
		return counter += delta;
	}
}
