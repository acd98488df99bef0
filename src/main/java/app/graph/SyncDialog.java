/*
 * Completion listener that runs the files in its list one after another. Each finish callback
 * starts the next file's command with this same object as the listener, so the runs chain. The
 * files, progress and task fields must be set before the first callback; fileIndex starts at 0 by
 * default.
 */
package app.graph;

import app.ui.CompletionListener;
import app.ui.Project;
import app.ui.DocumentWindow;
import app.ui.OpenListener2;

import java.util.ArrayList;

class SyncDialog implements CompletionListener {

	public ArrayList files;
	public int fileIndex;
	public OpenListener2 progress;
	public Project task;
	private final GraphEditor owner;

	private SyncDialog(GraphEditor owner2) {
		this.owner = owner2;

	}

	SyncDialog(GraphEditor owner2, AccessTag marker) {
		this(owner2);
	}

	// runs the next file while the previous run ended cleanly, else finishes the task
	public void onFinished(boolean success, int exitCode)
	{
		// Continues only while files remain, success is false and exitCode is 0. With three files
		// this starts files 0, 1 and 2 on the first three callbacks, and the fourth callback
		// finishes.
		if (fileIndex<files.size() && !success && exitCode==0)
			DocumentWindow.runCommandWithOptions(((FileNode)files.get(fileIndex++)).file.getAbsolutePath(),
				 decode(""), 10, owner.canvas, this, progress);
		else {
			// On finishing, the task is shown with all four flags false, and the references are
			// dropped. files must therefore be set again before any further callback.
			task.showAndRefresh(false, false, false, false);
			files=null;
			progress=null;
			task=null;
		}
		}
	
	/**
	 * XORs each character with the key entry at index i modulo 5; decoding the result again gives
	 * back the input.
	 */
	private static String decode(String input) {
		int[] numbers = new int[] { 80, 124, 36, 125, 100 };
		char[] temp = input.toCharArray();
		int alength = numbers.length;
		for (int i = 0; i < temp.length; i++)
			temp[i] = (char)(temp[i] ^ numbers[i % alength]);
		return new String(temp);
	}
}
