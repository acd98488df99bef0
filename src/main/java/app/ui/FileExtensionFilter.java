package app.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A filesystem filter that only accepts files with a certain kind
 * of extension.
 */
public class FileExtensionFilter 
    extends FileFilter
{
    private String extension;
    private String description;

    /**
     * Construct a file extension filter.
     *
     * @param extension  the file extension without the dot
     * @param description  a short description for the filter
     */
    public FileExtensionFilter(String extension, String description)
    {
	this.extension = "." + extension.toLowerCase();
	this.description = description;
    }

    public boolean accept(File f)
    {
	if (DialogUtils.isRealDirectory(f))
	    return true;

	return f.getName().toLowerCase().endsWith(extension);
    }

    public String getDescription()
    {
	return description;
    }

    public String toString()
    {
	return getDescription();
    }

    public String getExtension()
    {
	return extension;
    }
}
