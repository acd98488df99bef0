/*
 * Holds a text and an int kind of 0, 1 or 2. The one-argument constructor takes the kind from a
 * prefix: it strips six or seven leading characters for kinds 1 and 2, and otherwise keeps the
 * whole text as kind 0. toString puts the prefix for the kind back in front, and equals compares
 * both kind and text.
 */
package app.ui;

/**
 * A text with a kind that is taken from an optional prefix.
 */
public class FileEntry2 {

	protected String text;
	protected int kind;

	public FileEntry2(String text, int kind) {
		this.text = text;
		this.kind = kind;
	}

	public FileEntry2(String text) {
		// Each length test demands more characters than are stripped. A text of exactly six
		// characters fails the first test and stays whole, unless the second test matches it.
		if (text.startsWith(unscramble("")) && text.length() > 6) {
			// The first six characters are dropped; for example, a 10-character text keeps its
			// last 4 characters.
			this.text = text.substring(6);
			kind = 1;
		} else if (text.startsWith(unscramble("")) && text.length() > 7) {
			this.text = text.substring(7);
			kind = 2;
		} else {
			this.text = text;
			kind = 0;
		}
	}

	public boolean isPlain() {
		return kind == 0;
	}
	
	public boolean isFirstKind() {
		return kind == 1;
	}
	
	public boolean isSecondKind() {
		return kind == 2;
	}
	
	public int getKind() {
		return kind;
	}
	
	public String toString() {
		if (isFirstKind())
			return unscramble("") + text;
		else if (isSecondKind())
			return unscramble("") + text;
		else
			return text;
	}
	
	public String getText() {
		return text;
	}
		
	public boolean equals(Object obj) {
		if (!(obj instanceof FileEntry2))
			return false;

		FileEntry2 g = (FileEntry2) obj;
		return (g.kind == kind) && g.text.equals(text);
	}

	private static String unscramble(String s) {
		char[] c = s.toCharArray();
		int n = c.length;

		for (int i = 0; i < n; i++) {
			int k = 0;

			switch (i % 5) {
				case 0:
					k = 57;
					break;

				case 1:
					k = 2;
					break;

				case 2:
					k = 57;
					break;

				case 3:
					k = 30;
					break;

				default:
					k = 127;
					break;
			}

			int index = i;
			c[index] = (char) (c[index] ^ k);
		}

		return new String(c);
	}
}
