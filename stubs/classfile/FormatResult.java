package classfile;

// Stand-in (see TextFormatter): a formatted text, zero-terminated, with a flag word per character
public class FormatResult {
	public byte[] text;
	public char[] attributes;
	public int length;
}
