package app.check;

// A file's path and the token kinds of its text, in order (FileChecker's similarity report)
public class Fragment {
	public String path;
	public char[] tokens;
}
