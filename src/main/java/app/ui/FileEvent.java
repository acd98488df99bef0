package app.ui;

import java.util.EventObject;

/**
 * Indicates some kind of file operation.
 */
public class FileEvent 
    extends EventObject
{
    private java.io.File file;

    /**
     * Construct a FileEvent object.
     *
     * @param source  who sent the event
     * @param file  the file that triggered the event 
     */
    public FileEvent(Object source, java.io.File file)
    {
	super(source);
	this.file = file;
    }

    /**
     * Return the file object passed along with the operation.
     */
    public java.io.File getFile()
    {
	return file;
    }
}
