package core;

import app.ui.Settings;
import lexer.Token;

/** A file type's tokenizer: reset it on a text, then read its tokens until nextToken returns 0. */
public interface CharStream {
	public void reset(Settings settings, byte[] data, int length, String path);

	public int nextToken(Token token);
}
