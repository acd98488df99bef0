package app.core;

import app.browser.panel.BrowserPanel;
import app.browser.panel.ChoiceResolver;
import app.browser.panel.DebugCallback;
import app.browser.panel.ListItem;
import app.browser.panel.ThreadGroupItem;
import app.ui.AppController;
import app.ui.DialogUtils;
import app.ui.DocumentWindow;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InconsistentDebugInfoException;
import com.sun.jdi.InternalException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.request.EventRequestManager;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Debugger controller that keeps the thread tree, the stack frame list and the variable tree in
 * step with the target VM.
 */
public class Types implements Debugger, ActionListener, Runnable, ChoiceResolver, DebugCallback {
  private static final boolean DEBUG = false;
  private EventRequestManager eventRequestManager;
  private BrowserPanel host;
  private boolean enabled = true;
  private HashMap cache = new HashMap();
  private static ArrayList registry = new ArrayList(0);
  private static int counter;
  private boolean started;
  private boolean connected;
  private int pendingFlags;
  private int depth3;
  private ThreadReference currentThread3;
  private boolean stopped;
  private static final int BIT_0 = 1;
  private static final int BIT_2 = 4;
  private static final int BIT_3 = 8;
  private static final int BIT_4 = 16;
  private boolean updating;
  private static final int MODE_OFF = 0;
  private static final int MODE_ON = 1;
  private int count;
  private int lastIndex = -2;
  private boolean attached;
  private HashMap classCache = new HashMap();
  private HashMap methodCache = new HashMap();
  private ThreadReference currentThread;
  private static Comparator comparator = new EntryComparator();
  private JComponent[] components;

  private void updateChildren(
      JTree tree,
      DefaultTreeModel treeModel,
      DefaultMutableTreeNode node,
      List threadGroups,
      List threads,
      HashMap visible) {
    int node2ChildCount = node.getChildCount();

    TreeNode[] node2Children = new TreeNode[node2ChildCount];
    for (int i = 0; i < node2ChildCount; i++) {
      node2Children[i] = (DefaultMutableTreeNode) node.getChildAt(i);
    }
    for (int i = 0; i < node2ChildCount; ++i) {
      DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node2Children[i];
      Object val = childNode.getUserObject();
      if (val instanceof ListItem) {
        ListItem listItem = (ListItem) val;
        Object obj = listItem.value;
        if (visible != null && visible.containsKey(obj)) continue;
        treeModel.removeNodeFromParent(childNode);
        methodCache.remove(obj);
      } else {
        ThreadGroupItem threadGroupItem = (ThreadGroupItem) val;
        Object obj = threadGroupItem.value;
        if (threadGroups != null && threadGroups.indexOf(obj) >= 0) {
          ThreadGroupReference tgr = (ThreadGroupReference) obj;
          updateChildren(
              tree, treeModel, childNode, threadGroups(tgr), threadsOfGroup(tgr), visible);
        } else {
          removeSubtree(tree, treeModel, childNode);
          classCache.remove(obj);
          treeModel.removeNodeFromParent(childNode);
        }
      }
    }
    if (threadGroups != null) {
      Iterator it = threadGroups.iterator();
      while (it.hasNext()) {
        ThreadGroupReference threadGroup = (ThreadGroupReference) it.next();
        if (classCache.containsKey(threadGroup)) continue;
        ThreadGroupItem item = new ThreadGroupItem(threadGroup);
        updateThreadGroupName(item);
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(item);
        classCache.put(threadGroup, newNode);
        treeModel.insertNodeInto(newNode, node, node.getChildCount());
        tree.expandPath(new TreePath(treeModel.getPathToRoot(newNode)));
        updateChildren(
            tree,
            treeModel,
            newNode,
            threadGroups(threadGroup),
            threadsOfGroup(threadGroup),
            visible);
      }
    }
    if (threads != null) {
      Iterator it = threads.iterator();
      while (it.hasNext()) {
        ThreadReference threadReference = (ThreadReference) it.next();
        if (methodCache.containsKey(threadReference)) continue;
        if (!visible.containsKey(threadReference)) continue;
        ListItem listItem = new ListItem(threadReference);
        updateThreadNode(listItem, null, null, true);
        DefaultMutableTreeNode newMethodNode = new DefaultMutableTreeNode(listItem, false);
        methodCache.put(threadReference, newMethodNode);
        treeModel.insertNodeInto(newMethodNode, node, node.getChildCount());
      }
    }
  }

  /** Drops the cache entries of every node below the given node. */
  private void removeSubtree(JTree tree, DefaultTreeModel model, DefaultMutableTreeNode node) {
    int childCount = node.getChildCount();
    TreeNode[] children = new TreeNode[childCount];
    for (int i = 0; i < childCount; i++) {
      children[i] = (DefaultMutableTreeNode) node.getChildAt(i);
    }
    for (int i = 0; i < childCount; ++i) {
      DefaultMutableTreeNode nodeCur = (DefaultMutableTreeNode) children[i];
      Object val = nodeCur.getUserObject();
      if (val instanceof ListItem) {
        ListItem listItem = (ListItem) val;
        Object obj = listItem.value;
        methodCache.remove(obj);
      } else {
        ThreadGroupItem info = (ThreadGroupItem) val;
        Object obj = info.value;
        removeSubtree(tree, model, nodeCur);
        classCache.remove(obj);
      }
    }
  }

  /** Gets a string describing all of the monitors owned by the thread, or the one it waits for. */
  protected String describeMonitors(ThreadReference threadReference) {
    StringBuffer flags = new StringBuffer();
    try {
      List locks = threadReference.ownedMonitors();
      Iterator it = locks.iterator();
      while (it.hasNext()) {
        ObjectReference monitor = (ObjectReference) it.next();
        flags.append(" ");
        flags.append(monitor.uniqueID());
      }
      ObjectReference contended = threadReference.currentContendedMonitor();
      if (contended != null) {
        flags.append((new StringBuffer()).append(decryptString2("")).append(contended.uniqueID()).append("").toString());
      }
    } catch (UnsupportedOperationException uoe) {
    } catch (IncompatibleThreadStateException itse) {
      return "";
    } catch (ObjectCollectedException oce) {
    } catch (VMDisconnectedException vmdex) {
    } catch (VMOutOfMemoryException oex) {
    }
    if (flags.length() > 0)
      return (new StringBuffer()).append(decryptString2("")).append(flags).toString();
    else return "";
  }

  private void refreshThreads(List threadGroups, List threads) {
    JTree tree = host.getTreeView();
    DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getRoot();
    HashMap visible = new HashMap(threads.size());
    for (int i = 0; i < threads.size(); ++i) {
      visible.put((ThreadReference) threads.get(i), "");
    }

    attached = true;
    updateChildren(tree, model, node, threadGroups, null, visible);
    attached = false;
    getTotalCount();
  }

  private void getTotalCount() {
    JList listView = host.getListView();
    DefaultListModel model = (DefaultListModel) listView.getModel();

    Object sel = host.getSelectedObject();
    if (sel != null && sel instanceof ThreadReference) {
      ThreadReference thread = (ThreadReference) sel;
      try {
        if (thread.frameCount() > 0
            && declaringTypeName(thread.frame(0)).equals(decryptString2(""))) {
          attached = true;
          host.getTreeView().clearSelection();
          listView.getSelectionModel().clearSelection();
          attached = false;
        }
      } catch (IncompatibleThreadStateException itse) {
      } catch (ObjectCollectedException oce) {
      } catch (VMDisconnectedException vmdex) {
      } catch (VMOutOfMemoryException oex) {
      }
      if (!valuesEqual((Object) thread, (Object) currentThread)) model.removeAllElements();
      currentThread = thread;

      if (!isSuspended(thread)) {
        listView.setEnabled(false);
        DocumentWindow.resetAllViews();
        host.getEditTreeView().setEnabled(false);
        host.setAllEnabled(false);
        return;
      } else {
        listView.setEnabled(true);
      }
      Object lastInfo = null;
      host.setReadOnly(true);
      try {
        boolean top = (pendingFlags & 2) != 0;
        pendingFlags &= 0xfffd;

        int total = thread.frameCount();
        int stackIdx = total - 1;
        int i = model.getSize() - 1;
        for (; stackIdx >= 0 && i >= 0; --stackIdx, --i)
          if (((LocationInfo) model.get(i)).isError()
              || !((LocationInfo) model.get(i)).location.equals(thread.frame(stackIdx).location())) break;
        int selectedIndex = listView.getSelectedIndex();
        // Delete ones that don't match.
        if (i >= 0) model.removeRange(0, i);
        int skipCount = 0;
        for (int frameIdx = stackIdx; frameIdx >= 0; --frameIdx) {
          StackFrame frame = thread.frame(frameIdx);
          if (frameIdx == stackIdx && declaringTypeName(frame).equals(decryptString2(""))) {
            ++skipCount;
          } else if (skipCount > 0
              && frameIdx == stackIdx - skipCount
              && (declaringTypeName(frame).startsWith(decryptString2("")) || declaringTypeName(frame).startsWith(decryptString2("")))) {
            // Also skip the frame right below the skipped ones.
            ++skipCount;
          } else {
            model.add(0, new LocationInfo(frame));
          }
        }
        if (top && model.getSize() > 0) selectedIndex = 0;
        if (selectedIndex != -1 && model.getSize() > 0) {
          if (selectedIndex == 0) selectedIndex = 0;
          else selectedIndex += stackIdx - i - skipCount;
          currentThread3 = thread;
          listView.setSelectedIndex(selectedIndex);
          host.getEditTreeView().setEnabled(true);
          host.setAllEnabled(true);
        } else {
          listView.setSelectedIndex(-1);
          host.getEditTreeView().setEnabled(false);
          host.setAllEnabled(false);
          AppController.clearCaches();
        }
      } catch (IncompatibleThreadStateException itse) {
        pendingFlags |= 0x6;
        depth3 = 0;
        if (model.getSize() > 1) model.clear();
        if (model.getSize() == 1 && !((LocationInfo) model.getElementAt(0)).isError())
          model.clear();
        if (model.getSize() == 0)
          model.add(0, new LocationInfo(decryptString2("")));
      } catch (ObjectCollectedException oce) {
      } catch (VMDisconnectedException vmdex) {
      } catch (VMOutOfMemoryException oex) {
      }
      host.setReadOnly(false);
    } else {
      listView.getSelectionModel().clearSelection();
      model.removeAllElements();
      host.getEditTreeView().setEnabled(false);
      host.setAllEnabled(false);
      AppController.clearCaches();
    }
  }

  private void updateFrameVariables(Object info, int stackIndex, int flags) {
    JTree tree = host.getEditTreeView();
    boolean localOnly = (flags & 1) != 0;
    boolean argsOnly = (flags & 2) != 0;

    DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();

    StackFrame stackFrame = null;
    if (stackIndex >= 0) {
      try {
        pendingFlags &= 65531;
        stackFrame = ((LocationInfo) info).thread.frame(stackIndex);
      } catch (IncompatibleThreadStateException itse) {
        pendingFlags |= 4;
        depth3 = 0;
        return;
      } catch (ObjectCollectedException oce) {
      } catch (VMDisconnectedException vmdex) {
      } catch (VMOutOfMemoryException oex) {
      }
    }

    List LocalVariables = null;
    String errorMessage = "";
    if (stackFrame != null) {
      try {
        LocalVariables = stackFrame.visibleVariables();
      } catch (AbsentInformationException aie) {
        errorMessage = decryptString2("");
      } catch (NativeMethodException nme) {
        errorMessage = decryptString2("");
      } catch (InvalidStackFrameException isfe) {
        DialogUtils.showErrorMessage((new StringBuffer()).append(decryptString2("")).append(isfe).append(decryptString2("")).toString());
      } catch (VMDisconnectedException vmdex) {
      } catch (VMOutOfMemoryException oex) {
      }
    } else {
      errorMessage = decryptString2("");
    }

    ArrayList argsList = new ArrayList();
    ArrayList localList = new ArrayList();
    if (LocalVariables != null) {
      for (int i = 0; i < LocalVariables.size(); i++) {
        LocalVariable variable = (LocalVariable) LocalVariables.get(i);
        if (variable.isArgument()) {
          if (!argsOnly) argsList.add(variable);
        } else {
          if (!localOnly) localList.add(variable);
        }
      }
    }

    DefaultMutableTreeNode argsNode = null;
    DefaultMutableTreeNode localsNode = null;
    DefaultMutableTreeNode refNode = null;
    int rootChildCount = root.getChildCount();
    for (int i = 0; i < rootChildCount; ++i) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
      Object userObject = node.getUserObject();
      if (userObject instanceof MessageNode) {
        String str = userObject.toString();
        if (str.startsWith(decryptString2(""))) {
          argsNode = node;
        } else if (str.startsWith(decryptString2(""))) {
          localsNode = node;
        }
      } else {
        refNode = node;
      }
    }

    TreePath rootPath = new TreePath(root);
    host.setSuppressed(true);
    if (!localOnly && !argsOnly) {
      Item nodeObject = null;
      if (refNode == null) {
        refNode = new DefaultMutableTreeNode(null, true);
        model.insertNodeInto(refNode, root, 0);
      }

      try {
        ObjectReference objectReference = null;
        boolean internalException = false;
        try {
          if (stackFrame == null) objectReference = null;
          else objectReference = stackFrame.thisObject();
        } catch (InternalException ie) {
          internalException = true;
        }
        ReferenceType referenceType =
            stackFrame == null ? null : stackFrame.location().declaringType();
        if (objectReference == null) {
          if (stackFrame != null) {
            if (internalException) {
              nodeObject = new StaticFieldsDetailNode(this, referenceType);
            } else {
              nodeObject = new StaticFieldsNode(this, referenceType);
            }
          }
        } else {
          nodeObject = new ReferenceItem(this, objectReference, referenceType);
        }
      } catch (InvalidStackFrameException isfe) {
      } catch (VMDisconnectedException vmdex) {
      } catch (VMOutOfMemoryException oex) {
      }
      if (nodeObject == null) {
        nodeObject = new EmptyNode(this, null);
      }

      refNode.setUserObject(nodeObject);
      TreePath objectPath = rootPath.pathByAddingChild(refNode);
      nodeObject.populateChildren(
          tree, model, objectPath, tree.isExpanded(objectPath), false, false);
      nodeObject.refresh(0, false, false, false);
    }

    Map valueMap = null;
    if (LocalVariables != null) {
      try {
        valueMap = stackFrame.getValues(LocalVariables);
      } catch (InconsistentDebugInfoException idie) {
        argsList = new ArrayList();
        localList = new ArrayList();
        errorMessage = decryptString2("");
      } catch (VMDisconnectedException vmdex) {
      } catch (VMOutOfMemoryException oex) {
      } catch (IllegalArgumentException iae) {
      } catch (InvalidStackFrameException isfe) {
      }
    }
    if (!argsOnly) {
      boolean expand = false;
      if (argsNode == null) {
        argsNode = new DefaultMutableTreeNode(new MessageNode((new StringBuffer()).append(decryptString2("")).append(errorMessage).toString()), true);
        model.insertNodeInto(argsNode, root, 1);
        expand = true;
      } else {
        argsNode.setUserObject(new MessageNode((new StringBuffer()).append(decryptString2("")).append(errorMessage).toString()));
      }

      TreePath p = rootPath.pathByAddingChild(argsNode);
      if (expand) tree.expandPath(p);
      updateFields(
          tree,
          model,
          p,
          argsList,
          null,
          null,
          valueMap,
          tree.isExpanded(p),
          localOnly,
          null,
          false);
    }
    if (!localOnly) {
      boolean expand = false;
      if (localsNode == null) {
        localsNode = new DefaultMutableTreeNode(new MessageNode((new StringBuffer()).append(decryptString2("")).append(errorMessage).toString()), true);
        model.insertNodeInto(localsNode, root, root.getChildCount());
        expand = true;
      } else {
        localsNode.setUserObject(new MessageNode((new StringBuffer()).append(decryptString2("")).append(errorMessage).toString()));
      }
      TreePath p = rootPath.pathByAddingChild(localsNode);
      if (expand) {
        tree.expandPath(p);
      }

      updateFields(
          tree,
          model,
          p,
          localList,
          null,
          null,
          valueMap,
          tree.isExpanded(p),
          argsOnly,
          null,
          false);
    }

    if (!argsOnly) model.nodeChanged(argsNode);
    if (!localOnly) model.nodeChanged(localsNode);
    if (!argsOnly && !localOnly) model.nodeChanged(refNode);

    host.setSuppressed(false);
  }

  private static void appendModifiers(TypeComponent field, StringBuffer buffer) {
    if (field.isPrivate()) buffer.append(decryptString2(""));
    else if (field.isProtected()) buffer.append(decryptString2(""));
    else if (field.isPublic()) buffer.append(decryptString2(""));
    if (field.isFinal()) buffer.append(decryptString2(""));
    if (field.isStatic()) buffer.append(decryptString2(""));
  }

  public void selectPath(JTree tree, TreePath dontSuspend) {
    pollEvents(true, false);
    refreshNode(tree, dontSuspend, false);
  }

  private void refreshNode(JTree tree, TreePath editTreePath, boolean visibleRefresh) {
    if (!connected) return;
    try {
      DefaultMutableTreeNode selectedNode =
          (DefaultMutableTreeNode) editTreePath.getLastPathComponent();
      Object selectedObject = selectedNode.getUserObject();
      if (selectedObject instanceof Item) {
        if (!getEditTreeView()) return;
        Item selected = (Item) selectedObject;
        selected.populateChildren(
            tree,
            (DefaultTreeModel) tree.getModel(),
            editTreePath,
            tree.isExpanded(editTreePath),
            visibleRefresh,
            selected.isExpandable());
        getTreeView();
      } else {
        if (selectedObject instanceof String) {
          JList listView = host.getListView();
          int selectedIndex = listView.getSelectedIndex();
          if (selectedIndex == -1) return;
          Object lastInfo = listView.getModel().getElementAt(selectedIndex);
          int flags = 0x2;
          String title = (String) selectedObject;
          if (title.startsWith("")) flags = 0x1;
          updateFrameVariables(lastInfo, selectedIndex, flags);
        }
      }
    } catch (VMDisconnectedException vmdex) {
    }
  }

  public void addListener(ContextListener listener) {
    pollEvents(true, false);
    if (!connected) return;
    ThreadReference currentThreadRef = selectedThread();
    if (currentThreadRef != null && suspendCount(currentThreadRef) == 1) {
      StackFrameRef stackFrame = getSelectedFrame();
      if (stackFrame == null) {
        return;
      }
      listener.onContext(new JdiContext(stackFrame, currentThreadRef, this));
    }
  }

  private void updateFields(
      JTree tree,
      DefaultTreeModel treeModel,
      TreePath nodePath,
      List VisibleRefrences,
      List visibleLocals,
      ReferenceType sourceVariables,
      Map valueMap,
      boolean expanded,
      boolean forceModelRefresh,
      Value value,
      boolean keepEdit) {
    List interfaceImplementers = (sourceVariables == null ? null : sourceVariables.fields());
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodePath.getLastPathComponent();
    int childCount = node.getChildCount();
    DefaultMutableTreeNode[] children = new DefaultMutableTreeNode[childCount];
    for (int i = 0; i < childCount; i++) {
      children[i] = (DefaultMutableTreeNode) node.getChildAt(i);
    }
    DefaultMutableTreeNode childNode;
    for (int i = 0; i < childCount; ++i) {
      childNode = children[i];
      Item nodeObject = (Item) childNode.getUserObject();
      if (!(nodeObject instanceof VariableNode)) {
        treeModel.removeNodeFromParent(childNode);
      } else {
        VariableNode variableNode = (VariableNode) nodeObject;
        if (VisibleRefrences == null || VisibleRefrences.indexOf(variableNode.getVariable()) < 0)
          treeModel.removeNodeFromParent(childNode);
      }
    }

    // Type and package of the current selection, used for the access checks below.
    ReferenceType accessor = getSelectedType();
    String accessorPackageName = getPackageName(accessor);

    childCount = node.getChildCount();
    DefaultMutableTreeNode[] oldChildren = new DefaultMutableTreeNode[childCount];
    for (int i = 0; i < childCount; i++) {
      oldChildren[i] = (DefaultMutableTreeNode) node.getChildAt(i);
    }
    for (Iterator i = VisibleRefrences.iterator(); i.hasNext(); ) {
      Object variable = i.next();
      Value itemValue = (Value) valueMap.get(variable);
      int kind = 0;
      boolean pendingEdit = keepEdit;
      if (sourceVariables != null && variable instanceof Field) {
        kind = typeRelation(((Field) variable).declaringType(), sourceVariables);
      }
      if (!pendingEdit && accessor != null && (variable instanceof Field)) {
        pendingEdit =
            !isAccessible(
                accessor, accessorPackageName, ((Field) variable).declaringType(), (Field) variable);
      }
      boolean filtered = (visibleLocals != null) && (visibleLocals.indexOf(variable) == -1);
      boolean modified = false;
      Item nodeObject2 = null;
      DefaultMutableTreeNode foundChildNode = null;
      for (int j = 0; j < childCount; ++j) {
        childNode = oldChildren[j];
        VariableNode variableNode = (VariableNode) childNode.getUserObject();
        if (variableNode.getVariable().equals(variable)) {
          if (!forceModelRefresh
              && ((itemValue == null && variableNode.value != null)
                  || (itemValue != null && !valuesEqual((Object) itemValue, (Object) variableNode.value)))) {
            modified = true;
          }
          variableNode.value = itemValue;
          foundChildNode = childNode;
          nodeObject2 = variableNode;
          break;
        }
      }
      if (nodeObject2 == null) {
        if (variable instanceof LocalVariable) {
          nodeObject2 = new LocalNode(this, (LocalVariable) variable, itemValue);
        } else {
          nodeObject2 = new FieldNode(this, (Field) variable, itemValue, value, sourceVariables);
        }
        boolean allowNesting = true;

        if (itemValue != null) {
          Type type = valueType(itemValue);
          if (type != null && !(type instanceof ReferenceType)) allowNesting = false;
        }
        foundChildNode = new DefaultMutableTreeNode(nodeObject2, allowNesting);
        treeModel.insertNodeInto(foundChildNode, node, node.getChildCount());
      }
      nodeObject2.refresh(kind, filtered, pendingEdit, modified);
      if (expanded) {
        treeModel.nodeChanged(foundChildNode);
      }

      TreePath foundChildPath = nodePath.pathByAddingChild(foundChildNode);
      if (tree.isExpanded(foundChildPath)) {
        nodeObject2.populateChildren(
            tree, treeModel, foundChildPath, true, forceModelRefresh, pendingEdit);
      }
    }
  }

  private void clearNodes(JTree tree, DefaultTreeModel treeModel, TreePath nodePath) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodePath.getLastPathComponent();
    while (treeModel.getChildCount(node) > 0)
      treeModel.removeNodeFromParent((DefaultMutableTreeNode) treeModel.getChild(node, 0));
  }
}
