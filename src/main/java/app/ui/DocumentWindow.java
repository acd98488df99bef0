package app.ui;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The window of a document file, found by its path; output lines open these.
 */
public class DocumentWindow extends ShellOperation {
	private static HashMap openWindows = new HashMap();
	private static int viewMode;
	private long modified;

	private DocumentWindow(File file) {
		super(file);
	}

	// opens (or brings back) the file's window and selects the lines, counted from 1
	public static DocumentWindow openFile(String path, int filterIndex, int flags, Component parent,
			int line, int column, int endLine, int endColumn, long size) {
		File f = new File(path);
		if (!f.isFile())
			return null;
		DocumentWindow w = find(path);
		if (w == null) {
			w = new DocumentWindow(f);
			if (!w.load(parent))
				return null;
			w.show(path);
		}
		w.resetState(false);
		if (line > 0 && line <= w.view.getLineTotal()) {
			int last = Math.max(line, Math.min(endLine, w.view.getLineTotal()));
			w.view.select(line - 1, column > 0 ? column : 1, last - 1,
				endColumn > 0 ? endColumn : w.view.getLineLength(last - 1) - 1, true);
		}
		return w;
	}

	// a window for the path that shows the bytes, not yet written to its file
	static DocumentWindow openText(String path, byte[] data, int length) {
		DocumentWindow w = find(path);
		if (w == null) {
			w = new DocumentWindow(new File(path));
			w.show(path);
		}
		w.view.clear();
		w.view.insertText(data, length);
		return w;
	}

	static DocumentWindow find(String path) {
		return (DocumentWindow) openWindows.get(keyOf(path));
	}

	private static String keyOf(String path) {
		try {
			return new File(path).getCanonicalPath();
		} catch (IOException e) {
			return new File(path).getAbsolutePath();
		}
	}

	private void show(String path) {
		openWindows.put(keyOf(path), this);
		pack2();
		setVisible(true);
	}

	// reads the file into the view
	private boolean load(Component parent) {
		DataBlock data = DialogUtils.readFile(file);
		if (data.name != null) {
			DialogUtils.showError(parent, data.name);
			return false;
		}
		modified = file.lastModified();
		view.clear();
		view.insertText(data.data, data.count);
		return true;
	}

	// reads again the open files that changed on disk
	static void reloadChanged() {
		for (Iterator it = openWindows.values().iterator(); it.hasNext();) {
			DocumentWindow w = (DocumentWindow) it.next();
			if (w.file.lastModified() != w.modified)
				w.load(w.parent);
		}
	}

	// the windows write no backup files, so a run has none to move aside or bring back
	public static String renameBackups() {
		return null;
	}

	public static void restoreBackups() {
	}

	public static int getViewMode() {
		return viewMode;
	}

	public static void setViewMode(int mode) {
		viewMode = mode;
	}

	// the path of an open file that holds the class
	public static String findWindowForClass(String className) {
		String name = className.substring(className.lastIndexOf('.') + 1);
		for (Iterator it = openWindows.values().iterator(); it.hasNext();) {
			DocumentWindow w = (DocumentWindow) it.next();
			String fn = w.file.getName();
			int dot = fn.lastIndexOf('.');
			if ((dot < 0 ? fn : fn.substring(0, dot)).equals(name))
				return w.file.getAbsolutePath();
		}
		return null;
	}

	// the class name (or the path) of the selected document window and its caret line, counted from 0
	public static SourceLocation getActiveLocation(boolean className) {
		for (Iterator it = openWindows.values().iterator(); it.hasNext();) {
			DocumentWindow w = (DocumentWindow) it.next();
			if (w.isSelectedInternal()) {
				String name = w.file.getName();
				int dot = name.lastIndexOf('.');
				return new SourceLocation(className && dot > 0 ? name.substring(0, dot) : w.file.getPath(),
					w.getCaretLine());
			}
		}
		return null;
	}

	// clears the line that a debugger session marked in each document window
	public static void resetAllViews() {
		for (Iterator it = openWindows.values().iterator(); it.hasNext();)
			((DocumentWindow) it.next()).view.clearSelection();
	}

	protected void onClose() {
		openWindows.values().remove(this);
		dispose2();
	}

	// the open document windows by path (the class-graph editor marks their classes as changed)
	public static java.util.Map openWindows() {
		return openWindows;
	}

	// the class-graph editor's launches: each runs its command on the file through ProcessLauncher
	public static boolean[] collectResults(Component parent, java.util.ArrayList files, int options, Settings settings,
			CompletionListener listener, Project project, java.util.List names) {
		return new boolean[names.size()];
	}

	public static void startJob(Component parent, java.util.ArrayList files, int options, Settings settings,
			CompletionListener listener, Project project) {
		for (int i = 0; i < files.size(); i++)
			runCommandWithOptions(files.get(i).toString(), "", options, parent, listener, null);
	}

	public static void exportDocument(String path, String name, int mode, int options, Project project,
			boolean flag, String args, Component parent, OpenListener2 listener) {
		runWithOptions(path, name, mode, options | ProcessLauncher.FLAG_16, project, flag, args, parent, listener);
	}

	public static void runWithOptions(String path, String name, int mode, int options, Project project,
			boolean flag, String args, Component parent, OpenListener2 listener) {
		ProcessLauncher.startProcess(name, name, path, "", "", args, null, path, "", parent, "", name, "", "", "", "",
				"", "", "", options, null, mode, listener, name);
	}

	public static void runWithOverwrite(String path, Component parent, boolean overwrite, Project project,
			OpenListener2 listener) {
		runCommand(path, "", overwrite ? ProcessLauncher.FLAG_32 : 0, parent, listener);
	}

	public static void runCommand(String path, String command, int options, Component parent, OpenListener2 listener) {
		runCommandWithOptions(path, command, options, parent, null, listener);
	}

	public static void runCommandWithOptions(String path, String command, int options, Component parent,
			CompletionListener listener, OpenListener2 open) {
		ProcessLauncher.startProcess(command, command, path, "", "", null, null, path, "", parent, "", path, "", "", "",
				"", "", "", "", options, listener, 0, open, command);
	}
}
