/*
 * Edits a path string in a text field, with a button that opens a file chooser. The chooser is
 * created on the first browse click, stored in the host's settings object as mainWindow and reused
 * after that. This editor listens to both the button and the chooser and tells their events apart
 * by action command. A chosen file inside the project file's directory is written with that
 * directory replaced by a fixed prefix; any other file keeps its absolute path.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CellEditor extends JPanel implements InputComponent, ActionListener
{
	protected JTextField textField;
	protected JButton browseButton;
	private final SettingsDialog host;

	public CellEditor(SettingsDialog host)
	{
		super(new BorderLayout(), false);
		this.host = host;
		textField = new JTextField();
		browseButton = new JButton(decodeString(""));
		add(textField);
		add(browseButton);
		browseButton.addActionListener(this);
	}

	public void setValue2(Object val)
	{
		// The value must be a String or null; any other type throws ClassCastException.
		textField.setText((String)val);
	}

	public Object reset()
	{
		return textField.getText();
	}

	public void setEditable(boolean editable)
	{
		textField.setEditable(editable);
		browseButton.setEnabled(editable);
		// Disabling the editor also hides the shared chooser if one exists.
		if (!editable && SettingsDialog.getSettings(host).mainWindow != null)
			SettingsDialog.getSettings(host).mainWindow.setDialogVisible(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if (cmd.equals(decodeString(""))) {
			if (SettingsDialog.getSettings(host).mainWindow == null) {
				// Created only while the settings hold no chooser; later clicks show the same
				// instance again.
				SettingsDialog.getSettings(host).mainWindow = new FileChooser(6, host, decodeString(""), 0);
				SettingsDialog.getSettings(host).mainWindow.addCustomFilterRow();
				SettingsDialog.getSettings(host).mainWindow.setCurrentDirectory(MainFrame.getWorkingDirectory());
				SettingsDialog.getSettings(host).mainWindow.addActionListener(this);
			}
			SettingsDialog.getSettings(host).mainWindow.setDialogVisible(true);
		} else if (cmd.equals(decodeString(""))) {
			File path = SettingsDialog.getSettings(host).mainWindow.getSelectedFile();
			// A null selection leaves both the text and the chooser as they are.
			if (path != null) {
				String root = null;
				Project doc = Project.findBySettings(SettingsDialog.getSettings(host));
				if (doc != null) {
					File docFile = doc.getFile();
					if (docFile != null) {
						File dirFile = docFile.getParentFile();
						if (dirFile != null)
							root = dirFile.getAbsolutePath();
					}
				}
				String fullPath = path.getAbsolutePath();
				// The test is a plain string prefix: with root /home/p and file
				// /home/p/data/x.csv, the remainder /data/x.csv is appended to the prefix. With no
				// project, project file or parent directory, root stays null and the absolute path
				// is kept.
				if (root != null && fullPath.startsWith(root)) {
					fullPath = decodeString("") + fullPath.substring(root.length());
				}
				textField.setText(fullPath);
				SettingsDialog.getSettings(host).mainWindow.setDialogVisible(false);
			}
		}
	}

	/**
	 * XORs each character with a key picked by its index modulo 5. Applying it twice restores the
	 * input, and the length never changes.
	 */
	private static String decodeString(String s) {
		char[] c = s.toCharArray();
		for (int i = 0, len = c.length; i < len; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 53;
					break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c);
	}
}
