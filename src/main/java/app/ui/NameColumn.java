package app.ui;

// Tells the user of an unexpected error that ended a background job, with its stack trace
class NameColumn {
	static void reportError(Throwable error, MainFrame owner, String title) {
		DialogUtils.showErrorWithTitle(owner, title, DialogUtils.stackTraceToString(error));
	}
}
