package classfile;

// Stand-in: where a line's text first differs from what it should be
public class MismatchResult {
	public int position;
}
