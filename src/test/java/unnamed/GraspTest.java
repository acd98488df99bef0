/*
 * Starts the whole application through Grasp.main and checks the main window's content. It also
 * checks that the tracker shows a report dialog only for an exception the crash report classifier
 * does not recognise. The windows appear asynchronously, so both tests poll with short sleeps and
 * give up after a fixed bound.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import app.ui.ButtonStrip;
import app.ui.MainFrame;
import app.ui.PagesPanel;
import app.ui.Tracker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class GraspTest {

	/**
	 * Walks the container tree depth first and collects every descendant of the type, nested ones
	 * included. It returns the list it was given.
	 */
	private static List<Component> find(Container c, Class<?> type, List<Component> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(child);
			if (child instanceof Container)
				find((Container) child, type, found);
		}
		return found;
	}

	/**
	 * Window.getWindows can also list hidden windows, so only dialogs that are showing are kept.
	 */
	private static List<JDialog> showingDialogs() {
		List<JDialog> dialogs = new ArrayList<>();
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				dialogs.add((JDialog) w);
		return dialogs;
	}

	@Test
	void startWithoutArgumentsShowsTheMainWindow() throws Exception {
		// with its file names hidden the start asks whether the data folder is in use and reports
		// unreadable settings files: answer each dialog with its first button
		Thread answer = new Thread(() -> {
			while (true) {
				for (JDialog d : showingDialogs()) {
					List<Component> buttons = find(d.getContentPane(), AbstractButton.class, new ArrayList<>());
					if (!buttons.isEmpty())
						SwingUtilities.invokeLater(((AbstractButton) buttons.get(0))::doClick);
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		answer.setDaemon(true);
		answer.start();
		Grasp.main(new String[0]);
		// Waits at most 300 × 100 ms, which is 30 seconds, for the main window.
		for (int i = 0; i < 300 && !MainFrame.isMainVisible(); i++)
			Thread.sleep(100);
		answer.interrupt();

		MainFrame frame = MainFrame.getInstance();
		assertTrue(frame.isShowing());
		Container content = frame.getContentPane();
		// Exactly one of each panel, searched through all nesting levels.
		assertEquals(1, find(content, JDesktopPane.class, new ArrayList<>()).size());
		assertEquals(1, find(content, PagesPanel.class, new ArrayList<>()).size());
		assertEquals(1, find(content, ButtonStrip.class, new ArrayList<>()).size());
	}

	@Test
	void trackerReportsWhatTheClassifierDoesNotKnow() throws Exception {
		Tracker.initialize(new CrashReportClassifier(), "", "", "", "", "", 0);
		// Only the unknown exception is expected to produce a dialog, and its report must name it.
		Tracker.report(new NullPointerException("known"));
		Tracker.report(new IllegalStateException("unknown"));
		List<JDialog> dialogs = showingDialogs();
		// Waits at most 50 × 100 ms, which is 5 seconds, for the dialog.
		for (int i = 0; i < 50 && dialogs.isEmpty(); i++) {
			Thread.sleep(100);
			dialogs = showingDialogs();
		}
		assertEquals(1, dialogs.size());
		JTextArea report = (JTextArea) find(dialogs.get(0).getContentPane(), JTextArea.class, new ArrayList<>()).get(0);
		assertTrue(report.getText().contains("unknown"));
		// Disposed on the event thread, and the call waits for that, so the dialog is gone before
		// the test ends.
		SwingUtilities.invokeAndWait(dialogs.get(0)::dispose);
	}
}
