package app.browser.panel;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
* A transferable that can hold a text value. It exports its content as a
* plain string as well as in a private data flavor that carries a 
* <code>TextData</code> payload.  
*
* @see TextData
*/

public class TextTransferable extends StringSelection implements Transferable, ClipboardOwner {
	
	public static DataFlavor payloadFlavor = new DataFlavor( 
													new TextData().getClass(),
													decodeString(""));

	private static final int STRING_FLAVOR_INDEX = 0;
	private static final int PLAIN_FLAVOR_INDEX = 1;
	private static final int PAYLOAD_FLAVOR_INDEX = 2;

	DataFlavor[] flavors = { 
					DataFlavor.stringFlavor, 
					DataFlavor.plainTextFlavor,
					payloadFlavor	// * keep last
				};

	private TextData payload;

	private String text;


/// CONSTRUCTION //////////////////////////////////////////////////////////////

	/**
	* Constructor. Creates a transferable that contains the named text object.
	*/

	public TextTransferable(String ref) {

		super(ref);
		payload = new TextData();
		payload.text = ref;
	}
	

	/**
	* Constructor. Creates a transferable whose payload holds the reference,
	* and whose string content is the passed drag text.
	*/

	public TextTransferable(String ref, String dragText) {
		
		super(dragText);
		payload = new TextData();
		payload.text = ref;
	}	


/// INFORMATION ///////////////////////////////////////////////////////////////

// implementing Transferable
	
	/**
	* Implements <code>Transferable</code>. Returns the supported flavors.
	*
	* @return an array containing <code>DataFlavor.stringFlavor</code>,
	* 		<code>DataFlavor.plainTextFlavor</code> and <code>payloadFlavor</code>
	*/
	
	public DataFlavor[] getTransferDataFlavors() { return flavors; }


// implementing Transferable
	
	/**
	* Determines whether a particular <code>DataFlavor</code> is supported
	* by this object.
	* 
	* @param f the <code>DataFlavor</code> to check
	* @return <code>true</code> if <code>f</code> is one of the flavors
	* 		returned by <code>getTransferDataFlavors</code>, <code>false</code>
	* 		otherwise
	*/
	
	public boolean isDataFlavorSupported(DataFlavor f) {
	
		for (int i = 0; i < flavors.length; i++) {
			if (f.equals(flavors[i])) return true;
		}

		return false;
	}


/// RETRIEVING THE PAYLOAD ////////////////////////////////////////////////////
// implementing Transferable
	
	/**
	* Returns the object contained in this <code>Transferable</code> in the
	* data format given
	*
	* @param f one of the flavors returned by <code>getTransferDataFlavors</code>
	* 
	* @return the data for the requested data flavor (the <code>TextData</code>
	*	payload, a string or an input stream)
	* 
	* @exception UnsupportedFlavorException if the requested data format
	*	is not supported
	* @exception IOException if the data queried is not available or cannot
	* 	be read
	*/
	
	public synchronized Object getTransferData(DataFlavor f)
					throws UnsupportedFlavorException, IOException
	{
		if (f.equals(flavors[STRING_FLAVOR_INDEX]) ||
			 f.equals(flavors[PLAIN_FLAVOR_INDEX]))
		{
			return super.getTransferData(f);
		}

		else if (f.equals(flavors[PAYLOAD_FLAVOR_INDEX])) { return payload; }
		else throw new UnsupportedFlavorException(f);
	}


// implementing ClipboardOwner
	/**
	* Implements <code>ClipboardOwner</code>. Clears the payload.
	*/

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		payload = null;
	}


	private static String decodeString(String src) {

		char[] buf = src.toCharArray();
		char code;
	
		for (int i = 0; i < buf.length; i++) {
	
			switch (i % 5) {
	
				case 0: code = 85; break;
				case 1: code = 53; break;
				case 2: code = 48; break;
				case 3: code = 77; break;
				default: code = 33; break;
			}
	
			buf[i] = (char)(buf[i] ^ code);
		}
	
		return new String(buf);
	}
}	// end class TextTransferable
