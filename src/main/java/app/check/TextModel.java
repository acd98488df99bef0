package app.check;

import app.ui.DialogUtils;
import app.ui.RecentPaths;

/**
 * The output list of a PagesPanel: each line keeps the folder and the line pattern
 * that were current when it was written.
 */
public class TextModel extends Selection {
	private boolean fixed;

	public int getLineStart(int line) {
		return 1;
	}

	public void appendText(String text, int flags) {
		appendBytes(DialogUtils.encodeString(text));
	}

	public void appendBuffer(StringBuffer buf, int flags) {
		appendText(buf.toString(), flags);
	}

	private void appendBytes(byte[] b) {
		int line = addLine(b, 0, b.length);
		FileDecoder fd = (FileDecoder) lineData[line];
		fd.file = baseFile;
		fd.name = baseName;
		colorLine(line);
		refresh();
	}

	public void moveToLastLine() {
		if (!fixed)
			super.moveToLastLine();
	}

	public void commitLine() {
		redraw();
	}

	public void setFollowTail(boolean fixed) {
		this.fixed = fixed;
	}

	public void setState(boolean fixed) {
		this.fixed = fixed;
	}

	public void unloadAll() {
		RecentPaths.clearOwner(this);
		refresh();
	}

	public void start() {
		clearSelection();
	}

	public void flush() {
		redrawAll();
	}

	public void finish() {
		refresh();
	}
}
