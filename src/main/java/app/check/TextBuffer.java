/*
 * Holds bytes, flag chars, a used length and an enabled flag for an owning EditorHost.
 */
package app.check;

public class TextBuffer {
	public byte[] bytes;
	public char[] chars;
	public int length;
	public boolean enabled;
	private final EditorHost owner;

	public TextBuffer(EditorHost owner) {
		this.owner = owner;
	}
}
