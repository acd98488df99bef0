package app.core;

import app.browser.panel.ChoiceItem;
import app.browser.panel.ChoiceResolver;
import app.browser.panel.DebugCallback;
import app.browser.panel.BrowserPanel;
import app.browser.panel.NumberInputDialog;
import app.browser.panel.PathTree;
import app.ui.DialogUtils;
import app.ui.FileBrowserWindow;
import app.ui.MainFrame;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Method;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.EventRequestManager;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** Debugger session over a JDI virtual machine. */
public class Types implements AccessTag, ActionListener, Runnable, ChoiceResolver, DebugCallback {
    private static final boolean DEBUG = false;

    private VirtualMachine vm;
    private EventRequestManager requestManager;
    private BrowserPanel host;
    private boolean active = true;

    /** Maps a thread to its recorded suspension state. */
    private HashMap threadStates = new HashMap();

    private static ArrayList pendingList = new ArrayList(0);
    private static int counter;
    private boolean stepping;
    private boolean running;
    private boolean connected;
    private ThreadReference currentThread2;
    private int depth3;
    private ThreadReference currentThread3;
    private int count;

    private static final int FLAG_ONE = 0x01;
    private static final int FLAG_RESUME = 0x02;
    private static final int FLAG_EIGHT = 0x08;
    private static final int FLAG_SIXTEEN = 0x10;
    private BreakpointRequest breakpoint;

    private ThreadReference pendingThread;
    private int pendingLine;
    private int pendingState = -2;

    /** Transport name cached by {@link #findTransport()}. */
    private static String cachedTransport = null;

    /** Preferred transport name. */
    private static String pathSeparator;

    /** Fallback transport name. */
    private static String fallbackTransport;

    /** Transport name used when no connector is found. */
    private static String defaultTransport;
    private boolean cancelled2;

    /** Set to 1 when {@link #runProcess} starts a process, back to 0 if it did not start. */
    private int busyCount = 0;
    private int debugMode = 0;
    private String errorDetail;

    /** Returns true if a positive state is recorded for the thread, or none is recorded and its suspend count is above one. */
    protected boolean isSuspended(ThreadReference thread) {
        IntBox box = (IntBox) threadStates.get(thread);
        return box != null && box.value > 0 || box == null && suspendCount(thread) > 1;
    }

    /** Returns true if a positive state is recorded for the thread. */
    protected boolean isSuspendedByUser(ThreadReference thread) {
        IntBox box = (IntBox) threadStates.get(thread);
        return box != null && box.value > 0;
    }

    /** Returns the recorded state for a thread (0 if none). */
    protected int getSuspendCount(ThreadReference thread) {
        IntBox box = (IntBox) threadStates.get(thread);
        return box == null ? 0 : box.value;
    }

    /** Returns true if the recorded state is 1 and the suspend count is 1. */
    protected boolean isSoleSuspension(ThreadReference thread) {
        IntBox box = (IntBox) threadStates.get(thread);
        return box != null && box.value == 1 && suspendCount(thread) == 1;
    }

    /** Returns true if a state of zero is recorded for the thread. */
    protected boolean isResumed(ThreadReference thread) {
        IntBox box = (IntBox) threadStates.get(thread);
        return box != null && box.value == 0;
    }

    /** Clears the cached transport and resets the preferred and fallback transport names. */
    private static void offerRestart() {
        cachedTransport = null;
        pathSeparator = decryptString2("");
        fallbackTransport = decryptString2("");
    }

    /**
     * Returns the transport name to attach with: the preferred one if present, else the fallback one,
     * else the first one found.
     * @return the connector name, or the default name if the JDI classes are missing
     */
    public static String findTransport() {
        if (cachedTransport != null) {
            return cachedTransport;
        }

        String fallback = defaultTransport;

        List chain = null;
        try {
            chain = Bootstrap.virtualMachineManager().attachingConnectors();
        } catch (NoClassDefFoundError ex) {
            // JDI classes are missing.
            return cachedTransport = defaultTransport;
        }

        if (chain == null) {
            return cachedTransport = defaultTransport;
        }

        for (Iterator iter = chain.iterator(); iter.hasNext(); /* empty */) {
            Connector connector = (Connector) iter.next();
            String name = connector.transport().name();

            // Preferred transport found.
            if (name.equals(pathSeparator)) {
                cachedTransport = name;
                return name;
            }

            // Otherwise take the fallback transport, or the first one seen.
            if (fallback == null || name.equals(fallbackTransport)) {
                fallback = name;
            }
        }
        cachedTransport = fallback;
        return fallback;
    }

    /**
     * Returns true if the given transport name is the default one.
     * @param requirement transport name to check
     * @return true if it equals the default transport name
     */
    public static boolean isDefaultTransport(String requirement) {
        return requirement.equals(defaultTransport);
    }

    /** Sets the cancelled flag. */
    public void getRenderer() {
        cancelled2 = true;
        return;
    }

    /**
     * Displays the value in the named tree in a dialog.
     * @param item object to select
     * @param rootComponent display relative to this component
     * @param evaluateExpression name to show, or null to derive it from the value
     * @param browsable if true then make references browsable
     * @param dialogTitle the dialog title
     */
    private void showValue(Item item, Component rootComponent, String evaluateExpression,
                           boolean browsable, String dialogTitle) {
        JTree tree;
        boolean hasExpression = evaluateExpression != null;

        if (item.value instanceof ObjectReference) {
            ObjectReference objRef = (ObjectReference) item.value;
            ValueItem valueItem = new ValueItem(this, objRef);
            if (evaluateExpression == null) {

                if (valueItem.value == null) {
                    evaluateExpression = decryptString2("");
                } else {
                    evaluateExpression = valueTypeName(valueItem.value);
                }
            }
            if (!browsable) {
                valueItem.setEnabled(false);
            }
            tree = host.chooseTree(valueItem, evaluateExpression, hasExpression, browsable, rootComponent, dialogTitle);

            // Keep the object from being collected while the tree is shown.
            if (tree != null) {
                try {
                    objRef.disableCollection();
                } catch (ObjectCollectedException e) {
                } catch (VMDisconnectedException e) {
                } catch (VMOutOfMemoryException e) {
                }

                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
                TreePath rootPath = new TreePath(root);
                boolean isExpanded = tree.isExpanded(rootPath);
                valueItem.populateChildren(tree, model, rootPath, isExpanded, false, false);
                valueItem.refresh(0, false, false, false);
                model.nodeChanged(root);
            }
        } else {
            ValueItem valueItem = new ValueItem(this, item.value);
            valueItem.refresh(0, false, false, false);
            if (evaluateExpression == null) {
                if (item.value == null) {
                    evaluateExpression = decryptString2("");
                } else {
                    evaluateExpression = valueTypeName(item.value);
                }
            }
            host.chooseTree(valueItem, evaluateExpression, hasExpression, browsable, rootComponent, dialogTitle);
        }
    }

    /**
     * Re-enables garbage collection of the item's object, if it holds one.
     * @param selectedItem the item
     */
    public void select(Object selectedItem) {
        Item item = (Item) selectedItem;
        if (item.value instanceof ObjectReference) {
            try {
                ((ObjectReference) item.value).enableCollection();
            } catch (ObjectCollectedException e) {
            } catch (VMDisconnectedException e) {
            } catch (VMOutOfMemoryException e) {
            }
        }
    }

    /**
     * Edits the value of the given item.
     * @param treePath the selected tree path
     * @param selectedItem object to modify
     * @param rootComponent display relative to this component
     * @param modifiers keys pressed when item selected
     * @return 4 if the input dialog reported a change, otherwise 0
     */
    private int editValue(TreePath treePath, Object selectedItem,
                          Component rootComponent, int modifiers) {

        Field field = null;
        ObjectReference instance = null;
        ClassType staticOwner = null;
        ArrayReference arrayInstance = null;
        Type type = null;
        String typeName = null;

        if (selectedItem instanceof FieldNode) {
            field = ((FieldNode) selectedItem).field;
            instance = (ObjectReference) ((FieldNode) selectedItem).instanceValue;
            if (instance == null) {
                staticOwner = ((FieldNode) selectedItem).staticOwner;
            }
        } else if (selectedItem instanceof ArrayElementNode) {
            arrayInstance = ((ArrayElementNode) selectedItem).arrayRef;
        }

        boolean dialogClosed = false;
        try {
            if (selectedItem instanceof FieldNode) {
                typeName = field.typeName();
                type = field.type();
            } else if (selectedItem instanceof ArrayElementNode) {
                typeName = componentTypeName(((ArrayElementNode) selectedItem).arrayType);
                type = ((ArrayElementNode) selectedItem).arrayType.componentType();
            } else if (selectedItem instanceof LocalNode) {
                typeName = ((LocalNode) selectedItem).variable.typeName();
                type = ((LocalNode) selectedItem).variable.type();
            }
        } catch (ClassNotLoadedException cnlex) {
            getTreeView();
            type = loadClass(typeName, currentThread());
            getEditTreeView();
            if (type == null) {
                String message = new StringBuffer().append(decryptString2("")).append(typeName)
                    .append(decryptString2("")).toString();
                DialogUtils.showError(host, message);
                return 0;
            }
        } catch (ObjectCollectedException ocex) {
            String message = decryptString2("");
            DialogUtils.showError(rootComponent, message);
            return 0;
        } catch (VMDisconnectedException e) {
            String message = decryptString2("");
            DialogUtils.showError(rootComponent, message);
            return 0;
        } catch (VMOutOfMemoryException e) {
            String message = decryptString2("");
            DialogUtils.showError(rootComponent, message);
            return 0;
        }

        ValueSetter setter = new ValueSetter(this, getSelectedFrame(), vm, selectedItem, field, 
                                             instance, staticOwner, arrayInstance, typeName);
        String componentTypeName = null;
        if (type != null && type instanceof ArrayType) {
            componentTypeName = componentTypeName(((ArrayType) type));
        }

        String displayName = null;
        if (selectedItem instanceof Item) {
            if (((Item) selectedItem).value == null) {
                displayName = typeName(((Item) selectedItem).getType());
            } else if (treePath != null) {
                displayName = PathTree.buildPathName(treePath);
            }
        }
        getTreeView();
        dialogClosed = host.openInputDialog(typeName, componentTypeName, setter, 
                                             displayName, rootComponent);
        getEditTreeView();
        return dialogClosed ? 4 : 0;
    }

    /**
     * Copies the path of the given tree path to the clipboard.
     * @param treePath the selected tree path
     * @param rootComponent display relative to this component
     * @param modifiers keys pressed when invoked
     */
    private void copyPath(TreePath treePath, Component rootComponent, 
                          int modifiers) {
        String path = PathTree.buildPathName(treePath);
        if (path == null) {
            return;
        }
        StringSelection selection = new StringSelection(path);
        DialogUtils.setClipboardContents(Toolkit.getDefaultToolkit().getSystemClipboard(),
                                         selection, selection, true);
    }

    /**
     * Inspect the tree path.
     * @param treePath the selected tree path
     * @param rootComponent display relative to this component
     * @param modifiers keys pressed when invoked
     */
    private void inspectPath(TreePath treePath, Component rootComponent, 
                             int modifiers) {
        String path = PathTree.buildPathName(treePath);
        host.openNamedTree(path, rootComponent);
    }

    /**
     * Copy the text of the given debug item to Clipboard.
     * @param selectedItem the item whose name is copied
     * @param rootComponent display relative to this component
     * @param modifiers keys pressed when invoked
     */
    private void copyText(Object selectedItem, Component rootComponent, 
                          int modifiers) {
        String name = ((Item) selectedItem).getName();
        if (name == null) {
            return;
        }
        StringSelection selection = new StringSelection(name);
        DialogUtils.setClipboardContents(Toolkit.getDefaultToolkit().getSystemClipboard(),
                                         selection, selection, true);
    }

    /**
     * Asks for an index into the item's array and stores it on the item.
     * @param selectedItem the item holding the array
     * @param rootComponent display relative to this component
     * @param modifiers keys pressed when invoked
     * @return 4 if an index was stored, otherwise 0
     */
    private int selectLastElement(Object selectedItem, Component rootComponent, 
                                  int modifiers) {
        Item item = (Item) selectedItem;

        if (item.value == null || !(item.value instanceof ArrayReference)) {
            return 0;
        }
        int length = arrayLength((ArrayReference) item.value);
        int value = NumberInputDialog.askNumber(rootComponent, length - 1);
        if (value < 0) {
            return 0;
        }
        if (value >= length) {
            value = length - 1;
        }
        item.depthLevel = value;
        return 4;
    }

    /**
     * Convert possibly fully qualified class or static member names to just class or static member name. 
     */
    private static String decryptString(String name) {
        int index = name.lastIndexOf('.');
        if (index >= 0) {
            return name.substring(index + 1);
        }
        return name;
    }

    /** Displays an error message. */
    private void confirmDiscard(Component rootComponent) {
        String message = new StringBuffer()
            .append(decryptString2(""))
            .append(errorDetail == null ? "" :  new StringBuffer().append(decryptString2("")).append(errorDetail).append("").toString())
            .toString();
        DialogUtils.showError(rootComponent, message);
    }

    /**
     * Lists the methods of the selected item or of the named class.
     */
    private int handleInspect(TreePath treePath, Object selectedItem, 
                               Component rootComponent, int modifiers) {
        int result;
        if (busyCount != 0) {
            confirmDiscard(rootComponent);
            return 0;
        }
        if (MainFrame.hasFileSupport()) {
            DialogUtils.showError(rootComponent, decryptString2(""));
            return 0;
        }
        if (selectedItem instanceof Item) {
            String selected = null;
            if (((Item) selectedItem).value == null) {
                selected = typeName(((Item) selectedItem).getType());
            } else {
                if (treePath != null) {
                    selected = PathTree.buildPathName(treePath);
                }
                if (selected == null) {
                    selected = new StringBuffer().append(decryptString2("")).append(typeName(((Item) selectedItem).getType())).toString();
                }
            }
            result = evaluateObject((Item) selectedItem, rootComponent, modifiers, selected);
        } else {
            result = evaluateClassName((String) selectedItem, rootComponent, modifiers);
        }
        if (result == 0 && host != null) {
            host.updateDirty();
        }
        return result;
    }

    /**
     * List the methods on the given debug item.
     * @param item in path to select
     * @param rootComponent display relative to this component
     * @param debugMode flags; bit 1 lists constructors
     * @param title method list dialog title
     * @return always 0
     */
    private int evaluateObject(Item item, Component rootComponent, int debugMode, String title) {
        ObjectReference objectReference;
        ReferenceType referenceType2;
        ReferenceType objectType;
        objectType = (ReferenceType) item.getType();
        objectReference = (ObjectReference) item.value;
        if (objectReference == null) {
            referenceType2 = objectType;
        } else {
            referenceType2 = referenceType2(objectReference);
            if (referenceType2 == null) {
                DialogUtils.showError(rootComponent, decryptString2(""));
                return 0;
            }
        }
        Object target = objectReference;
        if (target == null) {
            target = (Object) objectType;
        }
        return listMembers(target, referenceType2,
                               objectType, rootComponent, debugMode, title);
    }

    /**
     * List the methods on the given class name.
     * @param className fully qualified class name to list
     * @param rootComponent display relative to this component
     * @param debugMode flags; bit 1 lists constructors, bit 2 allows a prefixed retry for a simple name
     * @return always 0
     */
    private int evaluateClassName(String className, Component rootComponent, int debugMode) {
        boolean staticOnly = (debugMode & FLAG_RESUME) != 0;
        String name = className;
        Type type2;
        type2 = findType(name);
        if (type2 == null) {
            if (!staticOnly || className.indexOf('.') >= 0) {
                String message = new StringBuffer().append(decryptString2("")).append(name)
                    .append(decryptString2("")).toString();
                DialogUtils.showError(rootComponent, message);
                return 0;
            }
            name = className;
            name = new StringBuffer().append(decryptString2("")).append(name).toString();
            type2 = findType(name);
            if (type2 == null) {
                String message = new StringBuffer().append(decryptString2("")).append(className)
                    .append(decryptString2("")).toString();
                DialogUtils.showError(rootComponent, message);
                return 0;
            }
        }
        if (!(type2 instanceof ReferenceType)) {
            String message = new StringBuffer().append("").append(name)
                .append(decryptString2("")).toString();
            DialogUtils.showError(rootComponent, message);
            return 0;
        }
        return listMembers(type2, (ReferenceType) type2,
                          (ReferenceType) type2, rootComponent, 
                          debugMode, name);
    }

    /**
     * Find debug class name.
     * @return type for the name or null
     */
    private Type findType(String id) {
        List any = recordName(id);
        if (any.size() > 0) {
            return (Type) any.get(0);
        }
        getTreeView();
        ReferenceType classType = loadClass(id, currentThread());
        getEditTreeView();

        return classType;
    }

    public int runProcess(String method, String[] selection, boolean encrypted, Component library) {
        FileBrowserWindow project = MainFrame.getInstance().getProject();
        int threadsSize;

        if (project == null) {
            DialogUtils.showError(library, decryptString2(""));
            return 2;
        }
        busyCount = 1;
        threadsSize = project.askChoice(method, selection, encrypted, library);
        if (threadsSize != 1) {
            busyCount = 0;
        }
        return threadsSize;
    }

    public boolean invokeStaticMethod(String methodName, String[] args,
                                       boolean evaluate, Component parent) {
        return invokeMethodByName(methodName, args, evaluate, parent);
    }

    /**
     * Invokes a static method by name.
     * @param methodName fully qualified class name
     * @param args method arguments
     * @param evaluate if true evaluate method
     * @param parent parent component for dialog boxes
     * @return true if execution succeeded
     */
    private boolean invokeMethodByName(String methodName, String[] args,
                                        boolean evaluate, Component parent) {
        if (!getEditTreeView()) {
            DialogUtils.showError(parent, decryptString2(""));
            return false;
        }
        Type type;
        type = findType(methodName);
        getTreeView();
        if (type == null) {
            String message = new StringBuffer().append(decryptString2("")).append(methodName) .append(decryptString2("")).toString();
            DialogUtils.showError(parent, message);
            return false;
        }
        if (!(type instanceof ReferenceType)) {
            String message = new StringBuffer().append("").append(methodName).append(decryptString2("")).toString();
            DialogUtils.showError(parent, message);
            return false;
        }
        ReferenceType refType = (ReferenceType) type;
        List list = refType.methodsByName(decryptString2(""), decryptString2(""));
        if (list.size() == 0) {
            String message = new StringBuffer().append("").append(methodName).append(decryptString2("")).toString();
            DialogUtils.showError(parent, message);
            return false;
        }
        Method method = (Method) list.get(0);
        String debugStatementWithLineNumber = getPackageName(refType);
        MethodInfo info = new MethodInfo(method, true, refType, debugStatementWithLineNumber);
        return executeAction(info, args, null, false, evaluate, null, parent, decryptString2(""));
    }

    /**
     * Create a dialog listing the methods on the given object.
     * @param object which is instance of instanceType
     * @param instanceType of the object if not null
     * @param type to list methods on
     * @param rootComponent display relative to this component
     * @param debugMode flags; bit 1 lists constructors
     * @param className of the object
     * @return always 0
     */
    private int listMembers(Object object, ReferenceType instanceType, ReferenceType type,
                            Component rootComponent, int debugMode, String className) {
        boolean staticOnly = (debugMode & FLAG_ONE) != 0;
        List variables=null;       
        try {
            boolean isAbstract = (type instanceof ReferenceType) && type.isAbstract();
            boolean allWithoutDuplicates = !staticOnly && (!(object instanceof ObjectReference) || type instanceof InterfaceType || isAbstract);

            // Constructors cannot be listed for an abstract type
            if (isAbstract && staticOnly) {
                if (type instanceof InterfaceType) {
                    String message = decryptString2("");
                    DialogUtils.showError(rootComponent, message);
                } else {
                    String message = decryptString2("");
                    DialogUtils.showError(rootComponent, message);
                }
                return 0;
            }
            
            if (type instanceof ArrayType) {
                if (staticOnly) {
                    return listArrayMembers(instanceType, rootComponent, debugMode, true);
                }
                List any = recordName(decryptString2(""));
                if (any.size() < 1) {
                    return 0;
                }
                instanceType = type = (ReferenceType) any.get(0);
            }
            if (instanceType == null) {
                String message = decryptString2("");
                DialogUtils.showError(rootComponent, message);
                return 0;
            }
            
            variables = type.visibleMethods();   
            // Open hash table of visible methods
            HashMap hashKeys = new HashMap(variables.size());
            Iterator visibleKeys = variables.iterator();
            for (/* empty */; visibleKeys.hasNext(); /* empty */) {
                Method key = (Method) visibleKeys.next();
                hashKeys.put(key, "");
            }

            // All methods in the list. 
            List allVariables;
            if (staticOnly) {
                allVariables = instanceType.methods();
            } else {
                allVariables = type.allMethods();
            }
            ReferenceType instType2 = instanceType;
            String preText = getPackageName(instType2);
            ArrayList list = new ArrayList();     
            boolean isVisible = false;     
            for (Iterator methodKeys = allVariables.iterator(); methodKeys.hasNext(); /* empty */) {
                Method method = (Method) methodKeys.next();
                if (method.isStaticInitializer()) {
                    continue;
                }
                if (method.isConstructor() != staticOnly) {
                    continue;
                }
                if (allWithoutDuplicates && !method.isStatic()) {
                    continue;
                }
                isVisible = false;
                if (method.isAbstract() || hashKeys.containsKey(method)) {
                    isVisible = true;
                }
                MethodInfo info = new MethodInfo(method, isVisible, instType2, preText);
                list.add(info);
            }
            if (list.size() == 0) {
                if (staticOnly) {
                    String message = decryptString2("");
                    DialogUtils.showError(rootComponent, message);
                } else {
                    String message = decryptString2("");
                    DialogUtils.showError(rootComponent, message);
                }
                return 0;
            }
            String displayName;
            displayName = instType2 == null ? null : typeName(instType2);
            if (staticOnly) {
                className = displayName;
            }
            int flags = 0;
            getTreeView();
            if (staticOnly) {
                flags = 0;
            } else {
                flags = allWithoutDuplicates ? 2 : 1;
            }
            host.openListDialog(list, flags, this, object, displayName, rootComponent, className);
            getEditTreeView();

        } catch (ClassNotPreparedException e) {
            String message = new StringBuffer().append(decryptString2("")).append(e.getMessage()).toString();
            DialogUtils.showError(rootComponent, message);
        } catch (ObjectCollectedException e) {
            String message = new StringBuffer()
                .append(decryptString2(""))
                .append(e.getMessage()).toString();
            DialogUtils.showError(rootComponent, message);
        } catch (VMDisconnectedException e) {
            String message = new StringBuffer()
                .append(decryptString2(""))
                .append(e.getMessage()).toString();
            DialogUtils.showError(rootComponent, message);
        } catch (VMOutOfMemoryException e) {
            String message = new StringBuffer().append(decryptString2("")).append(e.getMessage()).toString();
            DialogUtils.showError(rootComponent, message);
        }
        return 0;
    }

    /**
     * Returns an array of names and types from the java method.
     * Parameters without debug information get only their type names;
     * the others also get their local variable names.
     * @param method to describe
     * @return list of arguments and their types
     */
    private static TypedName[] describeArguments(Method method) {
        int index = 0;
        boolean typesMatch = true;
        List names = method.argumentTypeNames();
        List classes = null;
        TypedName[] pairs = new TypedName[names.size()];
        try {
            classes = method.argumentTypes();
        } catch (ClassNotLoadedException ex) {
        }
        List localVariables = null;
        try {
            localVariables = method.arguments();
        } catch (AbsentInformationException e) {
        } catch (NativeMethodException ex) {
        }

        // Number of method parameters that are local variables.
        int localParameters = localVariables == null ? 0 : localVariables.size();

        // Actual parameters (unaccessible)
        index = names.size() - localParameters;

        // Use Java signature for unaccessible parameters as no names or scope.
        for (int i = 0; i < index; i++) {
            pairs[i] = new TypedName((String) names.get(i), null, classes == null ? null : (Type) classes.get(i));
        }

        // Debug information exists.
        for (int i = 0; localVariables != null && i < localVariables.size(); i++) {

            LocalVariable variable = (LocalVariable) localVariables.get(i);
            Type type = null;
            try {
                type = variable.type();
            } catch (ClassNotLoadedException ex) {
            }

            // Check type names match for each local variable and method parameter.
            if (index > 0) {
                String localName = variable.typeName();
                String methodName = (String) names.get(i + index);
                if (!localName.equals(methodName)) {
                    typesMatch = false;
                    break;
                }
            }
            pairs[i + index] = new TypedName(variable.typeName(), variable.name(), type);
        }
        return pairs;
    }

    /**
     * Returns the busy state set by {@link #runProcess}.
     */
    public int getTreeMouseListener() {
        return busyCount;
    }

    /**
     * Returns true when neither busy state is set.
     */
    public boolean getEditTreeMouseListener() {
        return busyCount == 0 && debugMode == 0;
    }

    /** 
     * Appends an entry to a method entry list history.
     * @param values mapping of key to list of entries
     * @param list key list in order
     * @param reference key of the entry list
     * @param entry to add
     */
    private static void addRecentEntry(HashMap values, LinkedList list, Object reference, String entry) {
        if (list.size() > 25) {
            values.remove(list.removeLast());
        }

        // Add reference to the front of the key queue.
        List thread = (List) values.get(reference);
        if (thread == null) {
            thread = new ArrayList();
            thread.add(entry);
            values.put(reference, thread);
            list.addFirst(reference);
        } else {

            // Move string to the front of the list.
            thread.remove(entry);
            thread.add(0, entry);
            if (thread.size() > 10) {
                thread.remove(thread.size() - 1);
            }
        }
    }

    /** 
     * List the recent entries for the given component and qualifiers.
     * @param item to list entries for
     * @param qualifier used to differentiate similar entries
     * @return entries
     */
    public List listEntries(ChoiceItem item, int qualifier) {
        return suggestArguments(item, qualifier, null);
    }
}
