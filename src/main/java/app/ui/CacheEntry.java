/*
 * Holds a display name paired with a file and sorts entries by that name without regard to case.
 * The name doubles as the text shown by toString, and the static helpers give same-package code
 * direct access to both fields.
 */
package app.ui;

import java.io.File;

/**
 * A named file entry, ordered by its name.
 */
public class CacheEntry
    implements Comparable
{
    private String name;
    private File file;
    
    /**
     * Construct an entry.
     */
    public CacheEntry(String name, File file)
    {
	this.name = name;
	this.file = file;
    }

    public String toString()
    {
	return name;
    }

    public String getName()
    {
	return name;
    }

    public File getFile()
    {
	return file;
    }

    // comparable interface
    public int compareTo(Object o)
    {
	// Any argument that is not a CacheEntry fails here with a ClassCastException.
	CacheEntry e = (CacheEntry)o;
	// Case is ignored, so "Apple" and "apple" compare as 0 and keep no fixed order between them.
	return name.compareToIgnoreCase(e.name);
    }

    static File fileOf(CacheEntry e)
    {
	return e.file;
    }

    static String nameOf(CacheEntry e)
    {
	return e.name;
    }
}
