package lexer;

// A token read by a file type's tokenizer (core.CharStream.nextToken): its kind and where it stands
public class Token {
	public int type;
	public int start;
	public int length;
}
