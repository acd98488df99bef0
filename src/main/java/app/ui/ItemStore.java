/*
 * Keeps CacheEntry items backed by files in one directory, with a lookup by title and a separate
 * order file. The constructor loads the items. It scans for files with the expected prefix and
 * suffix and takes each file's first line as the title. It deletes matching files that fail to
 * read, are empty or repeat a title, then sorts by the line positions in the order file. save()
 * writes the names back in list order, show and showAt manage one cached FileListDialog, and the
 * static accessors give package code the live fields.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ItemStore
{
    /**
     * Entries in display order; getItems hands out this same list object.
     */
    private ArrayList items;
    /**
     * Title-to-entry map that load uses to reject a second file with an already registered title.
     */
    private HashMap itemsByName;
    private StoreCallback listener;
    /**
     * Created on the first show or showAt call and reused by later calls.
     */
    private FileListDialog dialog;
    private File directory;

    /**
     * The fields must be assigned before load() runs, because load reads directory and fills items
     * and itemsByName.
     */
    public ItemStore(StoreCallback listener, File directory) {
    	items = new ArrayList();
    	itemsByName = new HashMap();
        this.listener = listener;
        this.directory = directory;
        load();
    }

    private void load() {
        final File[] fileList = directory.listFiles();
        
        // listFiles returns null for an unreadable or non-directory path; both that and an empty
        // directory leave the store empty.
        if (fileList == null || fileList.length == 0) return;
        // Maps each order-file line to its zero-based line index, e.g. lines X then Y give X=0 and
        // Y=1.
        HashMap ordering = new HashMap();
        
        // A missing or unreadable order file is ignored, leaving the map empty or only partly
        // filled.
        try {
            BufferedReader listReader = new BufferedReader(new FileReader(new File(directory, xorString(""))));
            int index = 0;
            String str;
            
            for (str = listReader.readLine(); str != null; str = listReader.readLine()) {
            	ordering.put(str, new Integer(index++));
            }
        }
        catch (FileNotFoundException ex) {
        }
        catch (IOException ex2) {
        }

        for (int i = 0; i < fileList.length; i++) {
        	final String fName = fileList[i].getName();
        	
            // Files without the expected prefix and suffix are skipped and never deleted.
            if (!fName.startsWith(xorString("")) 
            	|| !fName.endsWith(xorString(""))) 
            {
            	continue;
            }
            
            BufferedReader reader = null;
            // Starts true so that every path that registers no entry (an exception, an empty file
            // or a duplicate title) ends in deletion below.
            boolean wrongFile = true;
            
            try {
                reader = new BufferedReader(new FileReader(fileList[i]));
                final String itemName = reader.readLine();
                
                if (itemName != null && itemName.startsWith(""))
                {
                	// The title is the first line passed through DialogUtils.unescapeRange from
                	// index 1 to its end.
                	final String itemTitle = DialogUtils.unescapeRange(itemName, 1, itemName.length());
                    if (!itemsByName.containsKey(itemTitle)) {
                        final CacheEntry entry = new CacheEntry(itemTitle, 
                        										fileList[i]);
                        items.add(entry);
                        itemsByName.put(itemTitle, entry);
                        wrongFile = false;
                    }
                }
            }
            catch (FileNotFoundException ex3) { }
            catch (IOException ex4) { }
            
            if (wrongFile) {
            	fileList[i].delete();
            }
            // reader is still null here when opening the file failed.
            DialogUtils.closeQuietly(reader);
        }
        
        if (ordering != null) {
        	// Orders entries by their positions in the order file through ItemOrderComparator.
        	Collections.sort(items, new ItemOrderComparator(ordering));
        }
    }

    /**
     * Overwrites the order file with one item name per line in current list order, which load
     * reads back as the sort order; write errors are swallowed.
     */
    public void save() {
        try {
            final BufferedWriter orderWriter = new BufferedWriter(new FileWriter(new File(directory, xorString(""))));
            for (int i = 0; i < items.size(); i++) {
                orderWriter.write(((CacheEntry)items.get(i)).getName());
                orderWriter.newLine();
            }
            orderWriter.close();
        }
        catch (IOException ex) { }
    }

    /**
     * Builds the dialog on first use; on later calls it reuses the cached dialog and disposes it
     * after showNewEntryDialog returns.
     */
    public void show(Component parent) {
    	final Window parentWindow = DialogUtils.getWindowOrDialog(parent);
        boolean addEntry = false;
        if (dialog == null) {
            // Any owner window that is not a Frame is cast to Dialog, so parent must sit inside a
            // Frame or Dialog.
            if (parentWindow instanceof Frame) {
                dialog = new FileListDialog(this, (Frame)parentWindow);
            } else {
                dialog = new FileListDialog(this, (Dialog)parentWindow);
            }
        } else {
        	addEntry = true;
        }
        dialog.showNewEntryDialog(parent);
        if (addEntry) {
            dialog.dispose();
        }
    }

    /**
     * Repositions and shows an existing dialog; otherwise it builds one for the owner window,
     * shows it beside invoker and only then caches it.
     */
    public void showAt(Component invoker) {
    	final Window window = DialogUtils.getWindowOrDialog(invoker);
        if (dialog != null) {
            dialog.setLocationRelativeTo(invoker);
            dialog.setVisible(true);
            return;
        }
        
        FileListDialog newDialog;
        if (window instanceof Frame) {
            newDialog = new FileListDialog(this, (Frame)window);
        } else {
            newDialog = new FileListDialog(this, (Dialog)window);
        }
        newDialog.setLocationRelativeTo(invoker);
        newDialog.setVisible(true);
        dialog = newDialog;
    }

    /**
     * Returns new CacheEntry objects in list order, built from each stored entry's name and file,
     * rather than the stored entries.
     */
    public CacheEntry[] getItemsArray() {
    	final CacheEntry[] result = new CacheEntry[items.size()];
        for (int i = 0; i < items.size(); i++) {
        	final CacheEntry oldEntry = (CacheEntry)items.get(i);
            result[i] = new CacheEntry(CacheEntry.nameOf(oldEntry), 
            						   CacheEntry.fileOf(oldEntry));
        }
        return result;
    }

    /**
     * Package-level accessors that return the live fields, not copies.
     */
    static ArrayList getItems(ItemStore aStore) {
        return aStore.items;
    }

    static StoreCallback getListener(ItemStore aStore) {
        return aStore.listener;
    }

    static HashMap getItemsByName(ItemStore aStore) {
        return aStore.itemsByName;
    }

    static File getDirectory(ItemStore aStore) {
        return aStore.directory;
    }

    /**
     * Stores the given dialog, which may replace the cached one, and returns it.
     */
    static FileListDialog setDialog(ItemStore aStore, FileListDialog aDialog) {
        return aStore.dialog = aDialog;
    }

    /**
     * XORs each character with a key that cycles through five fixed characters by index mod 5;
     * applying it twice gives back the input.
     */
    private static String xorString(String str) {
    	char[] data = str.toCharArray();
    	int n = data.length;
    	
    	for (int i = 0; i < n; i++) {
    		int key = -1;
    		switch (i % 5) {
    			case 0:
    				key = (int)'\r';
    				break; 	
    			case 1:
    				key = (int)'5';
    				break;  	 	
    			case 2:
    				key = (int)'p';
    				break;		
    			case 3:
    				key = (int)'X';	
    				break;	
    			default:
    				key = (int)'\031';	 
    		}
    		data[i] = (char)(data[i] ^ key);
    	}
    	
    	return new String(data);
    }
}
