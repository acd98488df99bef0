package app.browser.panel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
* Manages drop events. Registers as a listener for the drop target and
* passes dropped objects to the drop receiver. 
*/

public class DropTargetHandler implements DropTargetListener {
	
	protected DropReceiver target;


/// CONSTRUCTION //////////////////////////////////////////////////////////////

	/**
	* Constructor. Creates a drop handler for the specified receiver.
	*/
	
	public DropTargetHandler(DropReceiver target) {

		this.target = target;
	}



/// DROP REQUEST HANDLER ////////////////////////////////////////////////////////
/**
* Accepts or rejects a drag depending on the offered flavors and actions.
*/

	private void updateDragAction(DropTargetDragEvent e) {

		if (
					e.isDataFlavorSupported(TextTransferable.payloadFlavor) == false &&
					e.isDataFlavorSupported(DataFlavor.stringFlavor) == false && 
					e.isDataFlavorSupported(DataFlavor.plainTextFlavor) == false
			) {
			
			e.rejectDrag();
		}
	
		else if (
						e.getDropAction() == DnDConstants.ACTION_LINK &&
						(e.getSourceActions() & DnDConstants.ACTION_LINK) != 0
				) {
			
			e.acceptDrag(DnDConstants.ACTION_LINK);
		}

		else if (
						(e.getSourceActions() & DnDConstants.ACTION_COPY) != 0 && 
						target.canDropAt(e.getLocation())
				) {

			e.acceptDrag(DnDConstants.ACTION_COPY);
		}
	
		else if ((e.getSourceActions() & DnDConstants.ACTION_LINK) != 0) {
			e.acceptDrag(DnDConstants.ACTION_LINK);
		}
	
		else e.rejectDrag();
	}


// implementing DropTargetListener
/**
* Implements DropTargetListener
*/
    
    public void dragEnter(DropTargetDragEvent e) { updateDragAction(e); }
    

// implementing DropTargetListener
/**
* Implements DropTargetListener
*/
    
    public void dragOver(DropTargetDragEvent e) { updateDragAction(e); }



// implementing DropTargetListener
/**
* Implements DropTargetListener
*/
    
    public void dropActionChanged(DropTargetDragEvent e) { updateDragAction(e); }
    
    
// implementing DropTargetListener
/**
* Implements DropTargetListener
*/
    
    public void dragExit(DropTargetEvent e) {}
    

// implementing DropTargetListener
/**
* Implements DropTargetListener. Passes the transferable to the receiver if
* possible. Rejects the drop if no supported flavor is offered, if the source
* does not allow copying, or if both source and drop action include
* <code>ACTION_LINK</code>.
*/	


	public void drop(DropTargetDropEvent e) {


	// accept as 'copy'
	
		if ((e.isDataFlavorSupported(
							TextTransferable.payloadFlavor) == false &&
						e.isDataFlavorSupported(DataFlavor.stringFlavor) == false &&
						e.isDataFlavorSupported(DataFlavor.plainTextFlavor) == false
					) ||
						(e.getSourceActions() & DnDConstants.ACTION_COPY) == 0 ||
					((e.getSourceActions() & DnDConstants.ACTION_LINK) != 0 &&
						(e.getDropAction() & DnDConstants.ACTION_LINK) != 0)
				) {

			e.rejectDrop();
			return;
		}
	

	// pass the content to the receiver
	
		e.acceptDrop( DnDConstants.ACTION_COPY );

		try {
	
				// * drop of the private flavor
			if (e.isDataFlavorSupported(TextTransferable.payloadFlavor)) {

				TextData t = (TextData) e.getTransferable().getTransferData(
												TextTransferable.payloadFlavor
											);

				target.dropItem(t.text, e.getLocation());

				e.dropComplete(true);
				return;
			}

				// * drop of a string
			else if (e.isDataFlavorSupported(DataFlavor.stringFlavor)) {

				String s = (String) e.getTransferable().getTransferData(
												DataFlavor.stringFlavor
											);

				target.dropText(s, e.getLocation());

				e.dropComplete(true);
				
				return;
			}


				// * drop of a plain text stream
			else {
				
				InputStream stream = (InputStream) e.getTransferable().getTransferData(
																DataFlavor.plainTextFlavor
															);

				String s = readStream(stream);
				
				if (s == null) {
					e.dropComplete(false);
				}

				else {
	
					target.dropText(s, e.getLocation());
	
					try { stream.close(); }
					catch (IOException io) {}
	
					e.dropComplete(true);
					return;		
				}
			}
		}
		
		catch (IOException io) {
			e.dropComplete(true);
		}

		catch (UnsupportedFlavorException ufe) {
			e.dropComplete(true);
		}
	}


/// UTIL ///////////////////////////////////////////////////////////////////////
	
	private String readStream(InputStream stream) {

		String encoding = DataFlavor.plainTextFlavor.getParameter( decodeString("") ).trim();
		Reader reader =  null;
		
		try {
			reader = new InputStreamReader(stream, encoding);
		}
		catch (UnsupportedEncodingException e) {
			reader = new InputStreamReader(stream);
		}
			
		StringBuffer result = new StringBuffer();
		int val;

		try
		{
			while ((val = reader.read()) >= 0) {
				if (val > 0) { result.append((char) val); }	
			}

			try { reader.close(); } catch (IOException io) {}
			
			return result.toString();
		}

		catch (IOException io) {
			try { reader.close(); } catch (IOException ignored) {}
			return null;
		}
	}


	private static String decodeString(String src) {

		char[] buf = src.toCharArray();
		char code;
	
		for (int i = 0; i < buf.length; i++) {
	
			switch (i % 5) {

				case 0: code = 90; break;
				case 1: code = 14; break;
				case 2: code = 46; break;
				case 3: code = 116; break;
				default: code = 47; break;
			}
	
			buf[i] = (char)(buf[i] ^ code);
		}
	
		return new String(buf);
	}
}

// EOF
