package app.browser.panel;

import java.util.HashMap;

/**
* Creates and manages references that are unique within a session. 
*/

public class HistoryStore {

	private HashMap values = new HashMap();
	private HashMap markers = new HashMap();

	private static HistoryStore instance;
	
	
/// CONSTRUCTION ////////////////////////////////////////////////////////////////

	/**
	* Accessor. Returns the singleton instance of the object. 
	*/

	public static HistoryStore getInstance() {
		
		if (instance == null) {
			instance = new HistoryStore();
		}
		
		return instance;
	}
	

/// ACCESSORS ///////////////////////////////////////////////////////////////////
	
	/**
	* Registers the named object by its reference. 
	* 
	* @param ref   the object's reference name
	* @param object   the object to add
	*/

	public void put( String ref, Object object ) {

		values.put( ref, object );
		unmark(ref);
	}
	

	/**
	* Returns the object belonging to the named reference. May return null if
	* the object has not been found. 
	* 
	* @param ref   the object reference
	*/

	public Object get( String ref ) {
		
		return values.get( ref );
	}


	/**
	* Removes the object from the registry. 
	* 
	* @return the removed object or null, if the object has not been found
	*/

	public Object remove( String ref ) {
		
		return values.remove( ref );
	}	


	/**
	* Adds the named reference to the registry, but without adding an associated
	* object. 
	*/

	public void mark( String ref ) {
		markers.put( ref, "" );
	}

	
	/**
	* Removes a mark as set by mark(). 
	*/
	
	public void unmark( String ref ) {
		markers.remove(ref);
	}
	
	
/// NAME PROVISION ////////////////////////////////////////////////////////////
	
	/**
	* Returns an internal object name that is unique for the values and marks
	* stored in the history object. 
	* 
	* @param token   an initial reference name to make the new value unique. 
	* 	The token will be edited as required and a unique numerical suffix
	* 	will be added
	* @param additionalMark   an optional temporary reference (may be 
	* 	<code>null</code>). If passed, the returned name must also be
	* 	different from the additional mark
	*/

	public String generateUniqueName(String token, String additionalMark ) {
		
		if (token.startsWith( decodeString("") )) {
			token = token.substring(decodeString("").length());	// removes the prefix
		}

		char[] cbuf = token.toCharArray();

		int ofs = 0;
		boolean isSave = false;
		
		for (int i = 0; i < cbuf.length; i++) {

			if ((i == 0 && Character.isJavaIdentifierStart( cbuf[i] )) ||
				 (i > 0 && Character.isJavaIdentifierPart( cbuf[i] ))) {
				
				cbuf[ofs++] = cbuf[i];
				
				if (i == 0) {
					cbuf[i] = Character.toLowerCase( cbuf[i] );
				}
				
				isSave = false;
			}

			else if (! isSave) {

				cbuf[ofs++] = '_';
				isSave = true;
			}

			if (ofs > 25) break;
		}

		if (ofs > 0 && cbuf[ofs - 1] == '_') ofs--;	// removes trailing underscore

		String prefix = new String(cbuf, 0, ofs);
		int suffix = 1;

	// find a suffix so the name is not used by values, markers or the additional mark
		while (values.containsKey(prefix + "" + suffix) 
					|| markers.containsKey(prefix + "" + suffix)
					|| (additionalMark != null && additionalMark.equals(prefix + "" + suffix))
				) {

			suffix++;
		}

		return  prefix + "" + suffix;

	}
	

	/**
	* Returns <code>true</code> if the store contains the named reference, 
	* <code>false</code> otherwise. 
	* 
	* @param ref   the reference to search
	*/

	public boolean contains(String ref) {
		return values.containsKey(ref) || markers.containsKey(ref);
	}


	/**
	* Returns an object for internal reference. 
	* 
	* @param ref   the reference name of the object
	* 
	* @return the object instance (or null)
	*/

	public Object lookup(String ref) {
		return values.get( ref );
	}		
	
	
	public void clear() {
		values.clear();
		markers.clear();
	}


	private static String decodeString(String src) {

		char[] buf = src.toCharArray();
		char code;
	
		for (int i = 0; i < buf.length; i++) {
			switch (i % 5) {

				case 0: code = 82; break;
				case 1: code = 84; break;
				case 2: code = 48; break;
				case 3: code = 16; break;
				default: code = 75; break;
			}
	
			buf[i] = (char)(buf[i] ^ code);
		}
	
		return new String(buf);
	}
}

// EOF
