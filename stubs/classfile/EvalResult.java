package classfile;

// Stand-in: the value of an expression, and whether it was more than a literal
public class EvalResult {
	public Object value;
	public boolean needsLabel;
}
