package app.ui;

/**
 * A place in a source: the file or class name, and a line counted from 1.
 */
public class SourceLocation {
	public String path;
	public int line;

	public SourceLocation(String path, int line) {
		this.path = path;
		this.line = line;
	}
}
