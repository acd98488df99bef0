package app.core;

import classfile.ErrorValue;
import classfile.EvalResult2;
import classfile.ExpressionEvaluator;
import classfile.ImportItem;
import classfile.ImportSet;
import app.ui.DocumentWindow;
import app.ui.MainFrame;
import app.ui.SourceLocation;
import app.ui.UiUtils;
import app.browser.panel.BrowserPanel;
import app.browser.panel.ChoiceResolver;
import app.browser.panel.DebugCallback;
import app.browser.panel.EmbeddedTree;
import app.browser.panel.ListItem;
import app.browser.panel.ThreadGroupItem;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.Location;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class Types implements DocumentSink, ActionListener, Runnable, ChoiceResolver, DebugCallback {
    private static final boolean DEBUG = false;
    private VirtualMachine vm;
    private EventRequestManager requestManager;
    private BrowserPanel host;
    private boolean active = true;
    private HashMap threadStates = new HashMap();
    private static ArrayList pendingList = new ArrayList(0);
    private static int interrupt = 0;
    private boolean running;
    private boolean running2;
    private int depth3;
    private ThreadReference breakpointThread3;
    private int count;
    private boolean paused;
    private static final int FLAG_ONE = 1;
    private static final int FLAG_RESUME = 2;
    private boolean dirty;
    private static final int MODE_NONE = 0;
    private int eventCount = 0;
    private long timeC;
    private HashMap stepRequests;
    private ThreadReference breakpointThread;
    private BreakpointRequest breakpoint;
    private ThreadReference pendingThread;
    private String label;
    private int pendingLine;
    private int prevSelectedIndex = -2;
    private static Comparator comparator = new ThreadComparator();
    private HashMap fieldCache = new HashMap();
    private HashMap keyByClass = new HashMap();
    private HashMap keyToHandler = new HashMap();
    private HashMap arrayCache = new HashMap();
    private JComponent[] fieldMenuItems;
    private JComponent[] arrayMenuItems;

    private void updateChildren(JTree tree, DefaultTreeModel model, TreePath parent, ArrayType compType, boolean modelRooted, boolean emptyArrays, boolean refreshValues) {
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) parent.getLastPathComponent();
        Item parentItem = (Item) rootNode.getUserObject();
        int childCount = rootNode.getChildCount();
        ArrayReference parentArray = (ArrayReference) parentItem.value;
        int length = parentArray == null ? 0 : arrayLength(parentArray);
        int numEls = parentItem.previewLength > length ? length : parentItem.previewLength;
        DefaultMutableTreeNode[] children = new DefaultMutableTreeNode[childCount];
        for (int i2 = 0; i2 < childCount; i2++) {
            children[i2] = (DefaultMutableTreeNode) rootNode.getChildAt(i2);
        }
        for (int i3 = 0; i3 < childCount; i3++) {
            DefaultMutableTreeNode elementNode = children[i3];
            if (!(((Item) elementNode.getUserObject()) instanceof ArrayElementNode)) {
                model.removeNodeFromParent(elementNode);
            }
        }
        int childCount2 = rootNode.getChildCount();
        for (int i4 = numEls; i4 < childCount2; i4++) {
            model.removeNodeFromParent((DefaultMutableTreeNode) model.getChild(rootNode, numEls));
        }
        int childCount3 = rootNode.getChildCount();
        if (parentItem.depthLevel + numEls > length) {
            parentItem.depthLevel = length - numEls;
        }
        for (int i6 = 0; i6 < numEls; i6++) {
            Value elementValue = null;
            if (parentArray != null) {
                try {
                    elementValue = parentArray.getValue(parentItem.depthLevel + i6);
                } catch (IndexOutOfBoundsException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
                }
            }
            boolean changed = false;
            DefaultMutableTreeNode childNode = null;
            ArrayElementNode element = null;
            if (i6 < childCount3) {
                childNode = (DefaultMutableTreeNode) rootNode.getChildAt(i6);
                element = (ArrayElementNode) childNode.getUserObject();
                if (!emptyArrays && element.index == parentItem.depthLevel + i6 && ((elementValue == null && element.value != null) || (elementValue != null && !elementValue.equals(element.value)))) {
                    changed = true;
                }
                element.value = elementValue;
                element.setIndex(parentItem.depthLevel + i6);
            } else {
                element = new ArrayElementNode(this, parentItem.depthLevel + i6, compType, elementValue, parentArray);
                Type type = elementValue == null ? null : valueType(elementValue);
                childNode = new DefaultMutableTreeNode(element, type == null || (type instanceof ReferenceType));
                model.insertNodeInto(childNode, rootNode, rootNode.getChildCount());
            }
            element.refresh(0, false, refreshValues, changed);
            if (modelRooted) {
                model.nodeChanged(childNode);
            }
            TreePath elementPath = parent.pathByAddingChild(childNode);
            if (tree.isExpanded(elementPath)) {
                element.populateChildren(tree, model, elementPath, true, emptyArrays, refreshValues);
            }
        }
    }

    private boolean isStepEnabled(ThreadReference thread) {
        StepRequest stepRequest = (StepRequest) this.stepRequests.get(thread);
        if (stepRequest == null) {
            return false;
        }
        try {
            return stepRequest.isEnabled();
        } catch (VMDisconnectedException e) {
            return false;
        } catch (VMOutOfMemoryException e2) {
            return false;
        }
    }

    // Packs status, step state, suspend count and thread state into one sortable number
    private Integer threadSortKey(ThreadReference thread, boolean method) {
        IntBox state = (IntBox) this.threadStates.get(thread);
        int status = 10;
        try {
            status = thread.status();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e2) {
        } catch (VMOutOfMemoryException e3) {
        }
        if (status < 0) {
            status = 10;
        }
        int suspendCount = suspendCount(thread);
        return new Integer((status * 1000) + (isStepEnabled(thread) ? 100 : 0) + ((suspendCount + (method ? 0 : 1)) * 10) + (state == null ? 9 : state.value));
    }

    private void addBreakpointsForType(ReferenceType type) {
        List lines;
        String className = null;
        try {
            className = type.name();
        } catch (ObjectCollectedException e) {
            return;
        } catch (VMDisconnectedException e2) {
            return;
        } catch (VMOutOfMemoryException e3) {
            return;
        }
        int dollarIdx = className.indexOf('$');
        if (dollarIdx > 0) {
            className = className.substring(0, dollarIdx);
        }
        String content = (String) this.fieldCache.get(className);
        if (content == null) {
            if (!className.equals(decryptString2(""))) {
                return;
            }
            lines = new ArrayList(1);
            lines.add(new Integer(14));
        } else {
            Callback handler = (Callback) this.keyToHandler.get(content);
            if (handler == null) {
                return;
            } else {
                lines = handler.getChildren();
            }
        }
        setBreakpointsAt(type, lines);
    }

    private BreakpointRequest setBreakpointsAt(ReferenceType type, List lines) {
        Location location;
        if (this.requestManager == null) {
            return null;
        }
        int lastSetLine = -1;
        BreakpointRequest bpr2 = null;
        try {
            Iterator i3 = lines.iterator();
            int lastSetIndex = -1;
            List locations = type.allLineLocations();
            Collections.sort(locations, comparator);
            while (i3.hasNext()) {
                int line = ((Integer) i3.next()).intValue() + 1;
                if (line > lastSetLine) {
                    do {
                        lastSetIndex++;
                        if (lastSetIndex >= locations.size()) {
                            return bpr2;
                        }
                        location = (Location) locations.get(lastSetIndex);
                    } while (location.lineNumber() < line);
                    if (location.lineNumber() != line) {
                        lastSetIndex--;
                    } else {
                        lastSetLine = location.lineNumber();
                        BreakpointRequest bpr3 = this.requestManager.createBreakpointRequest(location);
                        bpr3.setEnabled(true);
                        bpr2 = bpr3;
                        while (lastSetIndex + 1 < locations.size()) {
                            Location location3 = (Location) locations.get(lastSetIndex + 1);
                            if (location3.lineNumber() != line) {
                                break;
                            }
                            BreakpointRequest bpr4 = this.requestManager.createBreakpointRequest(location3);
                            bpr4.setEnabled(true);
                            bpr2 = bpr4;
                            lastSetIndex++;
                        }
                    }
                }
            }
            return bpr2;
        } catch (AbsentInformationException | ClassNotPreparedException | VMDisconnectedException | VMOutOfMemoryException e) {
        }
        return bpr2;
    }

    public void showChildren(String label, Callback handler, Object keyData, List lines) {
        ImportSet res = (ImportSet) keyData;
        if (res == null) {
            return;
        }
        if (handler != null) {
            this.keyToHandler.put(label, handler);
        }
        String basePkg = res.name;
        List list = new ArrayList(res.singles);
        list.addAll(res.wildcards);
        List names = new ArrayList();
        for (int i2 = 0; i2 < list.size(); i2++) {
            ImportItem item = (ImportItem) list.get(i2);
            String className = item.name;
            if (basePkg != null) {
                className = basePkg + '.' + className;
            }
            this.keyByClass.put(className, label);
            if (handler != null) {
                this.fieldCache.put(className, label);
                names.add(className);
            }
        }
        if (handler == null) {
            return;
        }
        this.arrayCache.put(label, names);
        if (this.running2) {
            pollEvents(true, false);
        }
        if (!isReady()) {
            return;
        }
        for (int i3 = 0; i3 < list.size(); i3++) {
            ImportItem item2 = (ImportItem) list.get(i3);
            String className2 = item2.name;
            if (basePkg != null) {
                className2 = basePkg + '.' + className2;
            }
            setBreakpoints(typesFor(className2).iterator(), lines);
        }
        refreshTree();
    }

    private BreakpointRequest setBreakpoints(Iterator i1, List lines) {
        BreakpointRequest bpr2 = null;
        while (i1.hasNext()) {
            ReferenceType type = (ReferenceType) i1.next();
            BreakpointRequest bp1 = setBreakpointsAt(type, lines);
            if (bp1 != null) {
                bpr2 = bp1;
            }
            try {
                Iterator i12 = type.nestedTypes().iterator();
                while (i12.hasNext()) {
                    ReferenceType refType = (ReferenceType) i12.next();
                    BreakpointRequest bp2 = setBreakpointsAt(refType, lines);
                    if (bp2 != null) {
                        bpr2 = bp2;
                    }
                }
            } catch (ObjectCollectedException e) {
            } catch (VMDisconnectedException e2) {
            } catch (VMOutOfMemoryException e3) {
            }
        }
        return bpr2;
    }

    public void lookupObject(String label) {
        if (this.arrayCache == null) {
            return;
        }
        try {
            pollEvents(true, false);
            ArrayList names = (ArrayList) this.arrayCache.get(label);
            if (!this.running2) {
                if (names != null) {
                    for (int i = 0; i < names.size(); i++) {
                        this.fieldCache.remove(names.get(i));
                    }
                }
                this.arrayCache.remove(label);
                this.keyToHandler.remove(label);
                return;
            }
            if (!isReady()) {
                return;
            }
            if (names != null) {
                for (int i2 = 0; i2 < names.size(); i2++) {
                    removeBreakpointsAt((String) names.get(i2), -1);
                }
                for (int i3 = 0; i3 < names.size(); i3++) {
                    this.fieldCache.remove(names.get(i3));
                }
            }
            this.arrayCache.remove(label);
            this.keyToHandler.remove(label);
            refreshTree();
        } catch (VMDisconnectedException e) {
        }
    }

    private void removeBreakpointsAt(String prefix, int line) {
        if (this.requestManager == null) {
            return;
        }
        int prefixLen = prefix.length();
        try {
            for (Object obj : this.requestManager.breakpointRequests().toArray()) {
                BreakpointRequest bpr = (BreakpointRequest) obj;
                Location location = bpr.location();
                String thisName = location.declaringType().name();
                if (thisName.startsWith(prefix) && (thisName.length() == prefixLen || thisName.charAt(prefixLen) == '$')) {
                    if (line == -1 || location.lineNumber() == line + 1) {
                        deleteRequest((EventRequest) bpr);
                    }
                }
            }
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e2) {
        } catch (VMOutOfMemoryException e3) {
        }
    }

    public void showStatus(String label, int line, boolean on) {
        pollEvents(true, false);
        if (!this.running2) {
            return;
        }
        if (!isReady()) {
            return;
        }
        ArrayList fly = (ArrayList) this.arrayCache.get(label);
        if (fly != null) {
            if (on) {
                ArrayList lines = new ArrayList();
                lines.add(new Integer(line));
                for (int i = 0; i < fly.size(); i++) {
                    setBreakpoints(typesFor((String) fly.get(i)).iterator(), lines);
                }
            } else {
                for (int i2 = 0; i2 < fly.size(); i2++) {
                    removeBreakpointsAt((String) fly.get(i2), line);
                }
            }
        }
        refreshTree();
    }

    private void updateThreadGroupName(ThreadGroupItem item) {
        ThreadGroupReference group = (ThreadGroupReference) item.value;
        try {
            item.name = group.name();
        } catch (ObjectCollectedException e) {
            item.name = "";
        } catch (VMDisconnectedException e2) {
            item.name = "";
        } catch (VMOutOfMemoryException e3) {
            item.name = "";
        }
    }

    private void updateThreadNode(ListItem item, Integer key, String info, boolean emptyArrays) {
        ThreadReference thread = (ThreadReference) item.value;
        if (key != null) {
            item.data = key;
        } else {
            item.data = threadSortKey(thread, emptyArrays);
        }
        // Unpacks the digits written by threadSortKey
        int keyValue = ((Integer) item.data).intValue();
        int priority = keyValue / 1000;
        item.pinned = (keyValue % 1000) >= 100;
        int group = (keyValue % 100) / 10;
        int stepKey = keyValue % 10;
        if (stepKey != 9) {
            item.starred = stepKey > 0;
        } else {
            item.starred = group > 1;
        }
        item.prefix = formatThreadLabel(thread, priority, stepKey, group);
        item.favorite = isAtBreakpoint(thread);
        item.locked = valuesEqual(thread, (Object) this.breakpointThread);
        if (info == null) {
            item.suffix = describeMonitors(thread);
        } else {
            item.suffix = info;
        }
    }

    private void setAllEnabled(boolean b) {
        DefaultTreeModel treeModel = (DefaultTreeModel) this.host.getTreeView().getModel();
        refreshNodes((DefaultMutableTreeNode) treeModel.getRoot(), treeModel, b);
        this.host.getSelectedObject();
    }

    private void refreshNodes(DefaultMutableTreeNode root, DefaultTreeModel model, boolean enable) {
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            DefaultMutableTreeNode kid = (DefaultMutableTreeNode) root.getChildAt(i);
            Object value = kid.getUserObject();
            if (value instanceof ListItem) {
                ListItem liveItem = (ListItem) value;
                Integer liveKey = threadSortKey((ThreadReference) liveItem.value, enable);
                String liveLabel = describeMonitors((ThreadReference) liveItem.value);
                if (!liveKey.equals(liveItem.data) || !liveLabel.equals(liveItem.suffix)) {
                    updateThreadNode(liveItem, liveKey, liveLabel, enable);
                    model.nodeChanged(kid);
                }
            } else {
                if (value instanceof ThreadGroupItem) {
                    updateThreadGroupName((ThreadGroupItem) value);
                }
                refreshNodes(kid, model, enable);
            }
        }
    }

    public void refreshView() {
        pollEvents(true, false);
        if (!isReady()) {
            return;
        }
        refreshSelection(false);
        refreshTree();
    }

    private void refreshSelection(boolean changing) {
        JList listView = this.host.getListView();
        int index = listView.getSelectedIndex();
        LocationInfo locationInfo = null;
        if (index == -1) {
            this.host.getEditTreeView().setEnabled(false);
            this.host.setAllEnabled(false);
            MainFrame.clearCaches();
        } else {
            locationInfo = (LocationInfo) listView.getModel().getElementAt(index);
            if (locationInfo.isError()) {
                this.host.getEditTreeView().setEnabled(false);
                this.host.setAllEnabled(false);
                return;
            }
            this.host.getEditTreeView().setEnabled(true);
            this.host.setAllEnabled(true);
            if (locationInfo.lineNumber >= 0 && !changing) {
                String className = locationInfo.className;
                int dollarIdx = className.indexOf('$');
                if (dollarIdx > 0) {
                    className = className.substring(0, dollarIdx);
                }
                String qualifiedName = (String) this.keyByClass.get(className);
                if (qualifiedName != null) {
                    if (UiUtils.openFileInPaths(qualifiedName, MainFrame.getCurrentFile(), 268435456 | locationInfo.lineNumber, -1, -1, -1, false, false, 0L) == null) {
                        MainFrame.clearCaches();
                    }
                } else {
                    String relative = UiUtils.resolveResourcePath(className, locationInfo.sourceName);
                    if (UiUtils.openFileInPaths(relative, MainFrame.getCurrentFile(), 268435456 | locationInfo.lineNumber, -1, -1, -1, false, false, 0L) == null) {
                        MainFrame.clearCaches();
                    }
                }
            } else if (!changing) {
                MainFrame.clearCaches();
            }
        }
        ThreadReference selectedThread = getSelectedThread();
        if (selectedThread == null) {
            return;
        }
        int threadSuspendCount = suspendCount(selectedThread);
        if (threadSuspendCount != 2 || getSuspendCount(selectedThread) != 1) {
            this.count = 4;
            return;
        }
        StackFrameRef frame = getSelectedFrame();
        if (frame == null) {
            return;
        }
        updateFrameVariables(locationInfo, index, 0);
        refreshTree();
        for (int i2 = 0; i2 < this.host.getVisibleRowCount(); i2++) {
            String name = this.host.getRowName(i2);
            findNode(this.host.getTreeAt(i2), name, false);
            this.host.refreshRow(i2);
        }
        int count2 = this.host.getListCount();
        if (count2 > 0) {
            JdiContext jdiContext = new JdiContext(frame, selectedThread, this);
            for (int i3 = 0; i3 < count2; i3++) {
                String name2 = this.host.getNameAt(i3);
                Object res = findNode(this.host.getListTreeAt(i3), name2, true);
                if (res instanceof Boolean) {
                    this.host.applyContext(i3, jdiContext, ((Boolean) res).booleanValue());
                } else {
                    this.host.applyName(i3, (String) res);
                }
            }
        }
        this.host.setSuppressed(true);
        for (int i4 = 0; i4 < this.host.getTotalCount(); i4++) {
            JTree tree = this.host.getTreeForRow(i4);
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getRoot();
            TreePath path = new TreePath(node);
            ValueItem item = (ValueItem) node.getUserObject();
            item.populateChildren(tree, model, path, tree.isExpanded(path), false, false);
            model.nodeChanged(node);
            if (suspendCount(selectedThread) == 1) {
                JdiContext jdiContext2 = new JdiContext(frame, selectedThread, this);
                this.host.applyContextAt(i4, jdiContext2);
            }
            if (this.host == null) {
                break;
            }
        }
        isReady();
        if (this.host != null) {
            this.host.setSuppressed(false);
        }
    }

    public Object findNode(JTree tree, String name, boolean keepAlive) {
        if (name == null) {
            if (keepAlive) {
                return ((DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot()).getUserObject() != null
                        ? Boolean.TRUE : Boolean.FALSE;
            }
            return Boolean.FALSE;
        }
        EvalResult2 res = ExpressionEvaluator.evaluate(null, name, getSelectedFrame(), this.vm, this, null, false, false);
        Object value = res.value;
        if (keepAlive && (value instanceof ObjectReference)) {
            ((ObjectReference) value).disableCollection();
        }
        if (keepAlive && (value instanceof ErrorValue)) {
            return ((ErrorValue) value).message();
        }
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        TreePath rootPath = new TreePath(root);
        this.host.setSuppressed(true);
        ValueItem item = (ValueItem) root.getUserObject();
        boolean changed = false;
        boolean differs = false;
        if (item != null) {
            if (keepAlive && item.value != null && (item.value instanceof ObjectReference)) {
                ((ObjectReference) item.value).enableCollection();
            }
            if ((value == null && item.value != null) || (value != null && !value.equals(item.value))) {
                changed = true;
            }
            if (keepAlive) {
                differs = !valuesEqual(item.value, (Value) value);
            }
            item.value = (Value) value;
        } else {
            differs = true;
            item = new ValueItem(this, (Value) value);
            root.setUserObject(item);
            ((EmbeddedTree) tree).setNodeExpanded(rootPath, false);
        }
        if (res.isClass) {
            item.setName(decryptString2("") + valueTypeName(item.value) + "" + name + "");
        } else if (res.isString) {
            item.setName(name);
        } else {
            item.setName("" + name + "");
        }
        item.populateChildren(tree, model, rootPath, tree.isExpanded(rootPath), false, false);
        item.refresh(0, false, false, changed);
        model.nodeChanged(root);
        this.host.setSuppressed(false);
        return differs ? Boolean.TRUE : Boolean.FALSE;
    }

    public void clearTree(JTree tree) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
        ValueItem item = (ValueItem) root.getUserObject();
        if (item == null || item.value == null) {
            return;
        }
        Value value = item.value;
        if (value instanceof ObjectReference) {
            ((ObjectReference) value).enableCollection();
        }
    }

    private void ensureSelection() {
        JList listView = this.host.getListView();
        int index = listView.getSelectedIndex();
        if (index == -1 && listView.getModel().getSize() > 0) {
            this.host.setReadOnly(true);
            listView.setSelectedIndex(0);
            this.host.setReadOnly(false);
            refreshSelection(false);
            listView.ensureIndexIsVisible(0);
            return;
        }
        if (index == 0) {
            refreshSelection(false);
            listView.ensureIndexIsVisible(index);
        }
    }

    private int selectThread(Object node) {
        if (node == null || !(node instanceof ThreadReference)) {
            return 0;
        }
        ThreadReference object = (ThreadReference) node;
        if (!isSuspendedByUser(object)) {
            UiUtils.showError(this.host, decryptString2(""));
            return 0;
        }
        this.eventCount = 0;
        SourceLocation sl2 = DocumentWindow.getActiveLocation(true);
        if (sl2 == null) {
            return 0;
        }
        String className = sl2.path;
        int lineNumber = sl2.line;
        this.breakpointThread = object;
        resumeThread(object);
        StepRequest request = (StepRequest) this.stepRequests.remove(object);
        if (request != null) {
            deleteRequest(request);
        }
        List types = typesFor(className);
        if (types.size() == 0) {
            // No loaded class yet: remember the target until the class is prepared
            this.pendingThread = object;
            this.label = className;
            this.pendingLine = lineNumber;
        } else {
            ArrayList lines = new ArrayList();
            lines.add(new Integer(lineNumber));
            this.breakpoint = setBreakpoints(types.iterator(), lines);
        }
        return 2;
    }
}
