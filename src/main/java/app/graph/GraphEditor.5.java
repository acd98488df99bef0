package app.graph;
import app.ui.Changeable;
import app.ui.FileEntry;
import app.ui.InternalFrameBase;
import app.ui.MainFrame;
import app.ui.Refreshable;
import app.ui.UiUtils;

import external.viewer.TreeAlgorithm;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.spring.Spring;
import flgl.util.DPoint;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import javax.swing.DefaultListModel;
import javax.swing.JList;

public class GraphEditor extends InternalFrameBase implements ActionListener, DropTargetListener , LayoutDoubleClickObserver, LayoutSelectionObserver, Layout.PopupObserver, Changeable, Refreshable {

    private static final int FLAG_COLOR_FILTERS = 0x10000000;
    private static final int FLAG_HIDDEN_NODES = 0x40000000;
    private int configBits = 118423679;
    private static final int FLAG_CLASS_REFS = 0x2;
    private static final int FLAG_ROOT_REFS = 0x4;
    private static final int FLAG_512 = 0x200;
    private static final int FLAG_NONE = 0x0;

    private Layout layout = new Layout();
    private JList edgeList;
    private Node selectedNode;

    /**
     * The location where new nodes are added, or {@code null} to use the
     * centre of the layout.
     */
    private DPoint centerPoint;

    private int buildGraph(HashMap classMap, List references) {
        int added = 0;
        // Edges pointing at missing classes are removed at the end unless re-added below.
        Enumeration edges = layout.getGraph().getEdges();
        while (edges.hasMoreElements()) {
            GraphEdge edge = (GraphEdge) edges.nextElement();
            edge.setPending(((GraphNode) edge.getHead()).entry.missing);
        }
        DPoint anchor = centerPoint != null ? centerPoint : layout.fromFractionalPosition(0.5, 0.5, null);
        int n = 0;
        ClassEntry[] entries = new ClassEntry[classMap.size()];
        Set keys = classMap.keySet();
        ArrayList classNames = new ArrayList(keys);
        Collections.sort(classNames);
        int count = classNames.size();
        for (int k = 0; k < count; k++) {
            ClassEntry entry = (ClassEntry) classMap.get(classNames.get(k));
            entries[k] = entry;
            if (entry.references != null) {
                Collections.sort(entry.references);
            }
            GraphNode node;
            if (entry.node != null) {
                node = (GraphNode) entry.node;
            } else {
                node = new GraphNode(this);
                added++;
            }
            boolean lastColorOption = node.isTemporarilyHidden();
            node.attach(entry);
            if (entry.node != null) {
                if (lastColorOption && !isNodeHidden(node)) {
                    node.setPosition(anchor.x + n - count / 2, anchor.y + n - count / 2);
                    layout.setNodeSelected(node, true);
                }
            } else {
                node.setPosition(anchor.x + n - count / 2, anchor.y + n - count / 2);
                layout.addNode(node);
                layout.setNodeSelected(node, true);
                entry.node = node;
                node.entry = entry;
            }
            n++;
        }
        DefaultListModel model = (DefaultListModel) edgeList.getModel();
        model.clear();
        Arrays.sort(entries);
        for (int k = 0; k < count; k++) {
            model.addElement(entries[k]);
        }
        if (selectedNode != null && selectedNode.isVisible()) {
            model.addElement(decodeString(""));
        }
        // Edges are keyed by tail index (high 32 bits) and head index (low 32 bits).
        HashMap edgeMap = new HashMap();
        for (ClassReference ref : (List<ClassReference>) references) {
            if (ref.type == 2) {
                ClassEntry fromEntry = (ClassEntry) classMap.get(ref.from);
                ClassEntry toEntry = (ClassEntry) classMap.get(ref.to);
                if (fromEntry != null && toEntry != null) {
                    Node fromNode = fromEntry.node;
                    Node toNode = toEntry.node;
                    int edgeType = 3;
                    String fromName = fromEntry.className;
                    String toName = toEntry.className;
                    // Inner/outer class pairs get their own edge type.
                    int fromDollar = fromName.lastIndexOf(36);
                    if (fromDollar >= 0 && toName.equals(fromName.substring(0, fromDollar))) {
                        edgeType = 2;
                    } else {
                        int toDollar = toName.lastIndexOf(36);
                        if (toDollar >= 0 && fromName.equals(toName.substring(0, toDollar))) {
                            edgeType = 2;
                        }
                    }
                    GraphEdge edge = new GraphEdge(this, fromNode, toNode, edgeType, ref.nested);
                    edgeMap.put(new Long(((long) fromNode.getIndex() << 32) + toNode.getIndex()), edge);
                }
            }
        }
        for (ClassReference ref : (List<ClassReference>) references) {
            if (ref.type == 0) {
                ClassEntry fromEntry = (ClassEntry) classMap.get(ref.from);
                ClassEntry toEntry = (ClassEntry) classMap.get(ref.to);
                if (fromEntry != null && toEntry != null) {
                    Node fromNode = fromEntry.node;
                    Node toNode = toEntry.node;
                    GraphEdge edge = new GraphEdge(this, fromNode, toNode, 0, null);
                    Long key = new Long(((long) fromNode.getIndex() << 32) + toNode.getIndex());
                    GraphEdge existing = (GraphEdge) edgeMap.get(key);
                    if (existing != null) {
                        GraphEdge.setBends(edge, GraphEdge.getBends(existing));
                    }
                    edgeMap.put(key, edge);
                }
            }
        }
        for (ClassReference ref : (List<ClassReference>) references) {
            if (ref.type == 1) {
                ClassEntry fromEntry = (ClassEntry) classMap.get(ref.from);
                ClassEntry toEntry = (ClassEntry) classMap.get(ref.to);
                if (fromEntry != null && toEntry != null) {
                    Node fromNode = fromEntry.node;
                    Node toNode = toEntry.node;
                    GraphEdge edge = new GraphEdge(this, fromNode, toNode, 1, null);
                    Long key = new Long(((long) fromNode.getIndex() << 32) + toNode.getIndex());
                    GraphEdge existing = (GraphEdge) edgeMap.get(key);
                    if (existing != null) {
                        GraphEdge.setBends(edge, GraphEdge.getBends(existing));
                    }
                    edgeMap.put(key, edge);
                }
            }
        }
        Iterator it = edgeMap.values().iterator();
        while (it.hasNext()) {
            GraphEdge edge = (GraphEdge) it.next();
            if (GraphEdge.getBends(edge) != null) {
                Collections.sort(GraphEdge.getBends(edge));
            }
            addEdge(edge);
        }
        Enumeration edges2 = layout.getGraph().getEdges();
        while (edges2.hasMoreElements()) {
            GraphEdge edge = (GraphEdge) edges2.nextElement();
            if (edge.isPending()) {
                layout.removeEdge(edge);
            }
        }
        return added;
    }

    private void addEdge(GraphEdge edge) {
        int fromIndex = edge.getTail().getIndex();
        int toIndex = edge.getHead().getIndex();
        Edge[] existing = layout.getGraph().getEdges(fromIndex, toIndex);
        for (int i = 0; i < existing.length; i++) {
            if (existing[i] instanceof GraphEdge) {
                GraphEdge current = (GraphEdge) existing[i];
                if (current.getType() == edge.getType()) {
                    current.setPending(false);
                    GraphEdge.setBends(current, GraphEdge.getBends(edge));
                    return;
                }
            }
        }
        layout.replaceEdge(edge);
    }

    private void applySpringLayout() {
        layout.hSpacing = 20.0;
        layout.vSpacing = 20.0;
        layout.applyAlgorithm(new Spring());
    }

    private void applyRadialLayout(boolean compact) {
        layout.hSpacing = 30.0;
        layout.vSpacing = 30.0;
        applyTreeAlgorithm('r', compact);
    }

    private void applyDownLayout(boolean compact) {
        layout.hSpacing = 30.0;
        layout.vSpacing = 30.0;
        applyTreeAlgorithm('d', compact);
    }

    private void applyTreeAlgorithm(char orientation, boolean compact) {
        boolean keepFixed = compact;
        if (!compact && layout.getSelectedNode() != null) {
            int choice = UiUtils.showYesNoCancel(getOwnerComponent(), decodeString(""),
                    decodeString(""),
                    decodeString(""), decodeString(""));
            if (choice != 2) {
                keepFixed = true;
            }
            if (choice == 1) {
                layout.selectAttached(2, true);
            }
        }
        // Lay out with only the low flag bits set, then restore the previous flags.
        int saved = configBits;
        configBits &= 0x1007f;
        refreshVisibility(false);
        TreeAlgorithm algorithm = new TreeAlgorithm(orientation);
        algorithm.setMode(keepFixed ? 1 : 0);
        layout.applyAlgorithm(algorithm);
        configBits = saved;
        refreshVisibility(true);
    }

    private String loadClassSource(ClassSource source, HashMap classMap, List references, String targetClass, ErrorSink errorSink, int mode) {
        FileEntry file = source.file;
        FileEntry root = source.root;
        if (file.getName().endsWith(decodeString(""))) {
            String entryName = null;
            if (targetClass != null) {
                String path = targetClass.replace('.', '/');
                entryName = new StringBuffer().append(path).append(decodeString("")).toString();
            }
            JarFile jar = null;
            try {
                jar = new JarFile(file);
            } catch (IOException e) {
                String error = new StringBuffer().append(decodeString("")).append(file.getPath()).append(decodeString(""))
                        .append(e.getMessage()).toString();
                if (errorSink == null) {
                    MainFrame.log(new StringBuffer().append(error).append("\n").toString(), 3);
                }
                return error;
            }
            boolean anySucceeded = false;
            boolean loaded = false;
            Enumeration entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = (JarEntry) entries.nextElement();
                String currentName = entry.getName();
                if (!currentName.endsWith(decodeString("")) || (entryName != null && !currentName.equals(entryName))) {
                    continue;
                }
                InputStream in = null;
                try {
                    in = jar.getInputStream(entry);
                } catch (IOException e) {
                    continue;
                }
                DataInputStream din = new DataInputStream(in);
                loaded = true;
                String classError = loadClassRecord(din, classMap, references, mode, root, file, errorSink);
                if (classError != null) {
                    classError = new StringBuffer().append(decodeString("")).append(currentName)
                            .append(decodeString("")).append(file.getPath())
                            .append(decodeString("")).append(classError).toString();
                }
                if (classError != null && errorSink == null) {
                    MainFrame.log(new StringBuffer().append(classError).append("\n").toString(), 3);
                }
                anySucceeded = anySucceeded || classError == null;
                try {
                    din.close();
                } catch (IOException e) {
                }
                if (entryName != null) {
                    break;
                }
            }
            try {
                jar.close();
            } catch (IOException e) {
            }
            if (errorSink != null && loaded == false) {
                String error = new StringBuffer().append(decodeString("")).append(targetClass).append(decodeString(""))
                        .append(decodeString("")).append(file.getPath())
                        .append(decodeString("")).toString();
                if (errorSink == null) {
                    MainFrame.log(new StringBuffer().append(error).append("\n").toString(), 3);
                }
                return error;
            }
            if (anySucceeded == false) {
                String symError = new StringBuffer().append(decodeString(""))
                        .append(file.getPath()).append(decodeString(""))
                        .toString();
                if (errorSink == null) {
                    MainFrame.log(new StringBuffer().append(symError).append("\n").toString(), 3);
                }
                return symError;
            }
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // A missing class file is recorded as a placeholder entry.
            if ((mode == 0) && (source.className != null)) {
                ClassEntry missing = (ClassEntry) classMap.get(source.className);
                if (missing == null) {
                    missing = new ClassEntry();
                }
                missing.flags = source.nested ? FLAG_512 : 0;
                missing.className = source.className;
                missing.root = root;
                missing.file = file;
                missing.timestamp = 0L;
                missing.missing = true;
                missing.members.clear();
                classMap.put(source.className, missing);
                return null;
            }
            if (source.className == null) {
                String error = new StringBuffer().append(decodeString("")).append(file.getPath())
                        .append(decodeString("")).toString();
                if (errorSink == null) {
                    MainFrame.log(new StringBuffer().append(error).append("\n").toString(), 3);
                }
                return error;
            }
            return null;
        }
        DataInputStream din = new DataInputStream(in);
        String classError = loadClassRecord(din, classMap, references, mode, root, file, errorSink);
        if (classError != null) {
            classError = new StringBuffer().append(decodeString("")).append(file.getPath())
                    .append(decodeString("")).append(classError).toString();
        }
        if (classError != null && errorSink == null) {
            MainFrame.log(new StringBuffer().append(classError).append("\n").toString(), 3);
        }
        try {
            din.close();
        } catch (IOException e) {
        }
        return classError;
    }

}
