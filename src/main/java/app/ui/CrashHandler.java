package app.ui;

import java.awt.Component;

/**
 * What the crash reporter (Tracker) asks of the program: how to classify an error
 * (0 = report it, 1 = known, already handled) and the texts of the report.
 */
public interface CrashHandler {
	Component getParentComponent();

	int classifyError(Throwable throwable);

	String getSystemInfo();

	String getTitle();

	String getMessage();

	String getDetails();

	String getStatusInfo();
}
