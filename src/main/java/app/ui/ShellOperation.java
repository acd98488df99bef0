package app.ui;

import app.check.EditorHost;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ImageIcon;

/**
 * A window that shows the text of one file, with a caret and a selection.
 */
public class ShellOperation extends InternalFrameBase implements Check3Item {
	public Component parent;
	protected File file;
	protected EditorHost view;

	protected ShellOperation(File file) {
		super(0, new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
		this.file = file;
		view = new EditorHost(this);
		parent = getContentPane();
		getContentPane().add(view);
		setTitle(file.getName());
	}

	public static Object openFile(String path, int filterIndex, int flags, Component parent, long size) {
		return DocumentWindow.openFile(path, filterIndex, flags, parent, 0, 0, 0, 0, size);
	}

	public static void checkAllFiles() {
		DocumentWindow.reloadChanged();
	}

	public static EditorHost getView(ShellOperation o) {
		return o.view;
	}

	// writes the text to the file
	public static boolean saveFileWithMode(ShellOperation o, File f, int mode, Component chooser) {
		app.check.TextBuffer tb = o.view.getBuffer(mode);
		try {
			FileOutputStream out = new FileOutputStream(f);
			out.write(tb.bytes, 0, tb.length);
			out.close();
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
