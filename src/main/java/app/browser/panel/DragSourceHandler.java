package app.browser.panel;

import app.ui.MainFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;

/**
* Handles drag operations that start at a component. Registers as a listener
* for the drag source and provides the drag cursor. 
* 
* @see DragTextProvider
*/

public class DragSourceHandler implements DragSourceListener {

	protected String sourceName;
	protected DragTextProvider dragHandler;

	private static Method getLocationMethod = null;
	private static Cursor dragCursor = null;

	static Class dropEventClass;


		// * looks up the optional location method by reflection
	static {
	
		try {
			Class eventClass = (dropEventClass == null)
								? (dropEventClass = loadClass(decodeString(""))) 
								: dropEventClass;
	
			getLocationMethod = eventClass.getMethod( decodeString(""), (Class[]) null );
		}
		catch (Throwable e) {}
	}


/// CONSTRUCTION ////////////////////////////////////////////////////////////////

	/**
	* Constructor. Creates a drag handler for the specified component. 
	* 
	* @see DragSource
	*/
	
	public DragSourceHandler(Component window, DragTextProvider dragHandler) {

		this.dragHandler = dragHandler;

		DragSource ds = DragSource.getDefaultDragSource();
		ds.createDefaultDragGestureRecognizer(
									window,
									DnDConstants.ACTION_COPY | DnDConstants.ACTION_LINK,
									new DragGestureHandler(this)
								);
	}


/// DRAG SOURCE INTERACTION HANDLER /////////////////////////////////////////////
// implementing DragSourceListener
/**
* Implements DragSourceListener
*/

	public void dragDropEnd(DragSourceDropEvent dsde) {

		if (dsde.getDropSuccess() == false) {

			Point origin = null;

			if (getLocationMethod != null) {
	
				try {
					Object result = getLocationMethod.invoke( dsde, (Object[]) null );
					origin = (Point) result;
				}
				
				catch (Exception e) {}
			}

			MainFrame.getInstance().dockAt( sourceName, null, origin );	
		}

		sourceName = null;
	}


// implementing DragSourceListener
	public void dragEnter(DragSourceDragEvent dsde) { dragOver( dsde ); }


// implementing DragSourceListener
/**
* Implements DragSourceListener
*/

	public void dragExit(DragSourceEvent dse) {
		dse.getDragSourceContext().setCursor(null);
		dse.getDragSourceContext().setCursor(getDragCursor());
	}


// implementing DragSourceListener
/**
* Implements DragSourceListener
*/
    
	public void dragOver(DragSourceDragEvent e) {
		
		e.getDragSourceContext().setCursor(null);

		if ((e.getDropAction() & DnDConstants.ACTION_LINK) != 0) {
			e.getDragSourceContext().setCursor(getDragCursor());
		}
	
		else if ((e.getDropAction() & DnDConstants.ACTION_COPY) != 0) {
			e.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
		}
	
		else {
			e.getDragSourceContext().setCursor(getDragCursor());
		}
	}


// implementing DragSourceListener
	public void dropActionChanged(DragSourceDragEvent e) { dragOver( e ); }


/// HANDLER FACTORY /////////////////////////////////////////////////////////////

	/**
	* Creates the transferable for a drag. May be overridden to return 
	* specific instances of the transferable implementation class.
	*/

	protected TextTransferable2 createSource(String ref, String dragRepr) {

		return new TextTransferable2(ref, dragRepr);
	}


/// DRAG CURSOR CREATION //////////////////////////////////////////////////////

	/*
	* Accessor. Creates the drag cursor as required. 
	* 
	* @return the drag cursor
	*/

	protected static Cursor getDragCursor() {

		if (dragCursor != null) return dragCursor;

		Toolkit toolkit = Toolkit.getDefaultToolkit();

		Font font = new Font( decodeString(""), Font.PLAIN, 20);
		LineMetrics metrics = font.getLineMetrics( "", new FontRenderContext(null, false, false));
		int size = (int) (metrics.getHeight() + 0.5);

		if (size < 8) { size = 8; }

		Dimension bestCursorSize = toolkit.getBestCursorSize(size, size);

	// create an image of the best cursor size available, and draw into
	// a square that fits both the image and the font size
	
		Image image = new BufferedImage(
							bestCursorSize.width, bestCursorSize.height, 
							BufferedImage.TYPE_4BYTE_ABGR
						);

		Graphics2D g = (Graphics2D) image.getGraphics();

		g.setColor(new Color(0, 0, 0, 0f));
		g.fillRect( 0, 0, bestCursorSize.width, bestCursorSize.height );
		
		int usage = Math.min(bestCursorSize.width, bestCursorSize.height) - 1;

		if (size < usage) { usage = size; }

		g.setColor(Color.white);
		g.fillRect( 0, 0, usage, usage);

		g.setColor(Color.blue);
		g.drawRect( 0, 0, usage, usage);
		g.fillRect( 0, 0, usage, ((usage + 1) / 3));

		dragCursor = toolkit.createCustomCursor(
													image, new Point(usage / 2, usage / 2),
													decodeString("")
												);

		return dragCursor;
	}


/// UTILITIES //////////////////////////////////////////////////////////////////
	
	static Class loadClass(String clname) {
	
		try {
			return Class.forName(clname);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError( e.getMessage());
		}
	}
	

	private static String decodeString(String src) {

		char[] buf = src.toCharArray();
		char code;
	
		for (int i = 0; i < buf.length; i++) {

			switch (i % 5) {

				case 0: code = 55; break;
				case 1: code = 70; break;
				case 2: code = 82; break;
				case 3: code = 91; break;
				default: code = 34; break;
			}
	
			buf[i] = (char)(buf[i] ^ code);
		}
	
		return new String(buf);
	}
}	// end class DragSourceHandler

// EOF
