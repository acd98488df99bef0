/*
 * One index record: its text, its keyword strings, and char data that ArchiveOwner uses as a
 * sorted mark list. toString returns text, so ToStringComparator orders entries by text.
 */
package app.find;

public class SearchEntry
{
    public String text;
    public String[] keywords;
    public char[] data;

    /**
     * Uses text as the only keyword.
     */
    public SearchEntry(String text, char[] data)
    {
        this(text, new String[] {text}, data);
    }

    public SearchEntry(String text, String[] keywords, char[] data)
    {
        this.text = text;
        this.keywords = keywords;
        this.data = data;
    }

    public String toString()
    {
        return text;
    }
}
