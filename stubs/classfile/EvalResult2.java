package classfile;

// Stand-in: an EvalResult that also tells whether the expression named a class or was a string literal
public class EvalResult2 extends EvalResult {
	public boolean isClass;
	public boolean isString;
}
