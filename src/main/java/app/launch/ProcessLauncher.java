package app.launch;

import app.ui.MainFrame;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
* Locates a platform-specific executable and starts it in a separate process.
*/

public class ProcessLauncher {

	static String executableName;
	
	
/// LAUNCHING ///////////////////////////////////////////////////////////////////

	/**
	* Starts the executable in a new process. The command line consists of the
	* executable's path, <code>execCode</code>, <code>visMode</code>,
	* <code>propertyArg</code> and the entries of <code>cmdArgs</code>.
	* 
	* @param cmdArgs   a list of String arguments to be appended to the
	* 	command line
	* @param propertyArg   the fourth command-line argument; if null, the value
	* 	of a system property is passed instead
	* @param execCode   the second command-line argument
	* @param visMode   the third command-line argument
	* 
	* @return the new process object (or null if the program has not been
	* 	located, or the error message if the operation has failed for other 
	* 	reasons)
	*/   
	
	public static Object startProcess(
						ArrayList cmdArgs,
						String propertyArg,
						String execCode,
						int visMode 
					) {

		Runtime runtime = Runtime.getRuntime();
	
		String[] basicArgs = new String[ 
						 cmdArgs.size() + 4 
					 ];
	
		if (propertyArg == null) {
			propertyArg = System.getProperties().getProperty( decodeString(""), "" );
		}

		basicArgs[1] = execCode;
		basicArgs[2] = Integer.toString( visMode );
		basicArgs[3] = propertyArg;

		for (int i = 0; i < cmdArgs.size(); i++) {
			basicArgs[i + 4] = (String) cmdArgs.get(i);
		}
		
		File execFile = new File( MainFrame.getPluginDir(), executableName);

		if (! execFile.exists()) {
			return null;
		}

		basicArgs[0] = execFile.getPath();

		try {
			return runtime.exec( basicArgs );
		}
		catch (IOException e) {
			return e.getMessage();
		}
	}
	
	
/// UTILITIES ///////////////////////////////////////////////////////////////

	/**
	* Builds a command line text for the executable. If the executable exists,
	* the passed name is appended when it is not null.
	* 
	* @param name   the name to append, or null
	*/

	public static String buildCommandLine(String name ) {

		File fileObj = new File( MainFrame.getPluginDir(), executableName);
		String absPath = fileObj.getAbsolutePath();

		String command;
		
		if (! fileObj.exists()) {

			command = decodeString("") 
							+ absPath + decodeString("");

			if (executableName.equals( decodeString("") )) {
				command += decodeString("");
			}
			else {
				command += decodeString("");
			}
		}
		else {

			command = decodeString("")
							+ absPath + decodeString("")
							+ decodeString("");

			if (name != null) {
				command += "" + name + decodeString("");
			}

			command += decodeString("");
		}
		
		return command;
	}

	
	private static String decodeString(String src) {

		char[] buf = src.toCharArray();
		char code;
	
		for (int i = 0; i < buf.length; i++) {

			switch (i % 5) {

				case 0: code = 82; break;
				case 1: code = 91; break;
				case 2: code = 8; break;
				case 3: code = 56; break;
				default: code = 112; break;
			}
	
			buf[i] = (char)(buf[i] ^ code);
		}
	
		return new String(buf);
	}

	
	
	/// INITIALIZATION //////////////////////////////////////////////////////////
	
	static {
		
		executableName = decodeString("");
		
		String firstProperty = System.getProperties().getProperty( decodeString(""), "" );
		String secondProperty = System.getProperties().getProperty( decodeString(""), "" );
		String thirdProperty = System.getProperties().getProperty( decodeString(""), "" );

		if (secondProperty.endsWith( decodeString("") )) {
			
			if (firstProperty.equals( decodeString("") )) {
				executableName = decodeString("");
			}
			else if (firstProperty.equals( decodeString("") )) {
				executableName = decodeString("");
			}
			else if (firstProperty.startsWith( decodeString("") )) {
				executableName = decodeString("");
			}
		}

		else if (
					firstProperty.equals( decodeString("") ) &&
					secondProperty.equals( decodeString("") ) &&
					(thirdProperty.startsWith("") ||
					thirdProperty.startsWith(""))
				) {
				
			executableName = decodeString("");
		}

		else if (
					firstProperty.equals( decodeString("") ) &&
					secondProperty.equals( decodeString("") )
				) {
			executableName = decodeString("");
		}
	}
}

// EOF
