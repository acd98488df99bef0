/*
 * Pairs a URL with a scroll offset as one history step; two entries are equal when both the
 * offsets and the URLs match.
 */
package app.find;

import java.net.URL;

class HistoryEntry
{
    public URL url;
    public int offset;

    public HistoryEntry(URL url, int offset)
    {
        this.url = url;
        this.offset = offset;
    }

    // This relies mostly on URL.equals()'s comparison algorithm.
    public boolean equals(Object o)
    {
        HistoryEntry e = (HistoryEntry)o;

        // The offset is checked first, so URL.equals, which may resolve host names, runs only when
        // the offsets agree.
        return this.offset == e.offset &&
               this.url.equals(e.url);
    }

}
