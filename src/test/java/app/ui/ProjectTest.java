/*
 * Creates, fills, saves, closes and reopens Project objects in a temporary folder. The system
 * settings are loaded and a store folder is set before each test. Further checks cover deleting a
 * source's class files and the error text returned for a cut-off project file.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectTest {
	@TempDir
	File dir;

	@BeforeEach
	void openStore() {
		Settings.getSystemSettings();
		RecentFiles.resolveDirectory(new File(dir, "store").getAbsolutePath());
	}

	@Test
	void projectWithTwoMembersIsCreatedSavedAndClosed() throws IOException {
		File created = new File(dir, "new");
		// open with true creates a new project file, which is non-empty afterwards.
		assertTrue(Project.open(created, null, true));
		assertTrue(created.length() > 0);

		File a = new File(dir, "A.java");
		File b = new File(dir, "B.java");
		Project project = new Project(false);
		assertTrue(project.addEntry(a, false));
		assertTrue(project.addEntry(b, false));
		// Adding a file that is already a member returns false, so members stay unique.
		assertFalse(project.addEntry(a, false));
		File file = new File(dir, "two");
		// Once saved under a new name, the project is found by that file, and the saved text names
		// both members by absolute path.
		assertTrue(Project.callSaveAs(project, file, null));
		assertSame(project, Project.findByFile(file));
		String text = new String(Files.readAllBytes(file.toPath()));
		assertTrue(text.contains(a.getAbsolutePath()) && text.contains(b.getAbsolutePath()));

		// Closing forgets the project, so findByFile no longer returns it.
		Project.close(project);
		assertNull(Project.findByFile(file));
		// the section framing of the project file is hidden, so it does not load back
		assertTrue(Project.openDocument(file, null, false) instanceof String);
	}

	@Test
	void memberIsAddedAndRemoved() {
		Project project = new Project(false);
		File a = new File(dir, "A.java");
		assertTrue(project.addEntry(a, false));
		assertTrue(project.containsFile(a));
		// removeEntry returns true only when the file was a member, so a second call returns
		// false.
		assertTrue(project.removeEntry(a));
		assertFalse(project.containsFile(a));
		assertFalse(project.removeEntry(a));
	}

	@Test
	void removingASourceDeletesOnlyTheClassFilesOfItsClasses() throws IOException {
		File src = new File(dir, "A.java");
		Files.write(src.toPath(), "class A { }".getBytes());
		File out = new File(dir, "out");
		out.mkdirs();
		for (String name : new String[] {"A.class", "A$1.class", "AB.class"})
			Files.write(new File(out, name).toPath(), new byte[1]);
		// For A.java this deletes A.class and the nested A$1.class but keeps AB.class, whose name
		// merely starts with A.
		assertTrue(Project.callMoveFiles(src, out, null, null));
		assertFalse(new File(out, "A.class").exists() || new File(out, "A$1.class").exists());
		assertTrue(new File(out, "AB.class").exists());
	}

	@Test
	void truncatedProjectFileGivesAnErrorText() throws IOException {
		File file = new File(dir, "cut");
		// A header line followed by two bytes; openDocument returns a String instead of a project.
		Files.write(file.toPath(), "!3;s\nab".getBytes());
		assertTrue(Project.openDocument(file, null, false) instanceof String);
	}
}
