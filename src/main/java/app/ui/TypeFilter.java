package app.ui;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter to make files disappear that are of the wrong type.
 */
public class TypeFilter
    extends FileFilter
{
    private int type;
    private static TypeFilter[] cache;

    private TypeFilter(int type)
    {
	this.type = type;
    }

    /**
     * Construct or get a TypeFilter for a file type.
     * 
     * @param type  the recognized file type, or a negative value to
     *              accept any file
     */
    public static TypeFilter forType(int type)
    {
	if (cache == null)
	    cache = new TypeFilter[TypeRegistry.typeCount() + 1];

	if (cache[type + 1] == null)
	    cache[type + 1] = new TypeFilter(type);

	return cache[type + 1];
    }

    /**
     * Returns true for accepted files.
     */
    public boolean accept(File f)
    {
	if ((type < 0) || DialogUtils.isRealDirectory(f))
	    return true;

	ArrayList l = RecentFiles.lookupList(DialogUtils.parentPath(f),
						  f.getName());

	if (l == null)
	    return false;

	for (int i = 0; i < l.size(); i++)
	{
	    if (((Integer)l.get(i)).intValue() == type)
		return true;
	}

	return false;
    }

    // inherit javadoc
    public String getDescription()
    {
	if (type < 0) // any
	    return decodeText("");

	return TypeRegistry.nameOf(type) + decodeText("");
    }

    public String toString()
    {
	return getDescription();
    }

    public boolean equals(Object o)
    {
	if (o == null)
	    return false;

	if (o instanceof TypeFilter)
	    return type == ((TypeFilter)o).type;

	return false;
    }

    /**
     * Get the file type this filter operates on.
     * 
     * @return the file type, negative for any
     */
    public int getType()
    {
	return type;
    }

    /**
     * Get the patterns listed for files of this type.
     */
    public String[] getPatterns()
    {
	return TypeRegistry.typeNames(type);
    }

    private static String decodeText(String text)
    {
	char[] data = text.toCharArray();
	for (int i = 0, n = data.length; i < n; i++)
	{
	    char key;
	    switch (i % 5)
	    {
	    case 0:
		key = (char)0x11;
		break;
	    case 1:
		key = 'c';
		break;
	    case 2:
		key = '5';
		break;
	    case 3:
		key = (char)0x55;
		break;
	    default:
		key = (char)0x0a;
		break;
	    }
	    data[i] = (char)(data[i] ^ key);
	}
	return new String(data);
    }

}
