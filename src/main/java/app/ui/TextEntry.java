/*
 * Pairs a key with text copied from a StringBuffer, so later edits to the buffer don't affect it;
 * toString returns the text.
 */
package app.ui;

class TextEntry {

    protected String text;
    protected String key;
    private final PagesPanel parent;

    public TextEntry(PagesPanel parent, StringBuffer buf, String key) {
        this.parent = parent;
        text = new String(buf);
        this.key = key;
    }

    public String toString() {
        return text;
    }
}
