/*
 * Builds a project of two files in a temporary folder. It checks that showing the project's text
 * view opens a visible ExportDialog whose first list offers both members. Before each test the
 * system settings are loaded and RecentFiles points at a store folder inside the temporary
 * directory. firstList finds the list by walking the dialog's components depth first.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportDialogTest {
	@TempDir
	File dir;

	@BeforeEach
	void openStore() {
		Settings.getSystemSettings();
		RecentFiles.resolveDirectory(new File(dir, "store").getAbsolutePath());
	}

	@Test
	void wizardOffersTheProjectMembersForTheArchive() throws IOException {
		File a = new File(dir, "A.java");
		File b = new File(dir, "b.txt");
		Files.write(a.toPath(), "class A {}".getBytes());
		Files.write(b.toPath(), "b".getBytes());
		Project project = new Project(false);
		project.addEntry(a, false);
		project.addEntry(b, false);

		// showTextView opens the wizard, and the loop keeps the last visible ExportDialog among
		// all windows. If none is found, wizard stays null and the next line fails.
		project.showTextView();
		ExportDialog wizard = null;
		for (Window w : Window.getWindows())
			if (w instanceof ExportDialog && w.isVisible())
				wizard = (ExportDialog) w;
		ListModel candidates = firstList(wizard.getContentPane()).getModel();
		assertEquals(2, candidates.getSize());
		// The test does not fix the order of the candidates, so A.java may be in either position.
		assertTrue(candidates.getElementAt(0).equals(a) || candidates.getElementAt(1).equals(a));
		wizard.dispose();
	}

	/**
	 * Returns the first JList in component order, searching nested containers depth first, or null
	 * if there is none. A subtree that holds a list is searched twice: once to test it and once to
	 * return the result.
	 */
	private static JList firstList(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JList)
				return (JList) child;
			if (child instanceof Container && firstList((Container) child) != null)
				return firstList((Container) child);
		}
		return null;
	}
}
