package app.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.ui.Engine;
import app.ui.FileBrowserWindow;
import app.ui.InternalFrameBase;
import app.ui.MainFrame;
import app.ui.RecentFiles;

import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.ListModel;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GraphEditorTest {
	@TempDir
	File dir;

	GraphEditor editor;

	// compiles Base and Derived extends Base into an archive, the only input the hidden suffix tests read
	@BeforeEach
	void openGraphOfArchive() throws Exception {
		File store = new File(dir, "store");
		store.mkdirs();
		RecentFiles.resolveDirectory(store.getAbsolutePath());
		if (MainFrame.getInstance() == null)
			new MainFrame(new Engine(), false, 17, 0, 0, "", "", null);
		File src = new File(dir, "src");
		src.mkdirs();
		Files.write(new File(src, "Base.java").toPath(), "public class Base { int count; void run() {} }".getBytes());
		Files.write(new File(src, "Derived.java").toPath(), "public class Derived extends Base { }".getBytes());
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", src.getPath(),
				new File(src, "Base.java").getPath(), new File(src, "Derived.java").getPath()));
		File jar = new File(dir, "lib.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			for (String name : new String[] {"Base.class", "Derived.class"}) {
				out.putNextEntry(new JarEntry(name));
				out.write(Files.readAllBytes(new File(src, name).toPath()));
				out.closeEntry();
			}
		}
		FileBrowserWindow project = new FileBrowserWindow(false);
		assertTrue(project.addEntry(jar, false));
		project.showAndRefresh(true, true, true, false);
		editor = (GraphEditor) InternalFrameBase.getActiveInstance();
		assertNotNull(editor);
	}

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
		assertTrue(nodes.containsKey("Base") && nodes.containsKey("Derived"), nodes.keySet().toString());
		boolean extendsEdge = false;
		for (Enumeration e = editor.layout.getGraph().getEdges(); e.hasMoreElements();) {
			Edge edge = (Edge) e.nextElement();
			extendsEdge |= edge.getTail() == nodes.get("Derived") && edge.getHead() == nodes.get("Base");
		}
		assertTrue(extendsEdge);
	}

	@Test
	void stateIsSavedAndRestored() {
		int count = classNodes().size();
		String state = editor.saveState();
		editor.loadState(null);
		assertEquals(0, classNodes().size());
		editor.loadState(state);
		assertEquals(count, classNodes().size());
	}

	@Test
	void selectedClassListsItsMembers() {
		editor.layout.setNodeSelected(classNodes().get("Base"), true);
		editor.selectionsChanged(true);
		ListModel members = GraphEditor.getLeftList(editor).getModel();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < members.getSize(); i++)
			text.append(members.getElementAt(i)).append('\n');
		assertTrue(text.indexOf("count") >= 0 && text.indexOf("run") >= 0, text.toString());
	}
}
