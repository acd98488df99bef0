package app.ui;

import app.check.EditorHost;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * A window that shows the text of one file, with a caret and a selection.
 */
public class ShellOperation extends InternalFrameBase implements Check3Item, ActionListener {
	public Component parent;
	protected File file;
	protected EditorHost view;
	private FindPanel findPanel;
	private FileChooser saveChooser;
	private FileChooser copyChooser;

	protected ShellOperation(File file) {
		super(0, new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
		this.file = file;
		view = new EditorHost(this);
		parent = getContentPane();
		getContentPane().add(view);
		setTitle(file.getName());
		JMenu menu = new JMenu("File");
		menu.add(new ActionMenuItem("Save as...", "saveAs")).addActionListener(this);
		menu.add(new ActionMenuItem("Save a copy...", "saveCopy")).addActionListener(this);
		menu.add(new ActionMenuItem("Find...", "find")).addActionListener(this);
		JMenuBar bar = new JMenuBar();
		bar.add(menu);
		setMenuBar(bar);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("saveAs"))
			getOutline(this).setDialogVisible(true);
		else if (e.getActionCommand().equals("saveCopy"))
			getInfoPanel(this).setDialogVisible(true);
		else if (e.getActionCommand().equals("find"))
			showFindPanel();
	}

	// the dialog that saves the text under another name
	static FileChooser getOutline(ShellOperation o) {
		if (o.saveChooser == null) {
			o.saveChooser = new FileChooser(1, o.parent, "", 0, getNames()[0]);
			o.saveChooser.setSelectedFile(o.file);
			o.saveChooser.addActionListener(new OpenFileListener3(o));
		}
		return o.saveChooser;
	}

	// the dialog that writes a copy of the text
	static FileChooser getInfoPanel(ShellOperation o) {
		if (o.copyChooser == null) {
			o.copyChooser = new FileChooser(1, o.parent, "", 0, getNames()[0]);
			o.copyChooser.addActionListener(new SaveFileListener2(o));
		}
		return o.copyChooser;
	}

	// a window for the path holding the bytes
	static Object openFile(ShellOperation o, String path, byte[] data, int length, boolean show,
			boolean select, boolean replace) {
		return DocumentWindow.openText(path, data, length);
	}

	// writes the text of the window for the name into the file
	static void writeFile(ShellOperation o, boolean ask, File f, String name) {
		DocumentWindow w = DocumentWindow.find(name);
		if (w != null)
			saveFileWithMode(w, f, 0, o.parent);
	}

	// the kinds of text a window saves, and their codes for getBuffer
	static String[] getNames() {
		return new String[] {"Text"};
	}

	static int[] getIndices() {
		return new int[] {0};
	}

	public static Object openFile(String path, int filterIndex, int flags, Component parent, long size) {
		return DocumentWindow.openFile(path, filterIndex, flags, parent, 0, 0, 0, 0, size);
	}

	// a debugger session whose classes are loading: the main window runs it now
	public static void register(app.core.DocumentSink session) {
		if (MainFrame.getInstance() != null)
			MainFrame.getInstance().register(session);
	}

	public static void checkAllFiles() {
		DocumentWindow.reloadChanged();
	}

	// shows the panel that finds and replaces text in this window
	void showFindPanel() {
		if (findPanel == null)
			findPanel = new FindPanel(MainFrame.getInstance(), file.getPath(), new DefaultActionHelper(this));
		findPanel.showAt(parent);
	}

	// the find window of the active text window
	static java.awt.Window getStore() {
		InternalFrameBase frame = InternalFrameBase.getActiveInstance();
		FindPanel panel = frame instanceof ShellOperation ? ((ShellOperation) frame).findPanel : null;
		return panel == null ? null : javax.swing.SwingUtilities.getWindowAncestor(panel);
	}

	public static EditorHost getView(ShellOperation o) {
		return o.view;
	}

	// writes the text to the file
	public static boolean saveFileWithMode(ShellOperation o, File f, int mode, Component chooser) {
		app.check.TextBuffer tb = o.view.getBuffer(mode);
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				out.write(tb.bytes, 0, tb.length);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			DialogUtils.showError(chooser, e.getMessage());
			return false;
		}
	}

	public int getCaretLine() {
		int[] s = view.getSelectionRange();
		return s[0] >= 0 ? s[0] : 0;
	}

	public int getCaretColumn() {
		int[] s = view.getSelectionRange();
		return s[0] >= 0 ? s[1] - 1 : 0;
	}

	public void setSelection(int line1, int col1, int line2, int col2, boolean scroll) {
		view.select(line1, col1 + 1, line2, col2 + 1, scroll);
	}

	public void closeInspector() {
		view.clearSelection();
	}

	public void setMaximize(boolean max) {
		if (max)
			maximize();
		else
			restore();
	}

	// true when the two texts differ only in white space
	public static boolean matchesIgnoringWhitespace(byte[] a, int alen, byte[] b, char[] attrs, int blen, boolean collection) {
		int i = 0, j = 0;
		while (true) {
			while (i < alen && (a[i] & 0xff) <= ' ')
				i++;
			while (j < blen && (b[j] & 0xff) <= ' ')
				j++;
			if (i == alen || j == blen)
				return i == alen && j == blen;
			if (a[i++] != b[j++])
				return false;
		}
	}
}
