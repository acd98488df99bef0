package app.core;
import app.browser.panel.BrowserPanel;
import app.browser.panel.ChoiceResolver;
import app.browser.panel.DebugCallback;
import app.ui.AppController;
import app.ui.DialogUtils;
import app.ui.ShellOperation;
import app.ui.TreeHandler;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InternalException;
import com.sun.jdi.Locatable;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.ThreadDeathRequest;
import com.sun.jdi.request.ThreadStartRequest;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.MenuElement;

/**
 * Debugger session backed by JDI: attaches to a VM, polls its event queue
 * and tracks the suspension of its threads.
 */
public class Types implements AccessTag, ActionListener, Runnable, ChoiceResolver, DebugCallback
{
    private static final boolean DEBUG = false;

    private VirtualMachine vm;

    private BrowserPanel host;

    private boolean enabled = true;

    private HashMap threadStates = new HashMap();
    private static ArrayList pendingList = new ArrayList(0);

    private boolean stepping;

    private ThreadReference currentThread;

    private boolean waiting;

    private static final int STATE_ZERO = 0;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private int state = 0;

    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE = 1;

    private ThreadReference selectedThread;

    private int eventCounter;
    private int auxCounter;

    private HashMap stepRequests;

    private ThreadReference lastThread;

    private int lastState = -2; // -2=unknown
    private static final int MAX_EVENTS = 9;

    private boolean attached;

    private HashMap classCache = new HashMap();

    private HashMap methodCache = new HashMap();

    private static final int KIND_ACCESS = 1;
    private static final int KIND_MODIFY = 2;

    private ThreadReference breakpointThread;

    private HashMap fieldCache = new HashMap();

    private HashMap keyByClass = new HashMap();

    private HashMap handlersByKey = new HashMap();

    private HashMap arrayCache = new HashMap();

    private HashMap accessWatches = new HashMap();

    private JComponent[] fieldMenuItems;

    private TreeHandler fieldMenu;

    private JComponent[] localMenuItems;

    private TreeHandler arrayMenu;

    private JComponent[] arrayMenuItems;

    private TreeHandler infoView;

    private JComponent[] menuItemsD;

    private TreeHandler detailView;

    private JComponent[] menuItemsE;

    private TreeHandler menuModelF;

    private TreeHandler emptyMenu;

    private JComponent[] menuItemsF;

    private static String defaultTransport;
    private boolean connected;

    private static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;

    private int busyCount = 0;
    private int debugMode = 0;

    private static HashMap classNameMap;

    private static HashMap nameMap;

    private boolean cancelled;

    private Thread worker;

    /**
     * Suspends a single thread, tracking the suspension count in threadStates.
     */
    private void suspendThread(ThreadReference thread) {
        try {
            thread.suspend();
        } catch (ObjectCollectedException e) {
            return;
        } catch (VMDisconnectedException e) {
            return;
        } catch (VMOutOfMemoryException e) {
            return;
        }
        IntBox box = (IntBox)threadStates.get(thread);
        if (box == null)
        {
            return;
        }
        box.value++;
    }

    /**
     * Resumes a single thread, decrementing the suspension
     * count in threadStates.
     */
    private void resumeThread(ThreadReference thread) {
        try {
            thread.resume();
        } catch (ObjectCollectedException e) {
            return;
        } catch (VMDisconnectedException e) {
            return;
        } catch (VMOutOfMemoryException e) {
            return;
        }
        IntBox box = (IntBox)threadStates.get(thread);
        if (box == null)
        {
            return;
        }
        box.value--;
    }

    /**
     * Suspends the given thread and then resumes the whole VM,
     * without touching the suspension counts in threadStates.
     */
    private void suspendQuietly(ThreadReference thread) {
        try {
            thread.suspend();
        } catch (ObjectCollectedException e) {
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
        getTreeView();
    }

    /**
     * Resumes the VM, ignoring a disconnected or out-of-memory VM.
     */
    private void getTreeView() {
        if (vm == null) {
            return;
        }
        try {
            vm.resume();
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
    }

    /** Suspends the VM and returns true on success. */
    private boolean getEditTreeView() {
        if (vm == null) {
            return false;
        }
        try {
            vm.suspend();
            return true;
        } catch (VMDisconnectedException e) {
            return false;
        } catch (VMOutOfMemoryException e) {
            return false;
        }
    }

    // All threads of the VM; an empty list if the VM is gone
    private List getSelectedObject() {
        if (vm == null) {
            return pendingList;
        }
        try {
            return vm.allThreads();
        } catch (VMDisconnectedException e) {
            return pendingList;
        } catch (VMOutOfMemoryException e) {
            return pendingList;
        }
    }

    /**
     * Returns the top-level thread groups, or an empty list
     * instead of throwing an exception if the VM is gone.
     */
    private List getListView() {
        if (vm == null) {
            return pendingList;
        }
        try {
            return vm.topLevelThreadGroups();
        } catch (VMDisconnectedException e) {
            return pendingList;
        } catch (VMOutOfMemoryException e) {
            return pendingList;
        }
    }

    private String threadName(ThreadReference thread) {
        try {
            return thread.name();
        } catch (ObjectCollectedException e) {
            return "";
        } catch (VMDisconnectedException e) {
            return "";
        } catch (VMOutOfMemoryException e) {
            return "";
        }
    }

    static Type valueType(Value value) {
        try {
            return value.type();
        } catch (ObjectCollectedException e) {
            return null;
        } catch (VMDisconnectedException e) {
            return null;
        } catch (VMOutOfMemoryException e) {
            return null;
        }
    }

    private ReferenceType referenceType2(ObjectReference object) {
        try {
            return object.referenceType();
        } catch (ObjectCollectedException e) {
            return null;
        } catch (VMDisconnectedException e) {
            return null;
        } catch (VMOutOfMemoryException e) {
            return null;
        }
    }

    private String stringValue(StringReference string) {
        try {
            return string.value();
        } catch (ObjectCollectedException e) {
            return "";
        } catch (VMDisconnectedException e) {
            return "";
        } catch (VMOutOfMemoryException e) {
            return "";
        }
    }

    private String valueToString(Value value) {
        try {
            return value.toString();
        } catch (ObjectCollectedException e) {
            return "";
        } catch (VMDisconnectedException e) {
            return "";
        } catch (VMOutOfMemoryException e) {
            return "";
        }
    }

    static String typeName(Type type) {
        try {
            return type.name();
        } catch (ObjectCollectedException e) {
            return "";
        } catch (VMDisconnectedException e) {
            return "";
        } catch (VMOutOfMemoryException e) {
            return "";
        }
    }

    static String valueTypeName(Value value) {
        Type type = valueType(value);
        if (type == null) {
            return "";
        }
        try {
            return type.name();
        } catch (ObjectCollectedException e) {
            return "";
        } catch (VMDisconnectedException e) {
            return "";
        } catch (VMOutOfMemoryException e) {
            return "";
        }
    }

    private boolean valuesEqual(Object first, Object second) {
        // Two NaN values count as equal
        try {
            if (first instanceof DoubleValue && second instanceof DoubleValue && Double.isNaN(((DoubleValue)first).value()) && Double.isNaN(((DoubleValue)second).value())) {
                return true;
            }
            if (first instanceof FloatValue && second instanceof FloatValue && Float.isNaN(((FloatValue)first).value()) && Float.isNaN(((FloatValue)second).value())) {
                return true;
            }
            return first.equals(second);
        } catch (ObjectCollectedException e) {
            return false;
        } catch (VMDisconnectedException e) {
            return false;
        } catch (VMOutOfMemoryException e) {
            return false;
        }
    }

    private String declaringTypeName(Locatable locatable) {
        try {
            return locatable.location().declaringType().name();
        } catch (VMDisconnectedException e) {
            return "";
        } catch (VMOutOfMemoryException e) {
            return "";
        }
    }

    private void deleteRequest(EventRequest request) {
        if (requestManager == null) {
            return;
        }
        try {
            requestManager.deleteEventRequest(request);
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }
    }

    /**
     * Returns the loaded classes with the given name, or an empty list
     * if the VM is gone.
     */
    private List recordName(String className) {
        if (vm == null) {
            return pendingList;
        }
        try {
            return vm.classesByName(className);
        } catch (VMDisconnectedException e) {
            return pendingList;
        } catch (VMOutOfMemoryException e) {
            return pendingList;
        }
    }

    /** Delegates to ThreadGroupReference.threadGroups() with exception handling. */
    private List threadGroups(ThreadGroupReference group) {
        try {
            return group.threadGroups();
        } catch (ObjectCollectedException e) {
            return pendingList;
        } catch (VMDisconnectedException e) {
            return pendingList;
        } catch (VMOutOfMemoryException e) {
            return pendingList;
        }
    }

    /** Delegates to ThreadGroupReference.threads() with exception handling. */
    private List threadsOfGroup(ThreadGroupReference group) {
        try {
            return group.threads();
        } catch (ObjectCollectedException e) {
            return pendingList;
        } catch (VMDisconnectedException e) {
            return pendingList;
        } catch (VMOutOfMemoryException e) {
            return pendingList;
        }
    }

    private String componentTypeName(ArrayType type) {
        try {
            return type.componentTypeName();
        } catch (ObjectCollectedException e) {
            return "";
        } catch (VMDisconnectedException e) {
            return "";
        } catch (VMOutOfMemoryException e) {
            return "";
        }
    }

    private Type componentType(ArrayType type) {
        try {
            return type.componentType();
        } catch (ClassNotLoadedException e) {
            return null;
        } catch (ObjectCollectedException e) {
            return null;
        } catch (VMDisconnectedException e) {
            return null;
        } catch (VMOutOfMemoryException e) {
            return null;
        }
    }

    private int arrayLength(ArrayReference array) {
        try {
            return array.length();
        } catch (ObjectCollectedException e) {
            return 0;
        } catch (VMDisconnectedException e) {
            return 0;
        } catch (VMOutOfMemoryException e) {
            return 0;
        }
    }

    private boolean isAtBreakpoint(ThreadReference thread) {
        try {
            return thread.isAtBreakpoint();
        } catch (ObjectCollectedException e) {
            return false;
        } catch (VMDisconnectedException e) {
            return false;
        } catch (VMOutOfMemoryException e) {
            return false;
        }
    }

    private static int suspendCount(ThreadReference thread) {
        try {
            return thread.suspendCount();
        } catch (IllegalThreadStateException e) {
            return 0;
        } catch (InternalException e) {
            return 0;
        } catch (ObjectCollectedException e) {
            return 0;
        } catch (VMDisconnectedException e) {
            return 0;
        } catch (VMOutOfMemoryException e) {
            return 0;
        }
    }

    private List allInterfaces(ClassType type) {
        try {
            return type.allInterfaces();
        } catch (ClassNotPreparedException e) {
            return null;
        } catch (ObjectCollectedException e) {
            return null;
        } catch (VMDisconnectedException e) {
            return null;
        } catch (VMOutOfMemoryException e) {
            return null;
        }
    }

    private ClassType superclass2(ClassType type) {
        try {
            return type.superclass();
        } catch (ClassNotPreparedException e) {
            return null;
        } catch (ObjectCollectedException e) {
            return null;
        } catch (VMDisconnectedException e) {
            return null;
        } catch (VMOutOfMemoryException e) {
            return null;
        }
    }

    private boolean initialized;
    private String launchCommand;
    private Component parentComponent;
    private static int counter;
    private static String cachedTransport = null;
    private String displayName;
    private static final int FLAG_ONE = 1;
    private static final int FLAG_RESUME = 2;
    private static final int FLAG_FOUR = 4;
    private static final int FLAG_EIGHT = 8;
    private static final int FLAG_SIXTEEN = 16;
    private int pendingFlags;
    private int depth3;
    private int count;
    private int pendingLine;
    private ThreadReference pendingThread;
    private String label;
    private static String pathSeparator;
    private static String fallbackTransport;
    public static final int ATTACH_TIMEOUT_MS = 10000;
    private String errorDetail;
    private static int depth2;
    private EventRequestManager requestManager;

    private ThreadReference focusThread;

    private static Comparator comparator = new ThreadComparator();
    private int pollIntervalMs = 500; // Event polling interval (ms)

    private boolean running;

    private long lastEventTime;
    private int depth;
    private boolean ready;
    private int limit;
    private boolean paused;
    private BreakpointRequest breakpoint;

    private static LinkedList pendingQueue;
    private static LinkedList historyQueue;

    private HashMap hookMap = new HashMap();

    private static String[][] defaultArguments;

    private static HashMap optionMap;

    private static HashMap argumentTable;

    private TreeHandler listView2;

    static {
        pathSeparator = decryptString2("");
        fallbackTransport = decryptString2("");
        String os = System.getProperty(decryptString2("")).toLowerCase();
        if (os.equals(decryptString2("")) || os.equals(decryptString2("")) || os.equals(decryptString2(""))) {
            pathSeparator = decryptString2("");
            fallbackTransport = decryptString2("");
        }
        defaultTransport = decryptString2("");
        classNameMap = new HashMap();
        nameMap = new HashMap();
        pendingQueue = new LinkedList();
        historyQueue = new LinkedList();
        defaultArguments = new String[][]{
                {decryptString2(""), decryptString2("")},
                {decryptString2(""), decryptString2("")},
                {decryptString2(""), decryptString2(""), decryptString2("")},
                {decryptString2(""), ""},
                {decryptString2(""), decryptString2("")},
                {decryptString2(""), decryptString2("")},
                {decryptString2(""), decryptString2("")},
                {decryptString2(""), ""},
                {decryptString2(""), ""},
                {decryptString2(""), ""},
        };
    }

    /**
     * Attaches to a running VM through the attaching connector of the given transport,
     * giving up after ten seconds.
     */
    public Types(String transport, String address, BrowserPanel panel) throws AttachException {
        Connector connector = null;
        for (Connector candidate : Bootstrap.virtualMachineManager().attachingConnectors()) {
            if (candidate.transport().name().equals(transport)) {
                connector = candidate;
                break;
            }
        }
        if (connector == null) {
            throw new AttachException(new StringBuffer()
                    .append(decryptString2(""))
                    .append(transport).append(decryptString2(""))
                    .append(decryptString2(""))
                    .toString());
        }
        Map arguments = connector.defaultArguments();
        String argumentName = null;
        if (transport.equals(decryptString2(""))) {
            argumentName = decryptString2("");
        } else if (transport.equals(decryptString2(""))) {
            argumentName = decryptString2("");
        }
        Connector.Argument argument = (Connector.Argument) arguments.get(argumentName);
        if (argument == null) {
            throw new AttachException(new StringBuffer()
                    .append(decryptString2(""))
                    .append(transport).append(decryptString2("")).append(decryptString2("")).append(argumentName)
                    .append(decryptString2("")).toString());
        }
        argument.setValue(address);
        int previousCounter = counter;
        AttachingConnector attachingConnector = (AttachingConnector) connector;
        AttachThread attachThread = new AttachThread(attachingConnector, arguments);
        try {
            attachThread.start();
            attachThread.join(10000L);
        } catch (InterruptedException e) {
        }
        if (attachThread.isAlive()) {
            try {
                attachThread.cancel();
                attachThread.stop();
            } catch (Throwable e) {
            }
            throw new AttachException(decryptString2(""));
        }
        if (previousCounter != counter && counter > 1 && AppController.getMode() == 1) {
            String message = decryptString2("");
            if (!AppController.isLocked() && cachedTransport.equals(decryptString2("")) && pathSeparator.equals(decryptString2(""))) {
                String prompt = new StringBuffer().append(message)
                        .append(decryptString2(""))
                        .toString();
                if (DialogUtils.showOptionDialog(DialogUtils.getMainWindow(), prompt, decryptString2(""),
                        decryptString2(""), decryptString2("")) == 0) {
                    onAttachPromptAccepted();
                }
            } else {
                DialogUtils.showMessage(new StringBuffer().append(message)
                        .append(decryptString2(""))
                        .toString());
            }
        }
        if (attachThread.errorMessage != null) {
            throw new AttachException(attachThread.errorMessage);
        }
        initialize(attachThread.machine, panel);
    }

    public Types(VirtualMachine machine, BrowserPanel panel) {
        initialize(machine, panel);
    }

    private void initialize(VirtualMachine machine, BrowserPanel panel) {
        stepping = false;
        vm = machine;
        host = panel;
        host.setEditor((AccessTag)this);
        stepRequests = new HashMap();
    }

    /**
     * Enables thread lifecycle requests only; class-prepare events are enabled by enableClassPrepare().
     */
    private void enableThreadRequests() {
        try {
            requestManager = vm.eventRequestManager();
            ThreadStartRequest startRequest = requestManager.createThreadStartRequest();
            startRequest.setEnabled(true);
            ThreadDeathRequest deathRequest = requestManager.createThreadDeathRequest();
            deathRequest.setEnabled(true);
        } catch (VMDisconnectedException e) {
            requestManager = null;
            return;
        } catch (VMOutOfMemoryException e) {
            requestManager = null;
            return;
        }
        ready = true;
        connected = true;
        running = false;
    }

    /**
     * Enables class-prepare events once, excluding the classes the host filters out.
     */
    private void enableClassPrepare() {
        if (running) return;
        running = true;
        if (requestManager == null) return;
        try {
            ClassPrepareRequest request = requestManager.createClassPrepareRequest();
            for (String filter : (List<String>) host.getExclusionFilters()) {
                request.addClassExclusionFilter(filter);
            }
            request.setEnabled(true);
        } catch (VMDisconnectedException e) {
            return;
        } catch (VMOutOfMemoryException e) {
            return;
        }
        ShellOperation.register(this);
    }

    public void onStart() {
    }

    public boolean isEnabled() {
        return true;
    }

    public void isActive() {
        if (vm != null) {
            try {
                vm.dispose();
            } catch (VMDisconnectedException e) {
            } catch (VMOutOfMemoryException e) {
            }
        }
        clearDirty();
    }

    /**
     * Drains up to 20 event sets from the VM's queue, dispatches their events
     * and returns the accumulated flags.
     */
    private int pollEvents(boolean updateState, boolean dispatchMode) {
        if (vm == null) {
            return 0;
        }
        Object result = null;
        EventQueue queue;
        try {
            queue = vm.eventQueue();
        } catch (VMDisconnectedException e) {
            return 0;
        } catch (VMOutOfMemoryException e) {
            return 0;
        }
        int flags = count;
        count = 0;
        // Process at most 20 event sets per cycle
        final int MAX_EVENTS_PER_CYCLE = 20;
        int processed = 0;
        while (processed < MAX_EVENTS_PER_CYCLE) {
            EventSet eventSet = null;
            try {
                eventSet = queue.remove(1L);
            } catch (InterruptedException e) {
                break;
            } catch (VMDisconnectedException e) {
                break;
            } catch (VMOutOfMemoryException e) {
                break;
            }
            if (eventSet == null) {
                break; // Queue empty
            }
            ++processed;
            EventIterator iterator = eventSet.eventIterator();
            while (iterator.hasNext()) {
                flags |= dispatchEvent(iterator.nextEvent(), dispatchMode);
            }
            try {
                eventSet.resume();
            } catch (VMDisconnectedException e) {
                return 0;
            } catch (VMOutOfMemoryException e) {
                return 0;
            }
        }
        // Every so often, report the pending flags if the selected thread still has readable frames
        if (pendingFlags != 0) {
            ++depth3;
            if (depth3 == 1 || depth3 == 5 || depth3 == 10 || depth3 % 20 == 0) {
                Object selected = host.getSelectedObject();
                if (selected != null && selected instanceof ThreadReference) {
                    try {
                        ((ThreadReference)selected).frameCount();
                        flags |= pendingFlags;
                    } catch (IncompatibleThreadStateException e) {
                    } catch (ObjectCollectedException e) {
                    } catch (VMDisconnectedException e) {
                    } catch (VMOutOfMemoryException e) {
                    }
                }
            }
        }
        if (updateState && connected && flags != 0) {
            if (!getEditTreeView()) {
                return flags;
            }
            getTreeAt(flags);
            getTreeView();
            if ((flags & 16) != 0) {
                AppController.getInstance().register(this);
                if (host != null) {
                    host.updateDirty();
                }
            }
        }
        return flags;
    }

    private void refreshRows() {
        if (!connected) { return; }
        clearDirty();
        AppController.closeDocument();
    }

    /**
     * Wakes waiting threads, detaches from the host and releases all session state.
     */
    private void clearDirty() {
        if (!connected) { return; }
        synchronized (this) {
            notifyAll();
        }
        connected = false;
        ready = false;
        host.setEditor((AccessTag)null);
        host = null;
        breakpointThread = null;
        vm = null;
        requestManager = null;
        focusThread = null;
        currentThread = null;
        threadStates.clear();
        threadStates = null;
        stepRequests.clear();
        stepRequests = null;
        accessWatches.clear();
        accessWatches = null;
        hookMap.clear();
        hookMap = null;
        lastThread = null;
        breakpoint = null;
        pendingThread = null;
        label = null;
        classCache.clear();
        classCache = null;
        methodCache.clear();
        methodCache = null;
        breakpointThread = null;
        selectedThread = null;
        fieldCache = null;
        keyByClass = null;
        handlersByKey = null;
        arrayCache = null;
        fieldMenuItems = null;
        DialogUtils.removeMenuListeners((MenuElement)fieldMenu, (ActionListener)this);
        fieldMenu = null;
        localMenuItems = null;
        if (listView2 != null) {
            DialogUtils.removeMenuListeners((MenuElement)listView2, (ActionListener)this);
        }
        listView2 = null;
        arrayMenuItems = null;
        if (arrayMenu != null) {
            DialogUtils.removeMenuListeners((MenuElement)arrayMenu, (ActionListener)this);
        }
        arrayMenu = null;
        menuItemsD = null;
        if (infoView != null) {
            DialogUtils.removeMenuListeners((MenuElement)infoView, (ActionListener)this);
        }
        infoView = null;
        menuItemsE = null;
        if (detailView != null) {
            DialogUtils.removeMenuListeners((MenuElement)detailView, (ActionListener)this);
        }
        detailView = null;
        menuItemsF = null;
        if (menuModelF != null) {
            DialogUtils.removeMenuListeners((MenuElement)menuModelF, (ActionListener)this);
        }
        menuModelF = null;
        if (emptyMenu != null) {
            DialogUtils.removeMenuListeners((MenuElement)emptyMenu, (ActionListener)this);
        }
        emptyMenu = null;
        JdiSupport.resetValueMethod();
        resetState();
    }
}
