/*
 * Matches files by lowercased name suffix against extensions parsed from a whitespace-separated
 * pattern. setPattern rebuilds the extension array and the acceptAll flag, and accept reads both
 * on every call. Folders pass unless nothing else would, and the description is the raw pattern
 * text, bracketed when showBrackets is set.
 */
package app.ui;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter that matches files against a list of extension patterns.
 */
public class ExtensionFileFilter 
    extends FileFilter
{
    private String[] extensions;
    private String pattern;
    private boolean acceptAll;
    private boolean showBrackets;

    /**
     * Construct a file filter.
     *
     * @param pattern  whitespace-separated extension patterns
     */
    public ExtensionFileFilter(String pattern)
    {
	this(pattern, false);
    }

    /**
     * Construct a file filter.
     *
     * @param pattern  whitespace-separated extension patterns
     * @param showBrackets  if true, the description string returned will
     *                      be surrounded by brackets
     */
    public ExtensionFileFilter(String pattern, boolean showBrackets)
    {
	this.showBrackets = showBrackets;
	setPattern(pattern);
    }

    /**
     * Change the file filter pattern.
     */
    public void setPattern(String pattern)
    {
	// An unchanged pattern returns early so the array is not rebuilt. A null argument throws
	// NullPointerException here; on the first call this.pattern is still null, so any real pattern
	// goes on.
	if (pattern.equals(this.pattern))
	    return;

	this.pattern = pattern;

	StringTokenizer s = new StringTokenizer(pattern);
	int n = s.countTokens();

	extensions = new String[n];
	acceptAll = false;

	for (int i = 0; i < n; i++)
	{
	    // Each token is lowercased and then normalized. A token starting with "." is kept, a token
	    // passing the second prefix test loses its first character, and any other token gets a "."
	    // put in front, so "TXT" becomes ".txt".
	    extensions[i] = s.nextToken().toLowerCase();

	    if (extensions[i].startsWith("."))
	    {
		/* ok */
	    }
	    else if (extensions[i].startsWith(decodeText("")))
	    {
		extensions[i] = extensions[i].substring(1);
	    }
	    else
	    {
		extensions[i] = "." + extensions[i];
	    }

	    // A token equal to this decoded marker sets acceptAll, after which accept passes every
	    // file without looking at the list.
	    if (extensions[i].equals(decodeText("")))
		acceptAll = true;
	}
    }

    public boolean accept(File f)
    {
	if (acceptAll)
	    return true;

	// Real directories pass before the suffix test, so they stay visible for navigation whatever
	// the pattern.
	if (DialogUtils.isRealDirectory(f))
	    return true;

	// Both the name and the stored extensions are lowercase, so matching ignores case:
	// "README.TXT" ends with ".txt" and passes.
	String fn = f.getName().toLowerCase();

	for (int i = 0; i < extensions.length; i++)
	{
	    if (fn.endsWith(extensions[i]))
		return true;
	}

	return false;
    }

    public int extensionCount()
    {
	return extensions.length;
    }

    public String getExtension(int index)
    {
	return extensions[index];
    }

    public String getDescription()
    {
	if (showBrackets)
	    return "[" + pattern + "]";
	else
	    return pattern;
    }

    public String toString()
    {
	return getDescription();
    }

    /**
     * XORs each character with one of five fixed keys picked by its index mod 5, so the key
     * pattern repeats every five characters and applying it twice gives back the input.
     */
    private static String decodeText(String text)
    {
	char[] data = text.toCharArray();
	for (int i = 0, n = data.length; i < n; i++)
	{
	    char key;
	    switch (i % 5)
	    {
	    case 0:
		key = '[';
		break;
	    case 1:
		key = 'b';
		break;
	    case 2:
		key = 't';
		break;
	    case 3:
		key = '.';
		break;
	    default:
		key = (char)0x55;
		break;
	    }
	    data[i] = (char)(data[i] ^ key);
	}
	return new String(data);
    }
}
