/*
 * Keeps one CrashHandler and a header text, set by initialize, which also sends every uncaught
 * exception into report. report always prints the stack trace to standard error. Only when the
 * handler classifies the error as 0 does it build a report text and show it in a read-only error
 * dialog on the Swing event thread. Before initialize runs, report only prints the trace.
 */
package app.ui;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The crash reporter: errors reported to it, or left uncaught in any thread, are classified by
 * the CrashHandler and, unless known, shown to the user as a report.
 */
public class Tracker {
	/**
	 * Null until initialize runs; report then stops after printing the trace.
	 */
	private static CrashHandler handler;
	private static String header;

	public static void initialize(CrashHandler crashHandler, String product, String version,
			String name, String address, String note, long buildDate) {
		handler = crashHandler;
		// Built once; buildDate is read as milliseconds since the epoch, and null arguments become
		// the text "null" in the concatenation.
		header = product + " " + version + " " + name + " " + address + " " + note + "\n"
				+ new Date(buildDate) + "\n";
		// Replaces the default handler, so any thread without its own handler reports through
		// report.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				report(e);
			}
		});
	}

	public static void report(Throwable e) {
		e.printStackTrace();
		// A missing handler or any classification other than 0 ends here, so such errors are never
		// shown.
		if (handler == null || handler.classifyError(e) != 0)
			return;
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		// The report reads message, details, header, system info, status info and the full stack
		// trace, in that order.
		final String text = handler.getMessage() + "\n" + handler.getDetails() + "\n\n" + header
				+ handler.getSystemInfo() + "\n" + handler.getStatusInfo() + "\n\n" + trace;
		Runnable show = new Runnable() {
			public void run() {
				JTextArea area = new JTextArea(text, 15, 60);
				area.setEditable(false);
				JOptionPane.showMessageDialog(handler.getParentComponent(), new JScrollPane(area),
						handler.getTitle(), JOptionPane.ERROR_MESSAGE);
			}
		};
		// The dialog must be built on the event thread; from any other thread it is queued, so the
		// reporting thread does not wait for it.
		if (SwingUtilities.isEventDispatchThread())
			show.run();
		else
			SwingUtilities.invokeLater(show);
	}
}
