/*
 * Extends Decoder with file fields and hands the Selection to Decoder as its host.
 */
package app.check;

import java.io.File;

public class FileDecoder extends Decoder {
	protected File file;
	protected String name;
	protected int recordSize;
	private final Selection source;

	public FileDecoder(Selection edit) {
		super(edit);
		this.source = edit;
		// The static mode is read before it is set to 2, so recordSize keeps the previous mode;
		// this mode is shared by every instance.
		this.recordSize = Selection.getMode();
		Selection.setMode(2);
	}
}
