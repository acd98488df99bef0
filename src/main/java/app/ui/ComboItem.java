/*
 * Pairs an integer id with display text, and toString returns only the text.
 */
package app.ui;

public class ComboItem {
	public int id;
	public String text;

	public ComboItem(int id, String text) {
		this.id = id;
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
