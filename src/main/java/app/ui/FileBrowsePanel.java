/*
 * Lets the user type or browse for a file path tied to a reference file, currentFile. The chooser
 * is built lazily on the first browse click, using the title, filters and selection mode given at
 * construction. This panel listens to the chooser as well as to its own button. The text may hold
 * an absolute path or a FileEntry form relative to currentFile. setFile re-expresses the existing
 * text whenever the reference changes, and the relative getters parse the text against currentFile
 * on each call.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class FileBrowsePanel extends JPanel implements ActionListener
{
	private String title;
	private JTextField textField;
	private JButton browseButton;
	private int selectionMode;
	private File currentFile;
	private boolean useFilters;
	private javax.swing.filechooser.FileFilter fileFilter;
	private FileChooser2 dialog;

	/**
	 * Defaults to files only, no filter choice and no extra filter.
	 */
	public FileBrowsePanel(String title) {
		this(title, JFileChooser.FILES_ONLY, false, null);
	}

	public FileBrowsePanel(String title, int selectionMode) {
		this(title, selectionMode, false, null);
	}

	public FileBrowsePanel(String title, int selectionMode, boolean useFilters) {
		this(title, selectionMode, useFilters, null);
	}

	public FileBrowsePanel(String title, int selectionMode, boolean useFilters, javax.swing.filechooser.FileFilter fileFilter)
	{
		super(new BorderLayout(), false);
		this.selectionMode = selectionMode;
		this.title = title;
		this.useFilters = useFilters;
		this.fileFilter = fileFilter;
		textField = new JTextField();
		browseButton = new JButton(decodeString(""));
		add(textField);
		add(browseButton);
		browseButton.addActionListener(this);
	}

	public void setText(String s) {
		textField.setText(s);
	}

	public String getText() {
		return textField.getText();
	}

	public void setEditable(boolean flag) {
		textField.setEditable(flag);
		browseButton.setEnabled(flag);
		if (!flag && dialog != null)
			dialog.setDialogVisible(false);
	}

	public void actionPerformed(ActionEvent ev)
	{
		String cmd = ev.getActionCommand();
		if (cmd.equals(decodeString(""))) {
			if (dialog == null) {
				if (useFilters) {
					// With useFilters the chooser gets extra setup strings; the result handling
					// below compares getSelectedMode with one of these values.
					dialog = new FileChooser2(6, this, new String[]{decodeString(""), decodeString("")}, decodeString(""), decodeString(""), false, false, 0);
				} else {
					dialog = new FileChooser2(6, this, null, null, null, false, false, 0);
				}
				// The optional caller filter is added once, when the dialog is first built.
				if (fileFilter != null) {
					dialog.addChoosableFileFilter(fileFilter);
				}
				dialog.setDialogTitle(decodeString("") + title);
				dialog.addCustomFilterRow();
				dialog.setFileSelectionMode(selectionMode);
				dialog.setCurrentDirectory(MainFrame.getWorkingDirectory());
				dialog.addActionListener(this);
			}
			dialog.setDialogVisible(true);
		} else if (cmd.equals(decodeString(""))) {
			File chosen = dialog.getSelectedFile();
			if (chosen != null) {
				boolean isMultiMode = false;
				if (useFilters && dialog.getSelectedMode().equals(decodeString("")))
					isMultiMode = true;
				// The result is stored through FileEntry, relative to currentFile, only when
				// filters are on, the chooser's mode matches and a reference file is set. In every
				// other case the absolute path is stored.
				if (currentFile != null && isMultiMode) {
					FileEntry fe = new FileEntry(chosen, currentFile, null);
					textField.setText(fe.toString());
				} else {
					textField.setText(chosen.getAbsolutePath());
				}
				dialog.setDialogVisible(false);
			}
		}
	}

	public void closeDialog() {
		if (dialog != null)
			dialog.setDialogVisible(false);
	}

	public void setFile(File f) {
		// Nothing happens for the same reference or an equal file, including null to null. The old
		// text is parsed against the old reference before currentFile is replaced, so it still
		// names the same file afterwards.
		if (currentFile != f && (currentFile == null || !currentFile.equals(f))) {
			FileEntry fe = FileEntry.fromPath(textField.getText(), currentFile, null);
			fe.relativizeTo(f);
			textField.setText(fe.toString());
			currentFile = f;
		}
	}

	public File getFile() {
		return currentFile;
	}

	public File getSelectedFile() {
		// FileEntry is returned as a File here. Without a reference file the result is null, even
		// if the text is filled in.
		return currentFile == null ? null : getRelativePathInfo();
	}

	public void setRelativeText(String s) {
		// Reads s in FileEntry's encoded form, the counterpart of getRelativeText.
		FileEntry fe = FileEntry.fromEncoded(s, currentFile, null);
		setText(fe.toString());
	}

	public String getRelativeText() {
		FileEntry fe = FileEntry.fromPath(getText(), currentFile, null);
		// Same steps as getRelativePathInfo, but returns the encoded string for storing.
		fe.relativizeTo(currentFile);
		return fe.getEncodedPath();
	}

	public FileEntry getRelativePathInfo() {
		FileEntry fe = FileEntry.fromPath(getText(), currentFile, null);
		fe.relativizeTo(currentFile);
		return fe;
	}

	public void setPathText(String s) {
		// Unlike setRelativeText, s is taken as a plain path.
		FileEntry fe = new FileEntry(new File(s), currentFile, null);
		setText(fe.toString());
	}

	/**
	 * Same XOR-by-position scheme as the other panels, with its own keys; applying it twice
	 * restores the input.
	 */
	private static String decodeString(String q) {
		char[] c = q.toCharArray();
		for (int j = 0, k = c.length; j < k; j++) {
			int w;
			switch (j % 5) {
				case 0:
					w = 96;
					break;
				case 1:
					w = 33;
					break;
				case 2:
					w = 46;
					break;
				case 3:
					w = 88;
					break;
				default:
					w = 96;
					break;
			}
			c[j] = (char) (c[j] ^ w);
		}
		return new String(c);
	}
}
