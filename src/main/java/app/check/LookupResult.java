package app.check;

/**
 * A location read from an output line: file, url or class, and a range of lines and columns.
 */
class LookupResult {
	String fileName;
	String url;
	String className;
	int startLine;
	int startColumn;
	int endLine;
	int endColumn;
}
