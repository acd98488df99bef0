/*
 * Runs FileChecker.compareFiles on a separate thread with the stored paths, start, depth,
 * recursion flag, filter and settings, plus a fixed true argument. Once that call returns, it sets
 * the progress queue's enabled field.
 */
package app.check;

import app.ui.MessageQueue;
import app.ui.Settings;

import javax.swing.filechooser.FileFilter;

public class ScanThread extends Thread {
	private String[] paths;
	private int start, depth;
	private boolean recursive;
	private FileFilter filter;
	private Settings listener;
	MessageQueue progress;

	public ScanThread(String[] paths, int start, int depth, boolean recursive,
					FileFilter filter, Settings listener, MessageQueue progress) {
		this.paths = paths;
		this.start = start;
		this.depth = depth;
		this.recursive = recursive;
		this.filter = filter;
		this.listener = listener;
		this.progress = progress;
	}

	public void run() {
		FileChecker.compareFiles(paths, start, depth, recursive, filter, listener, true, progress);
		progress.enabled = true;
	}
}
