/*
 * Wraps JFileChooser in its own ChooserDialog, with an accessory row of icon buttons, an optional
 * file-type combo, a path label and an optional status line. The constructor picks the title and
 * approve-button text from the TYPE_ constant, then builds the dialog and the accessory;
 * subclasses append rows through getPanel. Filters, the type combo and the selected file are kept
 * in step: setFileFilter refills the combo, and getSelectedFile appends the combo's selected item
 * to a name without a dot. The addingFilter and suppressComboSync flags stop these hooks while a
 * filter is being registered or a file is being set.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

public class FileChooser extends JFileChooser implements ActionListener {
    private JDialog dialog;
    private JComboBox fileTypeBox;
    /**
     * The TYPE_ constant given to the constructor; the Swing dialog type itself is always set to
     * CUSTOM_DIALOG.
     */
    private int dialogType;
    /**
     * Set only by one of the toggle commands in actionPerformed and read back through
     * getIncludeHidden; nothing else in this class uses it.
     */
    private boolean includeHidden = false;
    /**
     * Created by addCustomFilterRow; the text field added there is the only JTextField that
     * reaches the first branch of actionPerformed.
     */
    private ExtensionFileFilter customFilter;
    /**
     * When non-null, the type combo shows only this name and populateFilterCombo leaves the combo
     * untouched.
     */
    private String filterName;
	private Object userData;
	
    /**
     * Keeps a file name the user typed across a directory change: the text is read before the move
     * and, if the superclass cleared the field, selected again as a child of the new folder.
     */
    public void setCurrentDirectory(File folder) {

        File currDir = getCurrentDirectory();
        // Returning early for the same folder skips canonicalizing, the typed-name restore and the
        // label update.
        if (currDir != null && currDir.equals(folder))
            return;

        String pendingText = null;
        FileChooserUI ui = getUI();
        if (ui != null && ui instanceof BasicFileChooserUI) {
            pendingText = ((BasicFileChooserUI)ui).getFileName();
            // An empty name counts as nothing typed.
            if (pendingText.length() == 0)
                pendingText = null;
        }

        // Canonicalizing resolves relative parts and links so equal folders compare equal on the
        // next call; if it fails, the folder is used as given.
        try {
            if (folder != null)
                folder = folder.getCanonicalFile();
        } catch (IOException ex) { }

        try {
            super.setCurrentDirectory(folder);
            // A name containing a double quote is not restored as one file, since the Swing file
            // name field shows several selected names in quotes.
            if (pendingText != null && pendingText.indexOf('\"') == -1) {
                String newText = ((BasicFileChooserUI)ui).getFileName();
                if (newText == null || newText.length() == 0) {
                    setSelectedFile(new File(folder, pendingText));
                }
            }
        } catch (NullPointerException ex) {
            // fall back to the file system root above the directory named by the property
            File file = new File(System.getProperties().getProperty(decodeString(""), ""));
               // Climbs parents until getParentFile returns null, so file ends as the root of the
               // path named by the property.
               while ((folder = file.getParentFile()) != null) {
                   file = folder;
                }
               super.setCurrentDirectory(file);
           }
        // pathLabel is still null while the constructors run, because they call
        // setCurrentDirectory before the label is built.
        if (pathLabel != null)
            updatePathLabel();
       }

    /**
     * Ignores null and any file whose kind, directory or not, the current selection mode does not
     * allow.
     */
    public void setSelectedFile(File file) {
        if (file == null)
            return;

        if ((DialogUtils.isRealDirectory(file) && !isDirectorySelectionEnabled()) ||
            (!DialogUtils.isRealDirectory(file) && !isFileSelectionEnabled()))
            return;

        // While the superclass stores the file and notifies listeners, this flag makes
        // getSelectedFile return the file unchanged instead of adding an extension from the type
        // combo.
        suppressComboSync = true;
        super.setSelectedFile(file);
        suppressComboSync = false;
    }

public boolean getIncludeHidden() {
	return includeHidden;
}

/**
 * One listener serves the custom filter field, the accessory toggles and the accessory buttons;
 * the source's class picks the branch and the action command picks the action.
 */
public void actionPerformed(ActionEvent event) {
	String command = event.getActionCommand();
	Object source = event.getSource();

    if (source instanceof JTextField) {
        // Pressing Enter in the field applies the typed pattern to the custom filter, makes that
        // filter current and rescans so the listing reflects it.
        customFilter.setPattern(((JTextField)source).getText());
        setFileFilter(customFilter);
		rescanCurrentDirectory();
		repaint();
    } else if (source instanceof JToggleButton) {
        // One toggle command sets file hiding to the opposite of this state; the other stores the
        // state in includeHidden.
        boolean isSelected = ((JToggleButton)event.getSource()).isSelected();
		//different options having same listener
                if (command.equals(decodeString("")))
                    setFileHidingEnabled(!isSelected);
                else if (command.equals(decodeString("")))
                    includeHidden = isSelected;
    } else if (source instanceof JButton) {
        // One command rescans the current folder; the other moves to the working directory
        // reported by MainFrame.
        if (command.equals(decodeString(""))) {
			rescanCurrentDirectory();
        } else if (command.equals(decodeString(""))) {
            setCurrentDirectory(MainFrame.getWorkingDirectory());
        }
    }
}


    /**
     * Chooser kinds passed to the constructor; each picks the title, approve-button text, mnemonic
     * and tooltip, and TYPE_SAVE and TYPE_CUSTOM also get the file-type combo.
     */
    public static final int TYPE_OPEN = 0;
    public static final int TYPE_SAVE = 1;
    public static final int TYPE_CUSTOM = 2;
    public static final int TYPE_FOLDER = 3;
    public static final int TYPE_SELECT = 4;
    public static final int TYPE_BROWSE = 5;
    public static final int TYPE_SUBMIT = 6;
    public static final int TYPE_ALL = 7;

	/**
	 * These values equal the two bits the constructor tests in selectionOptions.
	 */
	public static final int SELECTION_FILES = 1;
	public static final int SELECTION_DIRECTORIES = 1 << 1;
	
    private JLabel pathLabel;
	private JLabel statusLabel;
/**
 * Time of the last showStatus call; it and the status label are reachable through the static
 * accessors below.
 */
private long lastStatusTime;
/**
 * True when no Frame or Dialog ancestor was found for the owner.
 */
private boolean parentless;
	/**
	 * The accessory's button row; subclasses add their own rows to it through getPanel.
	 */
	GBLPanel panel;
	/**
	 * True only while resizeAccessory swaps the accessory and repacks the dialog.
	 */
	private boolean resizingAccessory;

/**
 * Zero insets, shared with subclasses, so icon and radio buttons carry no extra padding.
 */
protected static Insets buttonMargin = new Insets(0, 0, 0, 0);

    /**
     * Convenience constructors: a missing title becomes empty, packUiComponents becomes bit 1 of
     * selectionOptions, and a missing filter name becomes null.
     */
    public FileChooser(int type, Component owner) {
        this(type, owner, "");
    }

    public FileChooser(int type, Component owner, boolean packUiComponents) {
        this(type, owner, "", packUiComponents ? 1 : 0);
    }

    public FileChooser(int type, Component owner, String title) {
        this(type, owner, title, 0);
    }

    public FileChooser(int type, Component owner, String title, int selectionOptions) {
		this(type, owner, title, selectionOptions, null);
	}

    public FileChooser(int type, Component parent, String title, int selectionOptions, String filterName) {
        // Climbs to the nearest Frame or Dialog so the dialog gets a window owner; any other
        // container, window or not, is passed over.
        while (parent != null && !(parent instanceof Frame) && !(parent instanceof Dialog))
            parent = parent.getParent();
        parentless = parent == null;



		this.filterName = filterName;
		
        boolean showMaximizeButton = true;
        // Bit 1 adds the second toggle button; bit 2 adds the status line further down.
        boolean packUiCompoments = ((selectionOptions & 1) != 0);

		dialogType = type;
	
		// The Swing dialog type is always custom because this class shows its own dialog; the
		// chooser kind is kept in dialogType.
		setDialogType(CUSTOM_DIALOG);

		setFileHidingEnabled(false);
		
		// Starts in the directory named by a system property.
		String homedir = System.getProperties().getProperty(FileChooser.decodeString(""), "");
		setCurrentDirectory(new File(homedir));

        String dialogTitle = null;
        // TYPE_OPEN is tested by a separate if, so it never reaches the chain below; a type
        // outside the constants keeps a null title and the default approve text.
        if (type == TYPE_OPEN) {
            dialogTitle = FileChooser.decodeString("") + title;
                setApproveButtonText(FileChooser.decodeString(""));
            setApproveButtonMnemonic('O');
            setApproveButtonToolTipText(FileChooser.decodeString(""));
        }
			
        if (type==TYPE_SUBMIT)
        {
            dialogTitle = FileChooser.decodeString("") + title;
            setApproveButtonText(FileChooser.decodeString(""));
            setApproveButtonMnemonic('C');
            setApproveButtonToolTipText(FileChooser.decodeString(""));
        } else if (type == TYPE_SAVE) {
            dialogTitle = FileChooser.decodeString("") + title + FileChooser.decodeString("");
            setApproveButtonText(FileChooser.decodeString(""));
            setApproveButtonMnemonic('S');
            setApproveButtonToolTipText(FileChooser.decodeString(""));
        } else if (type == TYPE_CUSTOM) {			
            dialogTitle = FileChooser.decodeString("") + title;
            setApproveButtonText(FileChooser.decodeString(""));
            setApproveButtonMnemonic('r');
            setApproveButtonToolTipText(FileChooser.decodeString(""));
        } else if (type == TYPE_FOLDER) {
			dialogTitle = FileChooser.decodeString("") + title + "";
            setApproveButtonText(FileChooser.decodeString(""));
            setApproveButtonMnemonic('A');
            setApproveButtonToolTipText(FileChooser.decodeString(""));
        } else if (type == TYPE_SELECT) {
			dialogTitle = FileChooser.decodeString("");
			setApproveButtonText(FileChooser.decodeString(""));
			setApproveButtonMnemonic('T');
			setApproveButtonToolTipText(FileChooser.decodeString(""));
		} else if (type == TYPE_BROWSE) {
			dialogTitle = FileChooser.decodeString("");
			setApproveButtonText(FileChooser.decodeString(""));
			setApproveButtonMnemonic('G');
			setApproveButtonToolTipText(FileChooser.decodeString(""));
		} else if (type == TYPE_ALL) {
			dialogTitle = FileChooser.decodeString("");
			setApproveButtonText(FileChooser.decodeString(""));
			setApproveButtonMnemonic('S');
			setApproveButtonToolTipText(FileChooser.decodeString(""));
		}
		


        // After the climb, a non-null parent that is not a Frame must be a Dialog; a null parent
        // takes the Frame branch, since casting null succeeds.
        if (parent != null && !(parent instanceof Frame))
            dialog = new ChooserDialog(this, (Dialog)parent, dialogTitle, false);
        else
            dialog = new ChooserDialog(this, (Frame)parent, dialogTitle, false);

		

        GBLPanel buttonRow = new GBLPanel();

        // This toggle starts pressed; its state, like that of the other toggle, reaches
        // actionPerformed together with its action command.
        JToggleButton visibleButton = new JToggleButton(IconLoader.load(decodeString("")), true);
			visibleButton.setActionCommand(decodeString(""));
			visibleButton.setToolTipText(decodeString(""));
			visibleButton.setMargin(buttonMargin);
			visibleButton.addActionListener(this);
		
            buttonRow.add(visibleButton, showMaximizeButton ? 1304 : 25);
        
        if (packUiCompoments) {
            JToggleButton dotButton = new JToggleButton(IconLoader.load(decodeString("")), false);
            dotButton.setActionCommand(decodeString(""));
            dotButton.setToolTipText(decodeString(""));
            dotButton.setMargin(buttonMargin);
            dotButton.addActionListener(this);
            
            buttonRow.add(dotButton, showMaximizeButton ? 1432 : 1049);
        }
        
        JButton parentButton = new JButton(IconLoader.load(decodeString("")));
            parentButton.setToolTipText(decodeString(""));
			parentButton.setActionCommand(decodeString(""));
			parentButton.addActionListener(this);
			parentButton.setMargin(buttonMargin);

            buttonRow.add(parentButton, showMaximizeButton ? 1432 : 25);

			
        JButton homeButton = new JButton(IconLoader.load(decodeString("")));
			homeButton.setToolTipText(decodeString(""));
			homeButton.setActionCommand(decodeString(""));
			homeButton.addActionListener(this);
	        homeButton.setMargin(buttonMargin);

            buttonRow.add(homeButton, showMaximizeButton ? 1176 : 25);

        // showMaximizeButton is fixed to true here, so the spacer is always added and the first
        // constraint of each pair above is the one used.
        if (showMaximizeButton)
            buttonRow.add(new JPanel(false), 177);
        

        // Only save and custom choosers get the type combo; for other kinds fileTypeBox stays
        // null, so setFilterName must only be called on these two kinds.
        if (type == TYPE_SAVE || type == TYPE_CUSTOM) {
            buttonRow.addLabel(decodeString(""), 34329);
            fileTypeBox = new ChoiceCombo();
			// Applying the constructor's filter name before the combo is placed either fixes its
			// single entry or leaves it empty for setFileFilter to fill.
			setFilterName(this.filterName);
            buttonRow.add(fileTypeBox, 32793);
        
		}
        panel = buttonRow;
        BorderlessScrollPane accessoryPane = new BorderlessScrollPane(this, buttonRow);
            accessoryPane.setBorder(null);
            accessoryPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        setAccessory(accessoryPane);
		
		Container con =  dialog.getContentPane();
		con.setLayout(new BorderLayout());
		con.add(this);
		
		pathLabel = new PanelLabel(this);
		// Fills the label for the starting folder, which the earlier setCurrentDirectory calls
		// skipped while the label was null.
		updatePathLabel();
			pathLabel.setBorder(BorderFactory.createLoweredBevelBorder());
			con.add(pathLabel);
		
        // Bit 2 of selectionOptions builds the status line that showStatus writes to; without it
        // showStatus does nothing.
        if ((selectionOptions & 2) != 0) {
            statusLabel = new JLabel(" ");
			statusLabel.setBorder(BorderFactory.createLoweredBevelBorder());
			con.add(statusLabel);
			addMouseMotionListener(new IdleClearMouseListener(this));
        }
    }

	public GBLPanel getPanel() {
		return panel;
	}

	/**
	 * Replaces the combo's items with the single name, or leaves it empty for null; a non-null
	 * name also stops setFileFilter from refilling the combo. Needs fileTypeBox, so only save and
	 * custom choosers may call it.
	 */
	public void setFilterName(String name) {
		if (fileTypeBox.getItemCount() > 0)
			fileTypeBox.removeAllItems();

		this.filterName = name;

		if (this.filterName != null) {
			fileTypeBox.addItem(this.filterName);
			fileTypeBox.setSelectedItem(this.filterName);
		}

	}

	/**
	 * Appends a spacer, a label and a pattern field to the accessory, and registers a custom
	 * extension filter that the field edits; each call adds another row and replaces customFilter.
	 */
	public void addCustomFilterRow() {
		GBLPanel sl = getPanel();
		sl.add(DialogUtils.createMinSizePanel(), 457);
		sl.addLabel(decodeString(""), 33817);
		JTextField ft = new CompactTextField();
		sl.add(ft, 33819);
		customFilter = new ExtensionFileFilter("", true);
		addChoosableFilterSafely(customFilter);
		ft.addActionListener(this);
		sl.finish();
	}

    /**
     * Measures how much height the accessory needs beyond the slot a blank placeholder gets, and
     * grows the dialog by that amount at its current width.
     */
    private void resizeAccessory() {
        resizingAccessory = true;
        JComponent accessory = getAccessory();
            setAccessory(new JPanel(false));
        dialog.pack();
        // Both sizes are taken with the placeholder packed in: the placeholder's slot and the
        // whole dialog.
        Dimension size1 = getAccessory().getSize();
        Dimension size2 = dialog.getSize();
        setAccessory(accessory);
        dialog.pack();
        Dimension preferred = accessory.getPreferredSize();
        // Example: a placeholder slot 10 high, an accessory preferring 60 and a dialog 400 high
        // give a new height of 450; if the accessory fits, the repacked size stands.
        if (preferred.height > size1.height) {
            size2.height += preferred.height - size1.height;
            size2.width = dialog.getWidth();
            dialog.setSize(size2);
        }
        resizingAccessory = false;
    }

	/**
	 * JFileChooser.addChoosableFileFilter also calls setFileFilter with the new filter; the flag
	 * makes the override drop that call, so the current filter and the type combo stay as they
	 * were.
	 */
	public void addChoosableFilterSafely(FileFilter filter) {
        addingFilter = true;
		addChoosableFileFilter(filter);
        addingFilter = false;
	}




	public int getChooserType() {
		return dialogType;
	}

	public void setDialogVisible(boolean v) {
		dialog.setVisible(v);
	}

	public void setDialogTitle(String title) {
		dialog.setTitle(title);
	}
	
	/**
	 * Only hides the dialog; the superclass is not called, so it fires no cancel action.
	 */
	public void cancelSelection() {
		dialog.setVisible(false);
	}

	public JDialog getDialog() {
		return dialog;
	}

	/**
	 * Reports the dialog, not the owner given to the constructor.
	 */
	public Component getParentComponent() {
		return dialog;
	}

	public void setAccepted(boolean accepted) {
		setDialogVisible(accepted);
	}

	public String getFilterName() {
		return filterName;
	}

	/** The place of the chosen filter among the choosable ones. */
	public int getFilterIndex() {
		// List.indexOf gives -1 when the current filter is not among the choosable ones.
		return java.util.Arrays.asList(getChoosableFileFilters()).indexOf(getFileFilter());
	}

	/**
	 * configure, prepare, initChooser and initialize each add a custom filter row, so calling two
	 * of them gives two rows.
	 */
	public void configure() {
		addCustomFilterRow();
	}

	public void prepare() {
		addCustomFilterRow();
	}

	public void initChooser() {
		addCustomFilterRow();
	}

	public void initialize() {
		addCustomFilterRow();
	}

	/**
	 * display, showChooser, setShown and open all just show or hide the dialog.
	 */
	public void display(boolean v) {
		setDialogVisible(v);
	}

	public void showChooser(boolean v) {
		setDialogVisible(v);
	}

	public void setShown(boolean v) {
		setDialogVisible(v);
	}

	public void open(boolean v) {
		setDialogVisible(v);
	}


    /**
     * Icons are sized to the font's line height, or to 16 when no font is set, so they match the
     * row text.
     */
    public Icon getIcon(File file) {
        Font font = getFont();
        int fontHeight = font == null ? 16 : getFontMetrics(font).getHeight();
        return ShapeIcon.getFileIcon(file, fontHeight);
    }

    /**
     * Falls back to File.getName when the superclass throws NullPointerException, and appends a
     * marker when the active project contains the file; a null file gets a fixed name.
     */
    public String getName(File file) {
        if (file == null)
            return decodeString("");
        String name = null;
        try {
            name = super.getName(file);
        } catch (NullPointerException npe) {
            name = file.getName();
        }
        Project document = Project.getActive();
        if (document != null && document.containsFile(file))
            name += decodeString("");
        return name;
    }

    /**
     * A NullPointerException from the superclass yields an empty description.
     */
    public String getTypeDescription(File file) {
        String desc = null;
        try {
            desc = super.getTypeDescription(file);
        } catch (NullPointerException npe) {
            desc = "";
        }
        return desc;
    }

	
	/**
	 * Clears the recent-files index and invalidates the UI model's cached listing before the
	 * superclass rescans, so the listing is rebuilt.
	 */
	public void rescanCurrentDirectory() {
        RecentFiles.clearIndex();
        FileChooserUI chooser = getUI();
        if (chooser != null && chooser instanceof BasicFileChooserUI)
            ((BasicFileChooserUI)chooser).getModel().validateFileCache();
        super.rescanCurrentDirectory();
	}


    /**
     * On OS kinds below 4 the selection is read straight from the chooser's file list; any
     * exception on that path falls back to the superclass.
     */
    public File[] getSelectedFiles() {
        if (MainFrame.getOsKind() < 4) {
            try {
                // search the chooser's components for the file list
                Container panel = (Container)getComponent(3);
                JList fileList = null;
                while (panel != null) {
                    Container child = (Container)panel.getComponent(0);
                    if (child instanceof JList) {
                        fileList = (JList)child;
                        break;
                    } else {
                        panel = child;
                    }
                }

                Object[] objects = fileList.getSelectedValues();
                File[] files = new File[objects.length];
                for (int i = 0; i < objects.length; i++) {
                    // Values that are not File leave a null slot, so the array keeps the list's
                    // length.
                    if (objects[i] instanceof File)
                        files[i] = (File)objects[i];
                }
                return files;
            } catch (Exception ex) { }
        }
        return super.getSelectedFiles();
    }

	/**
	 * A name without a dot gets the combo's selected item appended when that item passes the
	 * prefix test; a name with a dot is returned as it is.
	 */
	public File getSelectedFile() {
		File file = super.getSelectedFile();
		// Returns the raw file while setSelectedFile runs, when nothing is selected, or when this
		// chooser has no type combo.
		if (suppressComboSync || file == null || fileTypeBox == null)
			return file;

		String fileName = file.getName();
		if(fileName.indexOf('.') != -1) {
			return file;
		} else {
			String filterName = (String)fileTypeBox.getSelectedItem();
			if (!filterName.startsWith(""))
				return file;
			file = new File(file.getPath() + filterName);
		}



		return file;
	}



    /**
     * Ignored while a filter is being registered; otherwise the type combo is refilled for the new
     * filter before the superclass applies it.
     */
    public void setFileFilter(FileFilter filter) {
        if (addingFilter)
            return;
		populateFilterCombo(filter);
		super.setFileFilter(filter);
	}

	/**
	 * Rebuilds the type combo from the filter: a leading entry that depends on whether it is a
	 * FileExtensionFilter, then each extension or pattern the filter lists, with the first one
	 * selected. Skipped when there is no combo or when a fixed filter name is set.
	 */
	private void populateFilterCombo(FileFilter filter) {
		if (fileTypeBox == null || filterName != null)
			return;
		if (fileTypeBox.getItemCount() > 0) 
			fileTypeBox.removeAllItems();
		if (filter instanceof FileExtensionFilter) {
			fileTypeBox.addItem(decodeString(""));

			String extension = ((FileExtensionFilter)filter).getExtension();
			fileTypeBox.addItem(extension);
			fileTypeBox.setSelectedItem(extension);
		} else {
			fileTypeBox.addItem(decodeString(""));
		}
		
		if (filter instanceof ExtensionFileFilter) {
			ExtensionFileFilter extensionFilter = (ExtensionFileFilter)filter;
			int extensionCount = extensionFilter.extensionCount();
			for (int i = 0; i < extensionCount; i++) {
				String extension = extensionFilter.getExtension(i);
				fileTypeBox.addItem(extension);
				if (i == 0)
					fileTypeBox.setSelectedItem(extension);
			}

		} else if(filter instanceof TypeFilter) {
			
			String[] extensions = ((TypeFilter)filter).getPatterns();
			
			for (int i = 0; i < extensions.length; i++) {
				// Concatenation with the empty string turns each pattern into text, and a null
				// entry into the word null.
				String name = "" + extensions[i];
				fileTypeBox.addItem(name);
				if (i == 0)
					fileTypeBox.setSelectedItem(name);
			}

		}
		
	}

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public Object getUserData() {
        return userData;
    }

    /**
     * Computed once when the class loads, so it is already set when the JFileChooser constructor
     * calls updateUI on a new instance.
     */
    private static boolean legacyLookAndFeel;
	static {
           if (MainFrame.getOsKind() == 4 && MainFrame.getPlatformVersion() < 2)
                legacyLookAndFeel = true;
       }

    /**
     * After the superclass installs its UI, the compact text-field layout is applied only on the
     * older platform, and only for look-and-feels whose names start with one of two prefixes.
     */
    public void updateUI() {
		super.updateUI();
		
        if (!legacyLookAndFeel)
           return;

        String currentLAF = UIManager.getLookAndFeel().getName();
        if (currentLAF.startsWith(decodeString("")) || currentLAF.startsWith(decodeString("")))
            applyCompactLayout((Component)this);
    }

    // lets text fields shrink to any width while keeping their height
    private void applyCompactLayout(Component component) {
        if (!(component instanceof JComponent))
            return;
		JComponent jc = (JComponent)component;
        // A width of 0 with the original height lets a layout shrink the field freely; the
        // recursion then visits every child and stops at anything that is not a JComponent.
        if (jc instanceof JTextField) {
            Dimension size = jc.getPreferredSize();
                jc.setPreferredSize(new Dimension(0, size.height));
        }
		Component[] clist = jc.getComponents();
        for (int i = 0; i < clist.length; i++)
			applyCompactLayout(clist[i]);
    }

    /**
     * Shows the raw path for hidden folders or when the helper is unavailable, and the helper's
     * display name otherwise; needs a non-null current directory and an existing label.
     */
    private void updatePathLabel() {
        File dir = getCurrentDirectory();
        String path = null;
        if (FileSystemHelper.isAvailable()) {
            if (FileSystemHelper.isHidden(dir))
                path = dir.getPath();
            else
                path = FileSystemHelper.getDisplayName(dir);
        } else {
            path = dir.getPath();
        }
        pathLabel.setText(path);
    }

    /**
     * In bundle mode, a single selected file whose name ends with a fixed suffix is resolved as a
     * shortcut; if it points to a real directory, the chooser opens that folder instead of
     * approving.
     */
    public void approveSelection() {
        if (bundleMode) {
            File file = null;
            if (isMultiSelectionEnabled()) {
                File[] files = getSelectedFiles();
                // With several files selected, file stays null and the selection is approved
                // normally.
                if (files.length == 1)
                    file= files[0];
            } else {
                file = super.getSelectedFile();
            }
            if (file != null && file.getName().endsWith(decodeString(""))) {
                String path = FileUtil.resolveShortcut(file.getAbsolutePath());
                if (path != null) {
                    File dir = new File(path);
                    if (DialogUtils.isRealDirectory(dir)) {
                        setCurrentDirectory(dir);
                        return;
                    }
                }
            }
        }
        super.approveSelection();
    }

    /**
     * Relabels the first button, searched depth first, whose text equals a fixed string; because
     * the new text replaces that string, a later call finds no match unless the new text equals
     * it.
     */
    public void setApproveText(String text) {
        replaceButtonText(this, text);
    }

    /**
     * Returns true once a button is relabeled, which stops the search in every enclosing call.
     */
    private boolean replaceButtonText(Component component, String text) {
        if (component instanceof AbstractButton && decodeString("").equals(((AbstractButton)component).getText())) {
            ((AbstractButton)component).setText(text);
            return true;
        }
        if (!(component instanceof Container))
            return false;
        Component[] components = ((Container)component).getComponents();
        for (int i = 0; i < components.length; i++)
            if (replaceButtonText(components[i], text))
                return true;
        return false;
    }

    /**
     * Does nothing unless the status line was built; the stored time records when the text was
     * set.
     */
    public void showStatus(String text) {
        if (statusLabel == null)
            return;
        statusLabel.setText(text);
        lastStatusTime = System.currentTimeMillis();
    }

    /**
     * suppressComboSync is true only inside setSelectedFile, and addingFilter only inside
     * addChoosableFilterSafely.
     */
    private boolean suppressComboSync;
    private boolean addingFilter;

    /**
     * Traversable according to the superclass, except directories for which
     * DialogUtils.isUnsafeDirectory returns true.
     */
    public boolean isTraversableAndNotSpecial(File file) {
        boolean isTraversable = super.isTraversable(file);
        if (isTraversable && DialogUtils.isUnsafeDirectory(file))
            return false;
        return isTraversable;
    }

/**
 * Static accessors that give other classes in the package a chooser's private parent, resize and
 * status state.
 */
static boolean isParentless(FileChooser x) {
	return x.parentless;
}

static boolean isResizingAccessory(FileChooser x) {
	return x.resizingAccessory;
}

static void runResizeAccessory(FileChooser x) {
	x.resizeAccessory();
}

static long getLastStatusTimeOf(FileChooser x) {
	return x.lastStatusTime;
}

static long setLastStatusTimeOf(FileChooser x, long val) {
	x.lastStatusTime = val;
	return val;
}

static JLabel getStatusLabelOf(FileChooser x) {
	return x.statusLabel;
}
	
	/**
	 * XORs character i with one of five keys chosen by i modulo 5, so indexes 0 and 5 share key
	 * 111; because XOR undoes itself, a second pass returns the input.
	 */
	private static String decodeString(String in) {
		char[] xn = in.toCharArray();
		int N = xn.length;

		for (int i = 0; i<N; i++) {
			int key;
			switch(i%5) {
				case 0: key = 111; break;
				case 1: key = 11; break;
				case 2: key = 80; break;
				case 3: key = 88; break;
				case 4: key = 45; break;
				default: key = 0;
			}

			xn[i] ^= key;

		}

		return new String(xn);
	}

	/**
	 * Read once at class load from a prefix test on a system property; later changes to the
	 * property do not affect it.
	 */
	static boolean bundleMode = System.getProperties().getProperty(FileChooser.decodeString(""), "").startsWith(FileChooser.decodeString(""));

}
