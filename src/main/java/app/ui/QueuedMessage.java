/*
 * One log entry carrying its text, level and newline flag, which MessageQueueDispatcher passes to
 * MainFrame.logMessage.
 */
package app.ui;

class QueuedMessage {
	public String message;
	public int level;
	public boolean newLine;

	public QueuedMessage(String msg, int level, boolean newLine) {
		this.message = msg;
		this.level = level;
		this.newLine = newLine;
	}
}
