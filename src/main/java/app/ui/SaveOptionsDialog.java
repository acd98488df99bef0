/*
 * Collects a target location, a name suffix and a checkbox setting, then asks the project to
 * create a file there, passing along the listener given to the constructor. Settings can be
 * exported as one tab-joined string and restored from tab-separated coded lines. When no path is
 * set, a default file name derived from the project's file fills the path field.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class SaveOptionsDialog extends AppDialog implements ActionListener
{
	private FileBrowsePanel filePath;
	private JTextField suffixField;
	private JCheckBox addSuffix;
	private Project project;
	/**
	 * Passed unchanged to project.createFile on every save.
	 */
	private OpenListener2 listener;

	public SaveOptionsDialog(JFrame frame, File initFile, Project project, OpenListener2 listener)
	{
		super(frame);

		this.project = project;
		this.listener = listener;

		// The browse panel starts at the directory that DialogUtils.getDirectoryOf resolves for
		// initFile.
		File homeDir = DialogUtils.getDirectoryOf(initFile);

		GBLPanel panel = new GBLPanel();
		panel.addLabel(decodeString(""), 1563);

		filePath = new FileBrowsePanel(decodeString(""), 1, true);
		panel.add(filePath, 2103);
		filePath.setFile(homeDir);

		addSuffix = new JCheckBox(decodeString(""), true);
		panel.add(addSuffix, 32785);

		panel.addLabel(decodeString(""), 1563);

		suffixField = new JTextField();
		panel.add(suffixField, 2103);

		panel.addSpacer(97);

		getContentPane().add(panel);
		panel.addButtonPanel(decodeString(""), decodeString(""), 515, this);
		panel.finish();
		pack();
	}
	
	/** Returns the current settings joined into one string. */

	public String getSettings()
	{
		// Holds three slots in a fixed order: the escaped path text, the escaped suffix text, then
		// the checkbox entry. DialogUtils.joinTabs combines them.
		String[] xlines = new String[3];
		int index = 0;
		String xline = "";
		xline += DialogUtils.escapeLiteral(filePath.getText());
		xlines[index++] = xline;
		xline = "";
		xline += DialogUtils.escapeLiteral(suffixField.getText());
		xlines[index++] = xline;
		xline = "";
		xline += addSuffix.isSelected() ? "" : "";
		xlines[index++] = xline;
		return DialogUtils.joinTabs(xlines);
	}
	
	private void updateFileName()
	{
		String oldName = project.getFile().getName();
		String newName;
		// If the name already ends with the suffix, that suffix is cut off by its length before
		// the new ending is appended; for example, a 10-character name ending in a 4-character
		// suffix keeps its first 6 characters. Any other name simply gets the ending appended.
		if (oldName.endsWith(decodeString(""))) {
			newName = oldName.substring
			(0,oldName.length()-decodeString("").length()) +  decodeString("");
		} else {
			newName = oldName + decodeString("");
		}
		// The new name is prefixed with the platform's separator character.
		filePath.setText(""+File.separatorChar + newName);
	
	}

	/** Apply the settings provided. */
	
	public void applySettings(String settings)
	{
		// Defaults are set first, so a null settings string leaves a fresh file name and an empty
		// suffix field.
		updateFileName();
	
		suffixField.setText("");

		if (settings == null) return;

		String[] xlines = DialogUtils.splitTabs(settings, 0, settings.length());
		for(int i=0;i<xlines.length;i++)
		{
			String xline = xlines[i];
			// Each line must be a one-character code followed by at least one character; shorter
			// lines are skipped and unknown codes are ignored.
			if (xline.length() < 2) continue;
			char code = xline.charAt(0);
			String str = xline.substring(1);
			if (code == 'a' || code == 'b')
			{
				// Only the text-bearing codes 'a' and 'b' are unescaped; the value for 'c' is read
				// as it stands.
				str = DialogUtils.unescapeRange(str, 0, str.length());
			}

			switch(code)
			{
			case 'a':
				filePath.setText(str);
				break;
			case 'b':
				suffixField.setText(str);
				break;
			case 'c':
			{
				// Any first character other than '0' ticks the checkbox.
				boolean add = str.charAt(0) != '0';
				addSuffix.setSelected(add);
				break;
			}
			default: {}
			}
		}
		
		// If no file path, assign a default to it
		
		String path = filePath.getText();		
		// Restores the derived default if the stored path was missing or blank.
		if (path == null || path.trim().length() == 0) updateFileName();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if (cmd.equals(decodeString("")))
		{
			setVisible(false);
		}
		else if (cmd.equals(decodeString("")))
		{
			// save does not hide the dialog; it stays open whether a file is created or an error
			// is shown.
			save();
		}
	}
	
	/** Set whether the dialog is visible. */

	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// The dialog packs only when going from hidden to shown, but it is recentred on its
			// owner every time it is shown.
			if (!isVisible()) pack();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}

	/** Set the file path. */

	public void setFile(File file)
	{
		File homeDir = DialogUtils.getDirectoryOf(file);
		filePath.setFile(homeDir);
	}
	
	private void save()
	{
		// The suffix field's text starts the name prefix, and ticking the checkbox appends a
		// further fixed ending.
		String namePrefix = suffixField.getText();
		if (addSuffix.isSelected())
		{
			namePrefix += decodeString("");
		}
	
		// With no selected file, the typed path must be non-blank and absolute before it becomes
		// the target File. Otherwise, after a non-blank check, the browse panel's relative path
		// info is used.
		if (filePath.getSelectedFile() == null) {
		
			String path = filePath.getText();
			if (path == null || path.trim().equals("")) {
				DialogUtils.showError(this, decodeString(""));
				return;
			}
			File p = new File(path);
			if (!p.isAbsolute()) {
				DialogUtils.showError(this, decodeString(""));
				return;
			}

			project.createFile(p, namePrefix, this, listener);
		} else {	
			String path = filePath.getText();
			if (path == null || path.trim().equals("")) {
				DialogUtils.showError(this, decodeString(""));
				return;
			}
			
			project.createFile(filePath.getRelativePathInfo(), namePrefix, this, listener);
		}
	}
	
	/** Gets the directory that the user has selected. */
	
	public File getFile()
	{
		return filePath.getRelativePathInfo();
	}
	private static String decodeString(String str) {
		char []chars = str.toCharArray();
		int len = chars.length;

		for (int i = 0; i < len; i++) {
			int mask = 0;
			switch (i % 5) {
				case 0:
					mask = 0x65;
					break;
				case 1:
					mask = 0x37;
					break;
				case 2:
					mask = 0x02;
					break;
				case 3:
					mask = 0x42;
					break;
				default:
					mask = 0x35;
			}
			chars[i] ^= mask;
		}
		return new String(chars);
	}

}
