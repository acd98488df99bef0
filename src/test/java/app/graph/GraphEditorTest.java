/*
 * Before each test, compiles five classes with no package into a jar, adds the jar to a new
 * Project and shows its graph, keeping the active GraphEditor; after each test the editor is
 * closed. The tests read the graph's class nodes by label, the extends edge, the saved state, the
 * member list of a selected class and the moves of the window between internal and external
 * frames. All Swing work runs on the Swing thread.
 */
package app.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.ui.Engine;
import app.ui.Project;
import app.ui.InternalFrameBase;
import app.ui.MainFrame;
import app.ui.RecentFiles;

import flgl.graph.Graph;
import flgl.graph.Node;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GraphEditorTest {
	@TempDir
	File dir;

	/**
	 * Set on the Swing thread during setup; each test gets a new editor.
	 */
	GraphEditor editor;

	// Base, Derived extends Base, Task, an enum and an annotation type, compiled into an archive (the hidden suffix tests read every input as one)
	@BeforeEach
	void openGraphOfProject() throws Exception {
		// The class files are written next to the sources, so each is read back by its simple
		// name.
		File src = new File(dir, "src");
		src.mkdirs();
		Files.write(new File(src, "Base.java").toPath(), "public class Base { int count; void run() {} }".getBytes());
		Files.write(new File(src, "Derived.java").toPath(), "public class Derived extends Base { }".getBytes());
		Files.write(new File(src, "Task.java").toPath(), "public class Task { Runnable r = () -> { }; }".getBytes());
		Files.write(new File(src, "Kind.java").toPath(), "public enum Kind { A }".getBytes());
		Files.write(new File(src, "Note.java").toPath(), "public @interface Note { }".getBytes());
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", src.getPath(),
				new File(src, "Base.java").getPath(), new File(src, "Derived.java").getPath(), new File(src, "Task.java").getPath(),
				new File(src, "Kind.java").getPath(), new File(src, "Note.java").getPath()));
		File jar = new File(dir, "lib.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			for (String name : new String[] {"Base.class", "Derived.class", "Task.class", "Kind.class", "Note.class"}) {
				out.putNextEntry(new JarEntry(name));
				out.write(Files.readAllBytes(new File(src, name).toPath()));
				out.closeEntry();
			}
		}
		// The main frame is created once per JVM and reused if another test class already made it.
		SwingUtilities.invokeAndWait(() -> {
			if (MainFrame.getInstance() == null)
				new MainFrame(new Engine(), false, 17, 0, 0, "", "", null);
			// Points RecentFiles at a store directory inside the temporary folder.
			RecentFiles.resolveDirectory(new File(dir, "store").getAbsolutePath());
			Project project = new Project(false);
			// addEntry must accept the jar for the graph to have any classes.
			assertTrue(project.addEntry(jar, false));
			project.showAndRefresh(true, true, true, false);
			// The window opened by showAndRefresh is expected to be the active one; the cast fails
			// otherwise.
			editor = (GraphEditor) InternalFrameBase.getActiveInstance();
		});
		assertNotNull(editor);
	}

	@AfterEach
	void closeWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> editor.close());
	}

	/**
	 * Maps each GraphNode's label to its node; a repeated label keeps only the last node.
	 */
	private HashMap<String, Node> classNodes() {
		HashMap<String, Node> nodes = new HashMap<>();
		Graph graph = editor.layout.getGraph();
		for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n))
			if (n instanceof GraphNode)
				nodes.put(((GraphNode) n).attributes.label, n);
		return nodes;
	}

	@Test
	void graphHasANodePerClassAndAnEdgeForTheExtends() {
		HashMap<String, Node> nodes = classNodes();
		// Task's lambda puts method handle and invoke-dynamic entries in its constant pool
		assertTrue(nodes.containsKey("Base") && nodes.containsKey("Derived") && nodes.containsKey("Task"), nodes.keySet().toString());
		int extendsEdges = 0;
		// Each edge whose head is Derived must start at Base with style 0, and there must be
		// exactly one such edge.
		for (Enumeration e = editor.layout.getGraph().getEdges(); e.hasMoreElements();) {
			GraphEdge edge = (GraphEdge) e.nextElement();
			if (edge.getHead() == nodes.get("Derived")) {
				assertSame(nodes.get("Base"), edge.getTail());
				assertEquals(0, edge.getStyleIndex());
				extendsEdges++;
			}
		}
		assertEquals(1, extendsEdges);
	}

	@Test
	void enumAndAnnotationAccessBitsAreNotTakenForTheEditorsMarks() {
		HashMap<String, Node> nodes = classNodes();
		// an annotation type is not an empty class hidden by the filter, an enum has no main method
		assertTrue(nodes.containsKey("Note"), nodes.keySet().toString());
		// ACC_ENUM is 0x4000 in the class file's access flags, the same bit this mask tests on the
		// node.
		assertEquals(0, ((GraphNode) nodes.get("Kind")).attributes.index & 0x4000);
	}

	@Test
	void stateIsSavedWithEveryClassAndLoadedBackAsFarAsItsHiddenKeysLet() throws Exception {
		String state = editor.saveState();
		// Splitting on "node [" gives one piece more than the number of nodes, e.g. five nodes
		// give six pieces.
		assertEquals(classNodes().size(), state.split("node \\[").length - 1);
		// The state writes the name Derived, the escape \011 and the descriptor ()V of its
		// constructor.
		assertTrue(state.contains("Derived\\011()V"), state);
		// the GML keys are hidden (all empty), so the text does not parse back: the editor starts empty
		SwingUtilities.invokeAndWait(() -> assertNotNull(editor.loadState(state)));
		// loadState returns non-null, yet the graph has no class nodes left.
		assertEquals(0, classNodes().size());
	}

	@Test
	void selectedClassListsItsMembers() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Selecting Base and then reporting the change fills the left list with its members.
			editor.layout.setNodeSelected(classNodes().get("Base"), true);
			editor.selectionsChanged(true);
		});
		ListModel rows = GraphEditor.getLeftList(editor).getModel();
		ArrayList<String> descriptors = new ArrayList<>();
		// Only ClassMember rows with a raw value count; sorting makes the check independent of row
		// order.
		for (int i = 0; i < rows.getSize(); i++)
			if (rows.getElementAt(i) instanceof ClassMember && ClassMember.getRawValue((ClassMember) rows.getElementAt(i)) != null)
				descriptors.add(ClassMember.getRawValue((ClassMember) rows.getElementAt(i)));
		Collections.sort(descriptors);
		// the field count, the constructor and run(); their names are lost to a hidden prefix test
		assertEquals("[()V, ()V, I]", descriptors.toString());
	}

	@Test
	void graphWindowMovesToAnExternalFrameAndBackWithItsLists() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = MainFrame.getInstance().getTabbedPane();
			// Show graph leaves the lists as a tab of the main window, selected while the output pane shows
			Component lists = SwingUtilities.getAncestorOfClass(ListPanel.class, GraphEditor.getLeftList(editor));
			tabs.setSelectedComponent(lists);
			// Without internal frames the editor leaves its JInternalFrame and the lists leave the
			// main window's tabs; turning them back on returns both.
			InternalFrameBase.setUseInternal(false);
			assertNull(SwingUtilities.getAncestorOfClass(JInternalFrame.class, editor.getContainer()));
			assertNotSame(tabs, SwingUtilities.getAncestorOfClass(JTabbedPane.class, lists));
			InternalFrameBase.setUseInternal(true);
			assertNotNull(SwingUtilities.getAncestorOfClass(JInternalFrame.class, editor.getContainer()));
			assertSame(tabs, SwingUtilities.getAncestorOfClass(JTabbedPane.class, lists));
		});
	}
}
