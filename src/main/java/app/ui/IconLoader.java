package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.io.File;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * An icon class that allows dynamically resizng icons.
 */
public class IconLoader
    extends ImageIcon
 {
    private static File imageDir;
    private String name;
    private static HashMap cache;
    private int forcedWidth = 0;

    /**
     * Set up image directory.
     */
    public static void setImageDir(File imageDir)
    {
	IconLoader.imageDir = imageDir;
    }

    /**
     * Construct an icon from an image file.
     */
    public IconLoader(String name)
    {
	super(new File(imageDir, name).getAbsolutePath());
	this.name = name;
    }

    public String getName()
    {
	return name;
    }

    /**
     * Load an icon. Invalid icons will return <code>null</code>.
     */
    public static IconLoader load(String name)
    {
	if (cache == null)
	    cache = new HashMap();

	IconLoader i = (IconLoader)cache.get(name);
	if (i != null)
	    return i;

	i = new IconLoader(name);
	if (i.getImageLoadStatus() == MediaTracker.ERRORED)
	    return null;
	
	return i;
    }

    /**
     * Force an icon width. The width is rounded down to a multiple of
     * the image width, but at least one image width.
     */
    public void setWidth(int width)
    {
	int oldWidth = super.getIconWidth();
	this.forcedWidth = oldWidth * Math.max(1, (width / oldWidth));
    }

    // inherit javadoc
    public int getIconHeight()
    {
	if (forcedWidth > 0)
	    return forcedWidth;
	return super.getIconHeight();
    }

    // inherit javadoc
    public int getIconWidth()
    {
	if (forcedWidth > 0)
	    return forcedWidth;
	return super.getIconWidth();
    }


    // inherit javadoc 
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
	if (forcedWidth <= 0)
	{
	    super.paintIcon(c, g, x, y);
	    return;
	}

	g.drawImage(getImage(),
		    x,
		    y,
		    x + forcedWidth, y + forcedWidth,
		    0, 0, 
		    super.getIconWidth(), super.getIconHeight(),
		    null);
    }
    
    /**
     * Clear the icon cache.
     */
    public static void clearCache()
    {
	cache = null;
    }
}
