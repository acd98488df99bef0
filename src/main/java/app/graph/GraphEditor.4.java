package app.graph;

import classfile.ImportItem;
import classfile.ImportSet;
import app.ui.CheckBox2;
import app.ui.Changeable;
import app.ui.DataBlock;
import app.ui.Document2;
import app.ui.DialogUtils;
import app.ui.DocumentWindow;
import app.ui.FileEntry;
import app.ui.FileUtils;
import app.ui.InternalFrameBase;
import app.ui.MainFrame;
import app.ui.Refreshable;
import app.ui.ToolBar;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.gui_util.GBLPanel;
import flgl.util.DPoint;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class GraphEditor extends InternalFrameBase implements ActionListener,
        DropTargetListener, LayoutDoubleClickObserver, LayoutSelectionObserver,
        Layout.PopupObserver, Changeable, Refreshable {
  private Document2 currentDoc;
  private static final int DEFAULT_INDENT = 8;

  private static final int FILTER_UNDERLINE = 0x4000000;
  private static final int FILTER_STRIKE = 0x8000000;
  private static final int FILTER_PRIVATE = 0x10000000;
  private static final int FILTER_PUBLIC = 0x40000000;

  private int configBits = 118423679;

  private static final int FLAG_TWO = 2;
  private static final int FLAG_FOUR = 4;
  private static final int FLAG_EIGHT = 8;
  private static final int FLAG_SIXTYFOUR = 64;
  private static final int FLAG_512 = 512;

  private int auxFlags = 11;

  private static final int FLAG_NONE = 0;

  private int modeIndex = 0;

  private File sourceFile = null;
  private String pattern = decodeString("");
  private Layout layout = new Layout();

  private JLabel statusLabel;
  private JLabel zoomLabel;
  private CheckBox2[] displayToggles;
  private CheckBox2[] nodeToggles;
  private CheckBox2[] alignItems;
  private CheckBox2[] labelToggles;
  private CheckBox2[] alignActions;
  private JCheckBox[] optionBoxes;
  private JSplitPane splitPane;
  private JPanel leftPanel;
  private JScrollPane scrollPane;
  private ToolBar graphView;
  private GBLPanel bottomPanel;
  private Node selectedNode;
  private CheckBox2 gridToggle;
  private CheckBox2 optionsToggle;
  private boolean autoLayout = true;
  private HashMap cache = new HashMap();
  private boolean dirty;

  public boolean refreshGraph(Collection filenames, boolean initialLoad,
          boolean discardOld) {
    getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    ArrayList pending = new ArrayList();
    Object state = null;
    Node[] selection = null;
    if (!discardOld) {
      selection = layout.getSelectedNodes();
      state = layout.getSelectedNode();
      if (state == null) {
        state = layout.getSelectedEdge();
      }
    }
    layout.unselectAll();
    boolean found = collectEntries(filenames, cache, pending, initialLoad);
    // Spread the 0x8000 and 0x40 flags along kind-0 references until nothing changes
    boolean modified = true;
    while (modified) {
      modified = false;
      for (int i = 0; i < pending.size(); i++) {
        ClassReference ref = (ClassReference) pending.get(i);
        if (ref.kind == 0) {
          ClassEntry source = (ClassEntry) cache.get(ref.fromName);
          ClassEntry dest = (ClassEntry) cache.get(ref.toName);
          if (source == null || dest == null) {
            continue;
          }
          if ((source.flags & 0x8000) != 0
                  && (dest.flags & 0x8000) == 0) {
            dest.flags |= 0x8000;
            modified = true;
          }
          if ((source.flags & 0x40) != 0
                  && (dest.flags & 0x40) == 0) {
            dest.flags |= 0x40;
            modified = true;
          }
        }
      }
    }
    List pool = new ArrayList(cache.values());
    List targets = new ArrayList();
    List sourceRefs = new ArrayList();
    for (int i = 0; i < pool.size(); i++) {
      ClassEntry entry = (ClassEntry) pool.get(i);
      if ((entry.flags & 0x9240) == 0) {
        targets.add(entry);
        sourceRefs.add(entry.sourceRef);
      }
    }
    if (sourceRefs.size() > 0) {
      Set fileset = currentDoc.getFiles();
      boolean[] matches = DocumentWindow.collectResults(getContentPane(),
              collectMatchingFiles((Collection) fileset, (String) null),
              0, currentDoc.getSettings(), null, currentDoc,
              sourceRefs);
      for (int i = 0; i < matches.length; i++) {
        ClassEntry entry = (ClassEntry) targets.get(i);
        entry.flags |= matches[i] ? 32768 : 64;
      }
    }
    int nodeCount = buildGraph(cache, pending);
    boolean recenter = false;
    if (cache.size() == nodeCount && nodeCount > 0) {
      recenter = true;
    } else if (cache.isEmpty()) {
      DPoint center = layout.fromFractionalPosition(0.5, 0.5, null);
      selectedNode.setPosition(center);
    }
    if (nodeCount > 1) {
      applyDisplayMode();
    } else {
      refreshVisibility(true);
    }
    if (!discardOld) {
      if (selection != null) {
        for (int i = 0; i < selection.length; i++) {
          if (layout.getGraph().hasNode(selection[i])) {
            layout.setNodeSelected(selection[i], true);
          }
        }
      }
      if (state != null) {
        if (state instanceof Node && layout.getGraph().hasNode((Node)state)) {
          layout.setNodeSelected((Node)state, true);
        } else if (state instanceof Edge&& layout.getGraph().hasEdge((Edge)state)) {
          layout.setEdgeSelected((Edge)state, true);
        }
      }
    }
    selectionsChanged(false);
    updateCounts();
    getContentPane().setCursor(Cursor.getDefaultCursor());
    if (recenter) {
      // Place the selected node centered above the topmost node
      ArrayList values = new ArrayList(cache.values());
      double top = Double.MAX_VALUE;
      double left = Double.MAX_VALUE;
      double right = Double.MIN_VALUE;
      boolean nodeFound = false;
      for (int i = 0; i < values.size(); i++) {
        Node node = ((ClassEntry) values.get(i)).node;
        if (node == null) {
          continue;
        }
        nodeFound = true;
        double y = node.getY() - node.getHeight() / 2.0;
        if (y < top) {
          top = y;
        }
        double x = node.getX();
        if (x < left) {
          left = x;
        }
        if (x > right) {
          right = x;
        }
      }
      if (!nodeFound) {
        left = right = top = 0.0;
      }
      selectedNode.setX((left + right) / 2.0);
      selectedNode.setY(top - selectedNode.getHeight() * 0.75);
      return found;
    }
    return found;
  }

  private void updateCounts() {
    Graph g = layout.getGraph();
    int total = 0;
    int hidden = 0;
    int visible = 0;
    int filtered = 0;
    int selected = 0;
    for (Node n = g.firstNode(); n != null; n = g.nextNode(n)) {
      if (!(n instanceof GraphNode)) {
        continue;
      }
      if (n.isTemporarilyHidden()) {
        continue;
      }
      total++;
      if (n.isHidden()) {
        selected++;
      } else {
        int flags = ((GraphNode) n).entry.flags;
        if ((flags & 0x1000) != 0) {
          filtered++;
        } else if ((flags & 0x200) != 0) {
          visible++;
        } else {
          hidden++;
        }
      }
    }
    String text = new StringBuffer().append(decodeString(""))
            .append(total).toString();
    if (selected > 0) {
      text = new StringBuffer().append(text).append(decodeString(""))
              .append(total - selected).toString();
    }
    statusLabel.setText(text);
    if (selected == 0) {
      zoomLabel.setText(" ");
    } else {
      zoomLabel.setText(new StringBuffer().append(decodeString(""))
              .append(selected).toString());
    }
  }

  private void applyDisplayMode() {
    if (modeIndex == 0) {
      applyDownLayout(true);
    } else if (modeIndex == 1) {
      applyRadialLayout(true);
    } else {
      applySpringLayout();
    }
  }

  public void setViewFlags(int flags) {
    configBits = flags;
    displayToggles[0].setSelected((configBits & 0x10) != 0);
    displayToggles[1].setSelected((configBits & 0x20) != 0);
    displayToggles[2].setSelected((configBits & 4) != 0);
    displayToggles[3].setSelected((configBits & 8) != 0);
    displayToggles[4].setSelected((configBits & 1) != 0);
    displayToggles[5].setSelected((configBits & 2) != 0);
    displayToggles[6].setSelected((configBits & 0x40) != 0);
    nodeToggles[0].setSelected((configBits & 0x10000) != 0);
    nodeToggles[1].setSelected((configBits & 0x40000) != 0);
    nodeToggles[2].setSelected((configBits & 0x20000) != 0);
    nodeToggles[3].setSelected((configBits & 0x80000) != 0);
    alignItems[0].setSelected((configBits & 0x80) != 0);
    alignItems[1].setSelected((configBits & 0x40000000) != 0);
    alignItems[2].setSelected((configBits & 0x80000000) != 0);
    alignItems[3].setSelected((configBits & 0x100000) != 0);
    updateToggleStates();
  }

  public void setVisible(boolean enable) {
    if (!enable) {
      saveWindowSize();
    }
    if (autoLayout && enable) {
      autoLayout = false;
      splitPane.setDividerLocation((double) 0.25);
    }
    if (!enable) {
      moveToSharedTab(leftPanel, sharedTabs(), decodeString(""), (String) null);
      moveToMainTab(scrollPane, decodeString(""), decodeString(""));
    } else if (internalFrame != null) {
      moveToSharedTab(leftPanel, sharedTabs(), decodeString(""),
              decodeString(""));
      moveToMainTab(scrollPane, decodeString(""), decodeString(""));
    }
    if (enable != getFrame().isVisible()) {
      if (!enable || externalFrame == null || dirty) {
        restoreHiddenTab();
      } else if (currentDoc.isPaused()) {
        moveTabFromShared();
      }
    }
    super.setVisible(enable);
    if (enable) {
      MainFrame.getInstance().addNode(pattern, this);
    }
  }

  public void setPattern(String name) {
    this.pattern = name;
    if (isShowing()) {
      MainFrame.getInstance().addNode(pattern, this);
    }
  }

  private void updateToggleStates() {
    if (optionBoxes == null) {
      return;
    }
    optionBoxes[0].setSelected((configBits & 0x1000000) == 0);
    optionBoxes[1]
            .setSelected((configBits & 0x2000000) == 0);
    optionBoxes[2]
            .setSelected((configBits & FILTER_UNDERLINE) == 0);
    optionBoxes[3]
            .setSelected((configBits & FILTER_STRIKE) == 0);
    optionBoxes[4].setSelected((configBits
            & FILTER_PRIVATE) == 0);
    optionBoxes[5].setSelected((configBits
            & 0x20000000) == 0);
  }

  private void setToolFlags(int flags) {
    auxFlags = flags;
    Node.setAntialiasedText((auxFlags & 0x80) != 0);
    if (labelToggles == null) {
      return;
    }
    labelToggles[0]
            .setSelected((auxFlags & 1) != 0);
    labelToggles[1]
            .setSelected((auxFlags & 2) != 0);
    labelToggles[2].setSelected((auxFlags & 4) != 0);
    labelToggles[3].setSelected((auxFlags & 8) != 0);
    if (selectedNode != null) {
      selectedNode.setTemporarilyHidden((auxFlags & 1) == 0);
    }
    alignActions[0]
            .setSelected((auxFlags & 0x10) != 0);
    alignActions[1]
            .setSelected((auxFlags & 0x20) != 0);
    alignActions[2].setSelected((auxFlags & 0x40) != 0);
    alignActions[3]
            .setSelected((auxFlags & 0x80) != 0);
    if (graphView == null) {
      return;
    }
    updateTreeVisibility();
  }

  private void updateTreeVisibility() {
    graphView.setVisible((auxFlags & 0x100) == 0);
    gridToggle.setSelected((auxFlags & 0x100) == 0);
    bottomPanel.setVisible((auxFlags & 0x200) == 0);
    optionsToggle.setSelected((auxFlags & 0x200) == 0);
  }

  /**
   * @return true if the list of files is not empty
   */
  private boolean collectEntries(Collection filenames, HashMap cache,
          List pending, boolean keepOld) {
    boolean found = false;
    clearMarks();
    List sources = gatherSources(filenames, sourceFile);
    if (sources.size() > 0) {
      found = true;
    }
    for (int i = 0; i < sources.size(); i++) {
      ClassSource c = (ClassSource) sources.get(i);
      loadClassSource(c, cache, pending, null, null, 0);
    }
    if (!keepOld) {
      for (String key: (Set<String>)cache.keySet()) {
        ClassEntry entry = (ClassEntry) cache.get(key);
        if (!entry.seen && (entry.flags & 0x1000) == 0) {
          entry.flags = 4096;
        }
      }
    }
    for (int i = 0; i < sources.size(); i++) {
      ClassSource c = (ClassSource) sources.get(i);
      loadClassSource(c, cache, pending, null, null, 1);
    }
    if (!keepOld) {
      List list = new ArrayList(cache.keySet());
      for (int i = 0; i < list.size(); i++) {
        String key = (String) list.get(i);
        ClassEntry entry = (ClassEntry) cache.get(key);
        if ((!entry.kept && !entry.seen) || !isIncludedClass(entry)) {
          if (entry.node != null) {
            layout.removeNode(entry.node);
          }
          cache.remove(key);
        }
      }
    }
    for (int i = 0; i < pending.size(); i++) {
      ClassReference ref = (ClassReference) pending.get(i);
      ClassEntry entry = (ClassEntry) cache.get(ref.fromName);
      if (entry == null) {
        continue;
      }
      for (ClassMember member: (ArrayList<ClassMember>)ref.members) {
        ClassMember old = (ClassMember) entry.members.get(new StringBuffer()
                .append(ClassMember.getName(member)).append(" ").append(
                        ClassMember.getDescriptor(member)).toString());
        if (old != null) {
          ClassMember.copyState(member, old);
        }
      }
    }
    Map openDocs = DocumentWindow.openWindows();
    // State 1: the entry's file changed since it was read or is open
    for (String key: (Set<String>)cache.keySet()) {
      ClassEntry entry = (ClassEntry) cache.get(key);
      entry.state = 0;
      File file = entry.file;
      if (file == null|| (entry.flags & 0x1000)
              != 0) {
        continue;
      } else if (!file.getName().endsWith(decodeString(""))) {
        continue;
      } else if (file.lastModified() > entry.modified) {
        entry.state = 1;
      } else if (openDocs.containsKey(file)) {
        entry.state = 1;
      } else {
        entry.state = 0;
      }
    }

    // State 2: an entry it refers to changed or is newer
    for (int i = 0; i < pending.size(); i++) {
      ClassReference ref = (ClassReference) pending.get(i);
      ClassEntry source = (ClassEntry) cache.get(ref.fromName);
      ClassEntry entry = (ClassEntry) cache.get(ref.toName);
      if (source == null || entry == null) {
        continue;
      } else if (entry.state != 0) {
        continue;
      }
      boolean dirty = (source.state == 1);
      if (!dirty && source.file != null
              && source.file.lastModified() > entry.modified) {
        dirty = true;
      }
      if (dirty) {
        entry.state = 2;
      }
    }
    return found;
  }

  private List gatherSources(Collection files, File main) {
    StringBuffer t = new StringBuffer();
    int ch = 0;
    int i;
    File dir;
    ArrayList sources = new ArrayList();
    File[] names = null;
    File last = null;
    AbstractList sorted = new ArrayList((Collection) files);
    Collections.sort(sorted);
    for (File file0: (AbstractList<File>)sorted) {
      FileEntry source;
      if (file0 instanceof FileEntry) {
        source = ((FileEntry) file0).resolve();
      } else {
        source = new FileEntry(file0.getAbsoluteFile(), main, null);
      }
      long modified = source.lastModified();
      String fileName = source.getName();
      boolean isclass = true;
      if (DialogUtils.isRealDirectory(source)) {
        File[] children = source.listFiles();
        if (children == null) {
          continue;
        }
        for (i = 0; i < children.length; i++) {
          if (DialogUtils.isRealDirectory(children[i])) {
            continue;
          } else if (!children[i].getName().endsWith(decodeString(""))) {
            continue;
          }
          FileEntry child;
          if (source.isRooted()) {
            child = new FileEntry(children[i], main, null);
          } else {
            child = new FileEntry(children[i], null, null);
          }
          sources.add(new ClassSource(child, source, null, false));
        }
        continue;
      } else if (fileName.endsWith(decodeString(""))) {
        isclass = false;
      } else if (!fileName.endsWith(decodeString(""))
              && !fileName.endsWith(decodeString(""))) {
        continue;
      }
      if (isclass) {
        sources.add(new ClassSource(source, source, null, false));
        continue;
      }
      DataBlock data = DialogUtils.readFile(source);
      ArrayList explicit = null;
      ImportSet allImports = null;
      if (data.data != null) {
        allImports = FileUtils.createBean(currentDoc.getSettings(),
                data.data, data.count, fileName);
        explicit = allImports.items;
        explicit.addAll(allImports.extras);
      }
      if (explicit == null || explicit.size() == 0) {
        File dotClassFilename = new File(new StringBuffer()
                .append(source.getAbsolutePath()).append(decodeString(""))
                .toString());
        FileEntry dc2;
        if (source.isRooted()) {
          dc2 = new FileEntry(dotClassFilename, main, null);
        } else {
          dc2 = new FileEntry(dotClassFilename, null, null);
        }
        sources.add(new ClassSource(dc2, source, new StringBuffer().append("")
                .append(source.getName()).append("").toString(), false));
        continue;
      }
      dir = source.getParentFile();
      if (dir == null) {
        continue;
      }
      if (!dir.equals(last)) {
        last = dir;
        names = dir.listFiles();
        if (names != null) {
          Arrays.sort(names);
        }
      }
      if (names == null) {
        continue;
      }
      for (ImportItem importItem: (ArrayList<ImportItem>) explicit) {
        int i5;
        String baseFull = importItem.baseName;
        int len = baseFull.length();
        boolean hasBaseFile = false;
        File classFile = new File(dir, new StringBuffer().append(baseFull)
                .append(decodeString("")).toString());
        int baseIdx = Arrays.binarySearch(names, classFile);
        if (baseIdx >= 0) {
          hasBaseFile = true;
        }
        if (!hasBaseFile) {
          FileEntry rel;
          if (source.isRooted()) {
            rel = new FileEntry(classFile, main, null);
          } else {
            rel = new FileEntry(classFile, null, null);
          }
          sources.add(new ClassSource(rel, source, baseFull,
                  allImports.extras.contains(importItem)));
        }
        boolean okFirst = true;
        if (hasBaseFile && names[baseIdx].lastModified() < modified) {
          okFirst = false;
        }
        // Walk the sorted directory listing from the base name onwards
        i = Arrays.binarySearch(names, new File(dir, baseFull));
        if (i < 0) {
          i = (-i) - 1;
        }
        for (i5 = i; i5 < names.length; i5++) {
          if (DialogUtils.isRealDirectory(names[i5])) {
            continue;
          }
          String other = names[i5].getName();
          int olen = other.length();
          if (olen < len || !other.substring(0, len)
                  .equalsIgnoreCase(baseFull)) {
            break;
          } else if (olen < len + 6 || !other.endsWith(decodeString(""))) {
            continue;
          } else if (!(olen == len + 6 || other.charAt(len) == '$')) {
            continue;
          }
          boolean isInner = other.charAt(len) == '$';
          long modIdx = names[i5].lastModified();
          boolean overwritten = false;
          if (modIdx < modified && isInner && okFirst) {
            String fnm = names[i5].getAbsolutePath();
            MainFrame.log(new StringBuffer().append(decodeString(""))
                    .append(source.getAbsolutePath()).append(decodeString(""))
                    .append(decodeString("")).append(fnm).append(
                            decodeString("")).append("").append(other)
                    .append(decodeString("")).append(decodeString(""))
                    .append(decodeString(""))
                    .append(source.getAbsolutePath()).append(decodeString(""))
                    .toString(),
                    3);
          }
          if (!overwritten) {
            FileEntry child;
            if (source.isRooted()) {
              child = new FileEntry(names[i5], main, null);
            } else {
              child = new FileEntry(names[i5], null, null);
            }
            sources.add(new ClassSource(child, source, null, false));
          }
        }
      }
    }
    return sources;
  }

  private void clearMarks() {
    for (ClassEntry entry :  (Collection<ClassEntry>)cache.values()) {
      entry.seen = false;
      entry.kept = false;
    }
  }
}
