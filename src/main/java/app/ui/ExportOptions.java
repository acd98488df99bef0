package app.ui;

import app.check.EditorHost;

/**
 * A data class used by ExportFileListener and PostScriptPrinter
 * to pass information from one to the other.
 */
class ExportOptions {
	
	public EditorHost handler;
	public Settings fileType;
	public String path;
	public int mode;

	public ExportOptions(EditorHost handler, Settings fileType, String path, int mode){
		this.handler = handler;
		this.fileType = fileType;
		this.path = path;
		this.mode = mode;
	}
	
}
