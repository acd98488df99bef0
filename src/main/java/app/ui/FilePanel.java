/*
 * Shows a modal list of the currently open projects and records which one the user picked and with
 * which of two commands; the user can instead open or create a file through a chooser. setup
 * builds the layout and fills the list from a snapshot of the open projects. actionPerformed
 * dispatches button commands and stores selectedItem and createNew before disposing. Callers read
 * getSelectedItem and isCreateNew after the dialog closes, and static accessors give other classes
 * in the package the list, the buttons, the directory and the accepted flag.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
A dialog that lets you choose from the list of open documents.
*/

public class FilePanel
extends AppDialog
implements ActionListener
{
	private DefaultListModel listModel;
	private JList itemList;
	private JButton openButton;
	private JButton saveButton;
	private File directory;
	/**
	 * Set from outside through setAccepted; openFile disposes the panel only when this is true
	 * after the chooser closes.
	 */
	private boolean accepted;
	/**
	 * Stays null unless a list entry was chosen with one of the two selection commands.
	 */
	private Project selectedItem;
	private boolean createNew;
	
	public FilePanel(Frame parent, File directory)
	{
		super(parent);
		setup(directory);
	}
	
	public FilePanel(Dialog parent, File directory)
	{
		super(parent);
		setup(directory);
	}
	
	private void setup(File directory)
	{
		this.directory = directory;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Because the dialog is modal, showing it blocks the caller until dispose, after which the
		// result getters hold the outcome.
		setModal(true);
		DialogUtils.setWindowFlag(this, true);
		
		setTitle(decodeString(""));
		GBLPanel panel = new GBLPanel();
		getContentPane().add(panel);
		
		LabelStyledTextArea msgLabel = new LabelStyledTextArea(
			decodeString("")
			+directory.getAbsolutePath()
			+decodeString("")
			+decodeString("")
			+decodeString(""));
		panel.add(msgLabel, 523);
		
		panel.addButtonPanel(decodeString(""), null,
			523, this);
		
		panel.addLabel(decodeString(""),
			523);
		
		itemList = new JList();
		listModel = new DefaultListModel();
		itemList.setModel(listModel);
		loadItems();
		itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itemList.addListSelectionListener(new SelectionEnabler(this));
		panel.add(new ZeroWidthScrollPane(itemList), 31);
		
		openButton = panel.addButton(decodeString(""), 9,
			this);
		// Both action buttons start disabled; the only listener attached to the list is a
		// SelectionEnabler bound to this panel.
		openButton.setEnabled(false);

		saveButton = panel.addButton(decodeString(""), 9,
			this);
		saveButton.setEnabled(false);

		panel.addButton(decodeString(""), 521,
			this);
	}
	
	private void loadItems()
	{
		// Clearing first lets reloadItems refresh the list without duplicating entries.
		listModel.clear();
		List docs = Project.copyOpenList();
		for(int i=0;i<docs.size();i++)
		{
			listModel.addElement(docs.get(i));
		}
		// When no project is open, a single placeholder string is added so the list is not blank;
		// that entry is not a Project.
		if (docs.size() == 0)
		{
			listModel.addElement(decodeString(""));
		}
								
	}
	
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if (cmd.equals(decodeString("")))
		{
			dispose();
		}
		else if (cmd.equals(decodeString(""))
			|| cmd.equals(decodeString("")))
		{
			// With nothing selected, the command is ignored and the dialog stays open.
			Object selectedItem = itemList.getSelectedValue();
			if (selectedItem != null)
			{
				this.selectedItem = (Project) selectedItem;
				// createNew is true for only one of the two commands that share this branch.
				this.createNew = cmd.equals(decodeString(""));
				dispose();
			}
		}
		else if (cmd.equals(decodeString("")))
		{
			openFile();
			if (accepted) dispose();
		}
		else if (cmd.equals(decodeString("")))
		{
			saveFile();
		}
	}
	
	/** Gets the item that the user has selected. */
	
	public Project getSelectedItem()
	{
		return selectedItem;
	}
	
	/** Returns the option chosen together with the selected item. */
	
	public boolean isCreateNew()
	{
		return createNew;
	}
	
	private void openFile()
	{
		FileChooser chooser = new FileChooser(0, this);
		chooser.configure();
		// The start directory is chosen in this order: the panel's directory, else the active
		// project's file, else the application's working directory.
		if (directory != null) chooser.setCurrentDirectory(directory);
		else
		{
			File file = Project.getActive() == null ? null : Project.getActive().getFile();
			if (file != null) chooser.setCurrentDirectory(file);
			else chooser.setCurrentDirectory(
				MainFrame.getWorkingDirectory());
		}
		chooser.addActionListener(new OpenFileListener2(this, chooser));
		chooser.getDialog().setModal(true);
		DialogUtils.setWindowFlag(chooser.getDialog(), true);
		chooser.display(true);
		chooser.getDialog().dispose();
	}
	
	private void saveFile()
	{
		FileChooser chooser = new FileChooser(2, this, true);
		chooser.configure();
		if (directory != null)
		{
			chooser.setCurrentDirectory(directory);
			
			File parent = directory.getParentFile();
			String dirName = directory.getName();
			String newName;
			// The suggested name is the directory name up to its first dot, followed by a suffix,
			// placed in the directory's parent. For example, "a.b.c" gives "a" plus the suffix,
			// and a name with no dot keeps the whole name.
			int pos = dirName.indexOf('.');
			if (pos >= 0)
			{
				newName = dirName.substring(0, pos)
					+ decodeString("");
			}
			else
			{
				newName = dirName
					+ decodeString("");
			}
			chooser.setSelectedFile(new File(parent, newName));
		}
		else chooser.setCurrentDirectory(
			MainFrame.getWorkingDirectory());
		chooser.addActionListener(new CreateFileListener(this, chooser));
		chooser.getDialog().setModal(true);
		DialogUtils.setWindowFlag(chooser.getDialog(), true);
		chooser.display(true);
		chooser.getDialog().dispose();
	}

	/**
	 * These package-level static accessors expose private state to other classes in the package
	 * without making the fields public.
	 */
	static JList getItemList(FilePanel filepanel)
	{ return filepanel.itemList; }
	
	static JButton getOpenButton(FilePanel filepanel)
	{ return filepanel.openButton; }
	
	static JButton getSaveButton(FilePanel filepanel)
	{ return filepanel.saveButton; }
	
	static void reloadItems(FilePanel filepanel)
	{ filepanel.loadItems(); }
	
	static File getDirectory(FilePanel filepanel)
	{ return filepanel.directory; }
	
	/**
	 * Returns the value that was just assigned.
	 */
	static boolean setAccepted(FilePanel filepanel, boolean newAccepted)
	{ return filepanel.accepted = newAccepted; }

	private static String decodeString(String str) {
		char []chars = str.toCharArray();
		int len = chars.length;

		for (int i = 0; i < len; i++) {
			int mask = 0;
			switch (i % 5) {
				case 0:
					mask = 0x3a;
					break;
				case 1:
					mask = 0x37;
					break;
				case 2:
					mask = 0x48;
					break;
				case 3:
					mask = 0x73;
					break;
				default:
					mask = 0x4c;
			}
			chars[i] ^= mask;
		}
		return new String(chars);
	}

}
