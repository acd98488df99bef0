package app.menu;

import app.ui.MainFrame;
import app.ui.DialogUtils;
import app.ui.TypeRegistry;
import app.ui.RecentFiles;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JMenu;

public class MenuRegistry {
	
	/** The head of the list of menu definitions */
	private static MenuRegistry head;
	
	/** The title of the menu definition */
	private String title;
	
	/** The record's category */
	private int category;

	/** The list of command items */
	private AccessTag items;

	/** A link to the next object in the list */
	private MenuRegistry next;
	
	/** Static constructor that loads the menu definitions from disk if they exist */
	static {
		
		// List file in the home directory naming the definition files
		File file = new File(MainFrame.getHomeDir(), decode(""));
		
		// Try to open the list file from the home directory
		BufferedReader br = null;
		
		// Load each definition file named in the list file
		try {
			br = new BufferedReader(new FileReader(file));
			String inv;
			while ((inv = br.readLine()) != null) {
				inv = inv.trim();
				loadFile(MainFrame.getHomeDir(), inv);
			}
		} catch (IOException ioe) {
			
		}
	
		// Close the list file reader
		if (br != null) try { br.close(); } catch (IOException ioe) { }
		
		// Obtain the root directory to find the definitions directory
		File root = RecentFiles.getRootDir();
		
		// Only proceed if the root directory is known
		if (root != null) {
			
			// Generate a file for the definitions directory
			file = new File(root, decode(""));
			
			// If the definitions directory doesn't exist, create it
			if (file.exists() == false) {
				file.mkdir();
			} else {
				if (DialogUtils.isRealDirectory(file)) {
					String[] dir = file.list();
					if (dir != null) {
						
						// Enumerate definition files in this directory
						for (int i = 0; i < dir.length; i++) {
							loadFile(file, dir[i]);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Loads menus from the specified file
	 *
	 * @param root  a reference to the root directory where the file resides
	 * @param name  the name of the definition file
	 */
	private static void loadFile(File root, String name) {
		BufferedReader br = null;
		
		// Construct the file object for this type
		File file = new File(root, name);
		
		// Attempt to open the definition file for the type
		try {
			br = new BufferedReader(new FileReader(file));
		} catch (IOException ioe) {
			return;
		}
		
		// Parse entries from the reader
		parseEntries(br, TypeRegistry.typeOfName(name));
		
		// Close the reader
		try {
			br.close();
		} catch (IOException ioe) {}
	}
	
	/**
	 * Parses menu definitions from a buffered reader
	 *
	 * @param br    the buffered reader to parse
	 * @param type  the corresponding type to the data in the file
	 */
	private static void parseEntries(BufferedReader br, int type) {
		String inv = null;
		boolean skip = false;
		
		// Enumerate name/definition entries from the reader
		while (skip || (inv = readLine(br)) != null) {
			skip = false;
			if (inv.length() == 0 || inv.charAt(0) != '!') {
				continue;
			}

			// Create a new menu entry for this type
			MenuRegistry menu = new MenuRegistry();
			
			// Link the entry to the head of the list
			menu.next = head;
			head = menu;
			
			// Attempt to obtain the title of this menu
			menu.title = inv.substring(1, inv.length()).trim();
			
			// Set a default value for the title of this menu
			if (menu.title.length() == 0) {
				menu.title = new String(" ");
			}
			
			// Set the category of this menu
			menu.category = type;
			
			// Begin enumerating the items in this menu
			AccessTag item = null;

			// Enumerate remaining data records
			while ((inv = readLine(br)) != null) {
				if (inv.length() == 0) {
					continue;
				}
				
				// If this is the start of another menu, break out
				if (inv.charAt(0) == '!') {
					skip = true;
					break;
				}
				
				// If this is not the start of a menu item, proceed
				if (inv.charAt(0) != '#') {
					continue;
				}
				
				// Create a new command item
				if (item == null) {
					item = new AccessTag(null);
					menu.items = item;
				} else {
					AccessTag.setNext(item, new AccessTag(null));
					item = AccessTag.getNext(item);
				}
				
				// Store the name of the item as a kind of label
				AccessTag.setName(item, inv.substring(1, inv.length()).trim());
				
				// Ensure the item has a name assigned to it
				if (AccessTag.getName(item).length() == 0) {
					AccessTag.setName(item, new String(""));
				}
				
				// Enumerate values
				boolean start = false;
				ArrayList items = null;
				
				// Process items for this menu item
				while ((inv = readLine(br)) != null) {
					if (start == false) {
						if (inv.startsWith(decode(""))) {
							start = true;
						}
						continue;
					}
					if (inv.startsWith(decode(""))) {
						break;
					}
					if (items == null) {
						items = new ArrayList();
						AccessTag.setList(item, items);
					}
					
					// Store this item in the list
					items.add(inv);
				}
			}
		}
	}
	
	/**
	 * Reads a line from the buffered reader
	 *
	 * @param reader  the buffered reader
	 *
	 * @return a string of the line read
	 */
	private static String readLine(BufferedReader reader) {
		try {
			return reader.readLine();
		} catch (IOException ioe) {
			return null;
		}
	}

	/*=======================================================================+
	  | CONSTRUCTION FUNCTIONS                                                |
	  +=======================================================================*/
	
	/**
	 * Constructs a menu for the provided menu definition
	 *
	 * @param menu       the menu to populate with created items
	 * @param type       the type constant that corresponds to the menu
	 * @param listener   the action listener to apply to menu items
	 */
	public static void populateMenu(JMenu menu, int type, ActionListener listener) {
		
		// Recursively remove existing listeners and their menu items
		DialogUtils.removeActionListenerRecursive((JComponent) menu, listener);
		menu.removeAll();
		
		// Traverse the list of menu definitions
		MenuRegistry menus = head;
		
		// Enumerate over the list of menu definitions
		while (menus != null) {
			if (menus.category == -1 ||
				menus.category == type) {
				
				// Create the holder for items in this menu
				JMenu menuMenu = new JMenu(menus.title, true);
				menu.add(menuMenu);
				
				// Traverse the list of included items
				AccessTag items = menus.items;
				while (items != null) {
					
					// Create a menu item instance for each tag
					ClassHandler menuItem = new ClassHandler(
						AccessTag.getName(items));
					menuItem.value = AccessTag.getValue(items);
					
					// Add an action listener to the item
					menuItem.addActionListener(listener);
					
					// Add the menu item to the menu
					menuMenu.add(menuItem);
					
					// Move to the next item
					items = AccessTag.getNext(items);
				}
			}
			
			// Move to the next menu definition
			menus = menus.next;
		}
	}
	
	private static String decode(String s) {
	    char[] cs = s.toCharArray();
	    for (int i = 0, n = cs.length; i < n; i++) {
	        cs[i] ^= (i % 5) == 0 ? (int)53 : (i % 5) == 1 ? (int)82 : (i % 5) == 2 ? (int)59 : (i % 5) == 3 ? (int)51 : (int)35;
	    }
	    return new String(cs);
	}
}
