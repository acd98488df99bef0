/*
 * A file-browsing panel: a path combo holding bookmarks, back/forward buttons with a root combo,
 * up/reload buttons with filter and view combos, and a multi-select file list. loadDirectory is
 * the central routine. It canonicalizes and lists a folder, filters and orders the entries,
 * refills the list model, and updates the root combo, the path text and the navigation history.
 * requestedDirectory (the path as asked) and currentDirectory (its canonical form) are shared by
 * most methods. The flags settingRoot, updatingPath and updatingItems are raised while combos are
 * changed from here. The static package-level accessors expose private state and methods to the
 * listener classes built in the constructor.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * A visual component for navigating local drives and selecting files or
 * folders within the filesystem.
 *
 */
public class FileBrowserPanel extends GBLPanel implements
		Changeable, Sized {
    public boolean isOpaque() {
        return false;
    }
	public FileBrowserPanel() {
		setSpacing(4);
		pathCombo = new ChoiceCombo();
		ComboItemEditor ed = new ComboItemEditor();
		pathCombo.setEditor(ed);

		// The two items added here always stay last in pathCombo; changed replaces only the
		// entries in front of them.
		pathCombo.addItem(new NamedItem(unscramble("")));
		pathCombo.addItem(new NamedItem(unscramble("")));
		pathCombo.setEditable(true);
        add(pathCombo, 34183);

		Container navRow = new Box(BoxLayout.X_AXIS);
        add(navRow, 34181);

        backButton =new ArrowButton(unscramble(""), 1);
		backButton.setMaximumSize(MAX_SIZE);
		backButton.setToolTipText(unscramble(""));
		navRow.add(backButton);
		backButton.addActionListener(actionListener);

        forwardButton = new ArrowButton(unscramble(""), 2);
		forwardButton.setMaximumSize(MAX_SIZE);
		forwardButton.setToolTipText(unscramble(""));
		navRow.add(forwardButton);
		forwardButton.addActionListener(actionListener);

        navRow.add(Box.createHorizontalStrut(4));
		rootCombo = new ChoiceCombo();
		rootCombo.setMaximumSize(MAX_SIZE);
		navRow.add(rootCombo);

		filterCombo = new ChoiceCombo();
		filterCombo.setEditable(true);
		
		int nt = TypeRegistry.typeCount();
		// Starting at -1 adds one filter entry before the per-type ones.
		for (int i = -1;  i < nt;  i++) {
			// type 6 gets no filter entry
			if (i == 6)
			    continue;
			filterCombo.addItem(TypeFilter.forType(i));
		}

		Container locationRow = new Box(BoxLayout.X_AXIS);
        add(locationRow, 34181);

        upButton = new ArrowButton(unscramble(""), 0);
		upButton.setMaximumSize(MAX_SIZE);
		upButton.setToolTipText(unscramble(""));
		locationRow.add(upButton);
		upButton.addActionListener(actionListener);

		ToolbarButton2 reloadBtn = new ToolbarButton2(this, "");
		reloadBtn.setActionCommand(unscramble(""));
		reloadBtn.setToolTipText(unscramble(""));
		locationRow.add(reloadBtn);
		reloadBtn.addActionListener(actionListener);
		reloadBtn.setMaximumSize(MAX_SIZE);
		
		// The margin is copied before it is edited, so the Insets object returned by getMargin is
		// not changed in place.
		Insets m = reloadBtn.getMargin();
		m = new Insets(m.top, m.left, m.bottom, m.right);
		m.right = m.left = 3;
		reloadBtn.setMargin(m);

        locationRow.add(Box.createHorizontalStrut(4));
		filterCombo.setMaximumSize(MAX_SIZE);
		locationRow.add(filterCombo);
		filterCombo.addItemListener(new FileFilterItemListener(this));

        locationRow.add(Box.createHorizontalStrut(4));
		viewCombo = new ChoiceCombo();
		viewCombo.addItem(unscramble(""));
		viewCombo.addItem(unscramble(""));
		viewCombo.addItem(unscramble(""));
		viewCombo.setMaximumSize(MAX_SIZE);
		locationRow.add(viewCombo);
		viewCombo.addItemListener(new ViewIndexItemListener(this));

        fileList = new JList(new DefaultListModel());

		fileList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		fileList.setCellRenderer(new HistoryCellRenderer(this));

		SelectedFilesProvider fileListListener = new SelectedFilesProvider(this);
		new ListDragSupport(fileList, fileListListener);

		rootCombo.addActionListener(new FilterIndexActionListener(this));
		pathCombo.addActionListener(actionListener);

		// Roots must be known before the first load, because loadDirectory looks up the nearest
		// root in roots.
		updateRoots();
		boolean reverted = false;

		// Load our initial directory

		if (initialDirectory != null) {
			// setInitialDirectory must run before construction to affect this step. If loading
			// that folder fails, reverted sends control to the fallback below, which loads with
			// fallBack set.
			reverted = !loadDirectory(initialDirectory, false, false, false, true);
        }

		if (initialDirectory == null || reverted) {
    		// scrollPane is still null while these loads run, so loadDirectory skips its
    		// scroll-bar handling here.
    		File initialDir = new File(System.getProperties().getProperty(unscramble(""), ""));
			loadDirectory(initialDir, true, false, false, true);
		}

		ListDoubleClickHandler mouseListener = new ListDoubleClickHandler(this);
		fileList.addMouseListener(mouseListener);

        DeleteKeyListener keyListener = new DeleteKeyListener(this);
		fileList.addKeyListener(keyListener);

		scrollPane = new JScrollPane(fileList);
        add(scrollPane, 1511);

		scrollPane.setPreferredSize(ZERO_SIZE);
		scrollPane.setMinimumSize(ZERO_SIZE);
        super.finish();
        // The combo is filled with the current bookmarks before this panel registers for later
        // bookmark changes.
        changed(bookmarks.getEntries());
        bookmarks.addListener(this);
	}

	public static void setInitialDirectory(String di) {
		initialDirectory = new File(di);
	}

	/** {@inheritDoc} */
	public Dimension getMinimumSize() {
		Dimension sup = super.getMinimumSize();
		// A zero minimum width lets the panel be squeezed horizontally without limit.
		sup.width = 0;
		return sup;
	}

	private void handleListClick(int x, int y) {
		// Nothing happens without a listener, since the popup is delivered only through listeners.
		if (listeners.size() == 0) {
			return;
		}
		int index = fileList.locationToIndex(new Point(x, y));
		if (index < 0) {
			return;
		}

		final Object[] sel;
		// A click on an unselected row shows the popup for that row alone and moves the selection
		// to it later on the event thread. A click inside the selection uses the whole selection.
		if (!fileList.isSelectedIndex(index)) {
			sel = new Object[]{ fileList.getModel().getElementAt(index) };
			SwingUtilities.invokeLater(new SelectIndexTask(this, index));
		}
		else {
			sel = fileList.getSelectedValues();
		}
		if (sel == null  ||  sel.length == 0) {
			return;
		}

		fireFilesPopup(sel, fileList, x, y);
	}

	/**
	 * Reload current contents
	 */
	public void refresh() {
	    // This clears the RecentFiles index before rereading. reload alone keeps it.
	    RecentFiles.clearIndex();
	    reload();
	}


	private void reload() {
        updateRoots();
		// Loads with push false, so history is unchanged. fallBack true moves to an ancestor if
		// the folder has disappeared.
		loadDirectory(requestedDirectory, true, false, false, false);
	}

	/**
	 * Rebuild the list of roots and the root combo box when the
	 * available roots have changed.
	 */
	public void updateRoots() {
		File[] possibles = File.listRoots();
		if (FileSystemHelper.isAvailable()) {
		    // The map is used as a set, so a root reported by both sources appears once.
		    HashMap set = new HashMap();
		    for (int i = 0;  i < possibles.length;  i++) {
		        set.put(possibles[i], possibles[i]);
		    }
		    File[] trashRoots = FileSystemHelper.getRoots();
		    for (int i = 0;  i < trashRoots.length;  i++) {
		        set.put(trashRoots[i], trashRoots[i]);
		    }
		    possibles = new File[set.size()];
		    int j = 0;
		    for (Iterator i = set.keySet().iterator();  i.hasNext();  ) {
		        possibles[j] = (File)i.next();
		        j++;
		    }

		    for (int i = 0;  i < possibles.length;  i++) {
		        // Filesystem roots are swapped for the helper's own File objects where it can
		        // create one.
		        if (FileSystemHelper.isFileSystemRoot(possibles[i])) {
		            File e = FileSystemHelper.createFile(possibles[i].getPath());
		            if (e != null) {
		                possibles[i] = e;
		            }
		        }
		    }
		}
		Arrays.sort(possibles);

		// When the sorted root set is unchanged, the combo is not rebuilt.
		if (roots != null &&  Arrays.equals(roots, possibles)) {
			return;
		}

		roots = possibles;
		if (rootCombo.getItemCount() > 0) {
			rootCombo.removeAllItems();
		}
        // Items are added in roots order, so combo index i always names roots[i], which selectRoot
        // relies on. The combo is hidden when there is only one root.
        rootCombo.setVisible(roots.length > 1);

		for (int i = 0;  i < roots.length;  i++) {
		    if (FileSystemHelper.isAvailable()) {
		        rootCombo.addItem(FileSystemHelper.getDisplayName(roots[i]));
		    }
		    else {
		        rootCombo.addItem(roots[i].getAbsolutePath());
		    }
		}
	}

	/**
	 * Change current location by doing a "cd" TO the given folder.
	 *
	 * @param dir the location to which we navigate
	 */
	public void navigateTo(File dir) {
		// Compares against the path as requested, not its canonical form.
		if (dir.equals(requestedDirectory)) {
			return;
		}
		loadDirectory(dir, true, false, false, true);
	}

	/**
   	 * If the given file is present in the current directory listing, then
   	 * scroll it into view.
   	 */
   	public void scrollToFile(File f) {
		// Relies on FileEntry4 equality, since indexOf matches a fresh entry against the list
		// entries.
		int idx = ((DefaultListModel)fileList.getModel()).indexOf(new FileEntry4(f));
		if (idx < 0) {
			return;
		}
		fileList.ensureIndexIsVisible(idx);
	}

	/**
	 * Get the directory for which the files are currently loaded,
	 * which is the directory we most recently navigated to.  It may
	 * be the case that this is not the real canonical name of the
	 * directory, if (for example) this directory represents a symbolic
	 * link.
	 */
	public File getRequestedDirectory() {
		return requestedDirectory;
	}

	/**
	 * Get the directory for loaded files.  Except for symbolic links,
	 * this is a canonical path.
	 */
	public File getCurrentDirectory() {
		return currentDirectory;
	}

	/**
	 * Load the contents of the given folder
	 */
	private boolean loadDirectory(File dir, boolean fallBack, boolean quiet, boolean refresh,
							boolean push) {
		// fallBack moves to an ancestor on failure, quiet suppresses the retry by reload, refresh
		// allows that retry, and push records the folder in history. Returns true only when the
		// folder was listed.
		File d;
		try {
			d = dir != null ? dir.getCanonicalFile() : null;
		}
		catch (IOException e) {
			// If canonicalization fails, the path is used as given.
			d = dir;
		}

		fileList.setSelectedIndices(NO_INDICES);
		// Each return path below pops the wait cursor once, to balance this push.
		MainFrame.pushWaitCursor();

		File[] files = null;
		boolean ok = d.exists();

		if (ok) {
			if (FileSystemHelper.isAvailable()) {
				files = FileSystemHelper.listFiles(d, false);
			}
			else {
				files = d.listFiles();
			}
		}

		if (!ok || files == null) {
			// navigateToAncestor loads with fallBack false, so it never re-enters itself through
			// this branch.
			if (fallBack) {
				navigateToAncestor(d);
			}
			else if (!quiet && refresh && currentDirectory != null) {
				reload();
			}
			MainFrame.popWaitCursor();
			return false;
		}

		// Accepted entries are packed into the first nsuff slots of suff.
		FileEntry4[] suff = new FileEntry4[files.length];
		int nsuff = 0;
		for (int j = 0;  j < suff.length;  j++) {
			if (fileFilter == null || fileFilter.accept(files[j])) {
				suff[nsuff++] = new FileEntry4(files[j]);
			}
		}

		int ndirs = 0;
		for (int j = 0;  j < nsuff;  j++) {
		    boolean isdir;
		    if (FileSystemHelper.isAvailable()) {
		        isdir = FileSystemHelper.isRoot(suff[j].file) ||
        			DialogUtils.isRealDirectory(suff[j].file);
            }
            else {
		        isdir =	DialogUtils.isRealDirectory(suff[j].file);
		    }

    		// Each directory is swapped to the front. For example, [a.txt, src, b.txt, lib]
    		// becomes [src, lib, b.txt, a.txt] with ndirs 2. Each part is then sorted on its own,
    		// so directories always come first.
    		if (isdir) {
				FileEntry4 temp = suff[ndirs];
				suff[ndirs] = suff[j];
				suff[j] = temp;
				ndirs++;
			}
		}

		// Directories use the entries' natural order, and files use fileComparator.
		Arrays.sort(suff, 0, ndirs);
		Arrays.sort(suff, ndirs, nsuff, fileComparator);

		// Compares the uncanonicalized argument, so a reload of the same requested path keeps its
		// scroll position.
		boolean sameDir = dir.equals(requestedDirectory);
		int scrollX = -1;
		int scrollY = -1;

        DefaultListModel model = (DefaultListModel)fileList.getModel();

		int osize = model.getSize();

		// Scroll to the top while the entries are replaced; for the same
		// directory the old position is restored afterwards.
		if (scrollPane != null  &&  nsuff < osize) {
			// The positions are saved only when the list shrinks. Otherwise scrollX and scrollY
			// stay -1 and the restore below is skipped.
			JScrollBar vbar = scrollPane.getVerticalScrollBar();
			if (vbar != null) {
				scrollY = vbar.getValue();
				vbar.setValue(0);
			}
			JScrollBar hbar = scrollPane.getHorizontalScrollBar();
			if (hbar != null) {
				scrollX = hbar.getValue();
				hbar.setValue(0);
			}
		}

		// Reuse the existing model slots, then trim the surplus.
		for (int j = 0;  j < nsuff;  j++) {
			// With 10 old rows and 4 new entries, slots 0 to 3 are overwritten and setSize(4)
			// trims the rest.
			if (j < osize) {
				model.set(j, suff[j]);
			}
			else {
				model.addElement(suff[j]);
			}
		}
		if (nsuff < osize) {
			model.setSize(nsuff);
		}

		upButton.setEnabled(getParentFile(d) != null);
		if (sameDir) {
			if (scrollPane != null) {
				JScrollBar vbar = scrollPane.getVerticalScrollBar();
				if (vbar != null  &&  scrollY >= 0) {
					// clamp to the largest value the scroll bar can hold
					int maxLegalValue = vbar.getMaximum() - vbar.getVisibleAmount();

					if (scrollY > maxLegalValue) {
						scrollY = maxLegalValue;
					}
					vbar.setValue(scrollY);
				}
				JScrollBar hbar = scrollPane.getHorizontalScrollBar();
				if (hbar != null  &&  scrollX >= 0) {
					// clamp to the largest value the scroll bar can hold
					int maxLegalValue = hbar.getMaximum() - hbar.getVisibleAmount();

					if (scrollX > maxLegalValue) {
						scrollX = maxLegalValue;
					}
					hbar.setValue(scrollX);
				}
			}
		}
		else {
			fileList.ensureIndexIsVisible(0);
		}

		requestedDirectory = dir;
		// wasSet is true only when the canonical folder differs from the previous one. Only then
		// can history grow.
		boolean wasSet = !d.equals(currentDirectory);
		currentDirectory = d;
		File root = findNearestRoot(currentDirectory);
		int i;
		for (i = 0;  i < roots.length;  i++) {
		    if (roots[i].equals(root)) {
		        break;
		    }
		}
		// If the nearest root is not among the known roots, for example a newly mounted drive, the
		// roots are rescanned.
		if (i == roots.length) {
		    updateRoots();
		}

		// Raised while the root combo is set from here; isSettingRoot exposes it.
		settingRoot = true;
		if (root != null) {
		    if (FileSystemHelper.isAvailable()) {
		        rootCombo.setSelectedItem(FileSystemHelper.getDisplayName(root));
            }
            else {
        		rootCombo.setSelectedItem(root.getAbsolutePath());
        	}
		}
		settingRoot = false;

		String path;
		if (FileSystemHelper.isAvailable()) {
	        // The helper's display name is shown unless the helper reports the location as a file.
	        if (!FileSystemHelper.isFile(requestedDirectory)) {
	            path = FileSystemHelper.getDisplayName(requestedDirectory);
	        }
	        else {
				path = requestedDirectory.getAbsolutePath();
		    }
		}
		else {
			path = requestedDirectory.getAbsolutePath();
		}

	    updatingPath = true;
		ComboItemEditor ed = (ComboItemEditor)pathCombo.getEditor();
		ed.setItemDirect(path);
		pathCombo.setToolTipText(path);
		updatingPath = false;

		if (wasSet  && push) {
			// history[historyIndex - 1] is the current entry. A folder equal to it is not pushed
			// again.
			if (historyIndex <= 0  ||
					!(history.get(historyIndex - 1).equals(currentDirectory))) {

				// When back has been used, the new folder overwrites the next slot and the forward
				// entries are dropped. For example, [A, B, C] at index 1 loading D gives [A, D] at
				// index 2.
				if (historyIndex < history.size()) {
					history.set(historyIndex, currentDirectory);
					// drop the forward history
					for (int j = history.size() - 1;  j > historyIndex;  j--) {
						history.remove(j);
					}
				}
				else {
					history.add(currentDirectory);

					// This caps history at MAX_HISTORY. With 20 entries at index 20, the add makes
					// 21, the oldest is removed, and the index ends back at 20.
					if (historyIndex >= MAX_HISTORY) {
						history.remove(0);
						historyIndex--;
					}
				}

				historyIndex++;
			}
		}

		updateNavButtons();
		MainFrame.popWaitCursor();
		return true;
	}

	private void updateNavButtons() {
		// Back needs at least one entry before the current one, and forward needs entries after
		// it.
		backButton.setEnabled(historyIndex > 1);
		forwardButton.setEnabled(historyIndex < history.size());
	}

	public void goBack() {
		if (historyIndex <= 1) {
			return;
		}
		historyIndex--;
		// Loads with push false, so history is untouched. If that folder is gone, fallBack lets
		// navigateToAncestor load a replacement with push true, and that does edit history.
		loadDirectory((File)history.get(historyIndex - 1), true, false, false, false);
	}

	public void goForward() {
		if (historyIndex >= history.size()) {
			return;
		}
		historyIndex++;
		loadDirectory((File)history.get(historyIndex - 1), true, false, false, false);
	}

	/**
	 * This tries, in order: each ancestor, the ancestors again after a root rescan, the last
	 * requested folder, the folder named by a system property, and every root. All of these use
	 * quiet loads without fallback. If every one fails, the list is emptied and the up button
	 * disabled.
	 */
	private void navigateToAncestor(File dir) {

		// Try the logical parent of this directory

		File parent = getParentFile(dir);
		if (parent == null) {
			parent = dir.getParentFile();
		}
		while (parent != null) {
			if (loadDirectory(parent, false, true, false, true)) {
				return;
			}
			parent = getParentFile(parent);
		}

		// Rescan the roots and try the logical parents again

		updateRoots();
		parent = getParentFile(dir);
		while (parent != null) {
			if (loadDirectory(parent, false, true, false, true)) {
				return;
			}
			parent = getParentFile(parent);
		}

		// Try the last place we requested

		if (requestedDirectory != null &&
				loadDirectory(requestedDirectory, false, true, false, true)) {
			return;
		}

		// Try the fallback directory

		File initialDirectory = new File(System.getProperties().getProperty(unscramble(""), ""));
		if (loadDirectory(initialDirectory, false, true, false, true)) {
			return;
		}

		// Try every available root

		for (int i = 0;  i < roots.length;  i++) {
			if (loadDirectory(roots[i], false, true, false, true)) {
				return;
			}
		}

		// Fill with empty list

		DefaultListModel model = (DefaultListModel)fileList.getModel();
		model.removeAllElements();
		upButton.setEnabled(false);
	}

	private void selectRoot(int idx) {
		if (currentDirectory == null) {
			return;
		}
		// -1, meaning no combo selection, is treated as the first root.
		if (idx == -1) {
			idx = 0;
		}
		File root = roots[idx];
		if (currentDirectory != null && root.equals(currentDirectory)) {
			return;
		}
		loadDirectory(root, true, false, false, true);
	}

	public void addSelectionListener(FileChooserCallback listener) {
		listeners.add(listener);
	}

	public void removeSelectionListener(FileChooserCallback listener) {
		listeners.remove(listener);
	}

	protected void fireFileOpened(File file, boolean allowNavigateThru) {
    	// Only when allowed, with resolveShortcuts on and a matching suffix: a shortcut that
    	// resolves to a real directory is opened in place, with push true, and listeners are not
    	// told. A shortcut that resolves to anything else is passed on as its target. If
    	// resolution returns null, the original file is passed on.
    	if (allowNavigateThru  &&  resolveShortcuts  &&
    			file.getName().endsWith(unscramble(""))) {

			String resolvedPath = FileUtil.resolveShortcut(file.getAbsolutePath());
			if (resolvedPath != null) {
				file = new File(resolvedPath);

				if (DialogUtils.isRealDirectory(file)) {
					loadDirectory(file, false, false, true, true);
					return;
				}
			}
		}

		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			((FileChooserCallback)iter.next()).fileActivated(file);
		}
	}

	protected void fireFilesOpened(Object[] files) {
		// The caller's array is converted in place from FileEntry4 elements to File objects; any
		// other element type fails the cast.
		for (int i = 0;  i < files.length;  i++) {
			files[i] = ((FileEntry4)files[i]).file;
		}
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			((FileChooserCallback)iter.next()).filesSelected(files);
		}
	}

	protected void fireFilesPopup(Object[] files, Component comp, int x, int y) {
		for (int i = 0;  i < files.length;  i++) {
			files[i] = ((FileEntry4)files[i]).file;
		}
		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			((FileChooserCallback)iter.next()).showPopupMenu(files, comp, x, y);
		}
	}

	public Object[] getSelectedFiles() {
		Object[] selection = fileList.getSelectedValues();
		// The entries are converted to File objects in the array that getSelectedValues returned.
		if (selection == null) {
			return selection;
		}

		for (int i = 0;  i < selection.length;  i++) {
			selection[i] = ((FileEntry4)selection[i]).file;
		}
		return selection;
	}

	public Object[] getSelectedEntries() {
		return fileList.getSelectedValues();
	}

	public void refreshIfAffected(File file) {
		// Matches either the requested path or its canonical form.
		if (requestedDirectory.equals(file) || currentDirectory.equals(file)) {
			refresh();
		}
	}

	public int getFilterIndex() {
		// -1 means no filter, or a filter that is not a TypeFilter.
		if (fileFilter != null && (fileFilter instanceof TypeFilter)) {
			return ((TypeFilter)fileFilter).getType();
		}
		else {
			return -1;
		}
	}

	public void setFilterIndex(int index) {
		int nf = filterCombo.getItemCount();
		// The first TypeFilter of that type is selected. If none matches, the selection is left
		// unchanged.
		for (int i = 0;  i < nf;  i++) {
			Object item = filterCombo.getItemAt(i);
			if (item instanceof TypeFilter) {
				TypeFilter choice = (TypeFilter)item;
				if (choice.getType() == index) {
					filterCombo.setSelectedItem(choice);
					return;
				}
			}
		}
	}

	public String[] getBookmarkPaths() {
		FileEntry3[] items = bookmarks.getEntries();
		String[] paths = new String[items.length];
		for (int i = 0;  i < items.length;  i++) {
			paths[i] = items[i].getValue();
		}
		return paths;
	}

	public void setBookmarkPaths(String[] paths) {
		FileEntry3[] items = new FileEntry3[paths.length];
		HashMap seen = new HashMap(paths.length);
		for (int i = 0;  i < paths.length;  i++) {
			File file = new File(paths[i]);
			String name = file.getName();
			String newName = name;
			// Repeated base names get numbers starting at 2. Three paths ending in docs are named
			// docs, docs2 and docs3.
			for (int j = 2;  seen.containsKey(newName);  j++) {
				newName = name + j;
			}
			items[i] = new FileEntry3(newName, paths[i]);
			seen.put(newName, "");
		}
		bookmarks.setEntries(items);
	}
	
	static String getFileLabel(File f) {
	    if (FileSystemHelper.isAvailable()) {
			return FileSystemHelper.getDisplayName(f);
		}
		else {		    
			return f.getName();
		}
	}
	
	private static File getParentFile(File f) {
	    if (FileSystemHelper.isAvailable()) {
			return FileSystemHelper.getParentDirectory(f);
		}
		else {
			return f.getParentFile();
		}
	}
	
	private static File findNearestRoot(File f) {
	    if (FileSystemHelper.isAvailable()) {
	        File p = f;
	        // Walks up with the helper until it reports a root. If none is found, or there is no
	        // helper, DialogUtils decides.
	        while (p != null) {
	            if (FileSystemHelper.isRoot(p)) {
	                break;
	            }
	            p = FileSystemHelper.getParentDirectory(p);
	        }
	        if (p != null) {
	            return p;
	        }
	    }
	    return DialogUtils.getRootFile(f);
	}

	public void changed(FileEntry3[] items) {
	    updatingItems = true;
	    pathCombo.setSelectedItem(null);
		// Everything in front of the two fixed items is removed. During construction the combo
		// holds only those two, so start is 0.
		int start = pathCombo.getItemCount() - 2;
		for (int i = 0;  i < start;  i++) {
			pathCombo.removeItemAt(0);
		}

		for (int i = 0;  i < items.length;  i++) {
			FileItem bmi = new FileItem(items[i].getName(), items[i].getValue());
			// Bookmarks are inserted at the front, in their given order.
			pathCombo.insertItemAt(bmi, i);
		}
		pathCombo.setSelectedIndex(0);
		pathCombo.setSelectedItem(null);
		updatingItems = false;
	}

	public String getBookmarkSelection() {
		return bookmarks.toEncodedString();
	}

	public void setBookmarkSelection(String item) {
		bookmarks.setFromEncoded(item);
	}

    public void setHighlightedFile(File newFile) {
        // While hidden, only the new file is recorded and nothing is repainted.
        if (!isShowing()) {
            previewFile = newFile;
            return;
        }
        if (previewFile == null && newFile == null) {
            return;
        }
        if (previewFile != null && previewFile.equals(newFile)) {
            return;
        }
        File previewDir = null;
        if (previewFile != null) {
            previewDir = previewFile.getParentFile();
        }
        File newDir = null;
        if (newFile != null) {
            newDir = newFile.getParentFile();
        }
        DefaultListModel flm = (DefaultListModel)fileList.getModel();
        // The old and new cells are each repainted, but only when their parent folder equals the
        // canonical current folder.
        if (currentDirectory != null &&
                currentDirectory.equals(previewDir)) {
            int pos = flm.indexOf(new FileEntry4(previewFile));
            if (pos >= 0) {
                fileList.repaint(fileList.getCellBounds(pos, pos));
            }
        }
        if (currentDirectory != null &&
                currentDirectory.equals(newDir)) {
            int pos = flm.indexOf(new FileEntry4(newFile));
            if (pos >= 0) {
                fileList.repaint(fileList.getCellBounds(pos, pos));
            }
        }
        previewFile = newFile;
    }

    /** {@inheritDoc}. */
	public double getWidthWeight() {
		return 1.0;
	}

    /** {@inheritDoc}. */
	public double getHeightWeight() {
		return 0.5;
	}
	
	public Dimension getSize3() {
	    Dimension size = getPreferredSize();
        int lastIndex = fileList.getModel().getSize();
        if (lastIndex > 0) {
            Point loc = fileList.indexToLocation(lastIndex - 1);
            // Height is the preferred height plus the bottom edge of the last cell, plus the
            // scroll pane insets plus 2. For example, 100 + 180 + 20 + 2 + 2 = 304.
            size.height += loc.y;
            Rectangle bounds = fileList.getCellBounds(lastIndex - 1, lastIndex - 1);
            size.height += bounds.getHeight();
        }
        Insets insets = scrollPane.getInsets();
        size.height += insets.top + insets.bottom + 2;
        return size;
	}

	/**
	 * The static accessors below let listener classes in this package reach private state and
	 * methods.
	 */
	static boolean isSettingRoot(FileBrowserPanel p) {
		return p.settingRoot;
	}

	static void selectRootOf(FileBrowserPanel p, int idx) {
		p.selectRoot(idx);
	}

	static FileFilter getFileFilter(FileBrowserPanel p) {
		return p.fileFilter;
	}

	static void setFileFilter(FileBrowserPanel p, FileFilter filter) {
		p.fileFilter = filter;
	}

	static JComboBox getFilterCombo(FileBrowserPanel p) {
		return p.filterCombo;
	}

	static ExtensionFileFilter getNameHolder(FileBrowserPanel p) {
		return p.nameHolder;
	}

	static void reloadDirectory(FileBrowserPanel p) {
		p.reload();
	}

	static JComboBox getPathCombo(FileBrowserPanel p) {
		return p.pathCombo;
	}

	static boolean isUpdatingItems(FileBrowserPanel p) {
		return p.updatingItems;
	}

	static boolean isUpdatingPath(FileBrowserPanel p) {
		return p.updatingPath;
	}

	static ProgressInfo getBookmarkEditor(FileBrowserPanel p) {
		return p.bookmarks;
	}

	static File getRequestedDirectoryOf(FileBrowserPanel p) {
		return p.requestedDirectory;
	}

	static File getCurrentDirectoryOf(FileBrowserPanel p) {
		return p.currentDirectory;
	}

	static boolean loadDirectoryOf(FileBrowserPanel p, File dir, boolean fallBack, boolean quiet,
							boolean refresh, boolean push) {
		return p.loadDirectory(dir, fallBack, quiet, refresh, push);
	}

	static File getNavigationParent(File f) {
		return getParentFile(f);
	}

	static FileSortComparator getFileComparator(FileBrowserPanel p) {
		return p.fileComparator;
	}

	static JList getFileList(FileBrowserPanel p) {
		return p.fileList;
	}

	static void handleListClickOf(FileBrowserPanel p, int x, int y) {
		p.handleListClick(x, y);
	}

	static File getPreviewFile(FileBrowserPanel p) {
		return p.previewFile;
	}

	static JButton getForwardButton(FileBrowserPanel p) {
		return p.forwardButton;
	}

	/**
	 * XOR each character with a repeating five-value key.
	 */
	private static String unscramble(String s) {
		char[] chars = s.toCharArray();
		int len = chars.length;
		for (int i = 0;  i < len;  i++) {
			int key;
			// The key is chosen by position modulo 5. Because XOR undoes itself, applying the
			// method twice returns the input.
			switch (i % 5) {
				case 0:
					key = 110;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 109;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}

	private JList fileList;
	private JComboBox pathCombo;
	private JButton upButton;
	private JButton backButton;
	private JButton forwardButton;
	private JComboBox rootCombo;
	/**
	 * Kept sorted and in the same order as the items in rootCombo.
	 */
	private File[] roots;
	private FileFilter fileFilter;
	private ArrayList listeners = new ArrayList();
	private JComboBox filterCombo;
	private JComboBox viewCombo;
	private JScrollPane scrollPane;
	private boolean updatingPath = false;

    private ExtensionFileFilter nameHolder = new ExtensionFileFilter("");

    private static File initialDirectory;

	private boolean settingRoot;
	private ProgressInfo bookmarks = new ProgressInfo(
		unscramble(""),
		unscramble(""),
		unscramble(""),
		2);
	private File currentDirectory;
	private File requestedDirectory;

	private static final int MAX_HISTORY = 20;

	/**
	 * Holds canonical folders. historyIndex counts the entries up to and including the current
	 * one, so 0 means empty.
	 */
	private ArrayList history = new ArrayList();
	private int historyIndex = 0;
    private ActionListener actionListener = new FileChooserActionListener(this);

	/**
	 * Lets BoxLayout stretch the controls in their rows.
	 */
	private static Dimension MAX_SIZE = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	/**
	 * Keeps the scroll pane from adding its own preferred or minimum size to the panel's.
	 */
	private static Dimension ZERO_SIZE = new Dimension(0, 0);

    public static final int FILES_ONLY = 0;
    public static final int DIRECTORIES_ONLY = 1;
    public static final int FILES_AND_DIRECTORIES = 2;
    public static final int ALL_ENTRIES = 3;
    	
	private FileSortComparator fileComparator = new FileSortComparator();
	
	private static int[] NO_INDICES = new int[0];

	/**
	 * Evaluated once, when the class loads, from a system property.
	 */
	static boolean resolveShortcuts = System.getProperties().getProperty(unscramble(""), "").startsWith(
		unscramble(""));


	private static final int NAME_SORT = 0;
	private static final int SIZE_SORT = 1;
	private static final int TYPE_SORT = 2;
	
	private boolean updatingItems;

    private File previewFile;
}
