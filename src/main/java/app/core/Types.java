/*
 * Runs a debugging session against a target VM through JDI and mirrors it into the host panel. The
 * session either attaches over a transport or wraps a VirtualMachine it is given, then drains the
 * VM's event queue in batches in pollEvents. Each event handler returns flag bits, and getTreeAt
 * turns those bits into refreshes of the thread tree, the stack-frame list and the variable trees.
 * The session counts its own suspensions of each thread in threadStates. User commands arrive as
 * action strings in showValue(String, ...), including those from popup menus routed through
 * actionPerformed; each one holds the VM suspended with getEditTreeView, acts, refreshes and
 * releases the VM with getTreeView. Method calls and class loading run inside the target VM while
 * a worker thread keeps draining events, and clearDirty drops all state once the VM disconnects.
 */
package app.core;
import app.browser.panel.BrowserPanel;
import app.browser.panel.ChoiceItem;
import app.browser.panel.ChoiceResolver;
import app.browser.panel.DebugCallback;
import app.browser.panel.EmbeddedTree;
import app.browser.panel.ListItem;
import app.browser.panel.NumberInputDialog;
import app.browser.panel.PathTree;
import app.browser.panel.ThreadGroupItem;
import app.ui.ActionButton;
import app.ui.ActionMenuItem;
import app.ui.CheckBox2;
import app.ui.DialogUtils;
import app.ui.DocumentWindow;
import app.ui.Project;
import app.ui.MainFrame;
import app.ui.ShellOperation;
import app.ui.SourceLocation;
import app.ui.StatusInfo;
import app.ui.TreeHandler;
import classfile.ErrorValue;
import classfile.EvalResult;
import classfile.EvalResult2;
import classfile.ExpressionEvaluator;
import classfile.ImportItem;
import classfile.ImportSet;
import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InconsistentDebugInfoException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InternalException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Locatable;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidValue;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.ClassUnloadEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.event.MethodEntryEvent;
import com.sun.jdi.event.MethodExitEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.ThreadDeathEvent;
import com.sun.jdi.event.ThreadStartEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.event.VMStartEvent;
import com.sun.jdi.event.WatchpointEvent;
import com.sun.jdi.request.AccessWatchpointRequest;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.ModificationWatchpointRequest;
import com.sun.jdi.request.StepRequest;
import com.sun.jdi.request.ThreadDeathRequest;
import com.sun.jdi.request.ThreadStartRequest;
import external.Viewer;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Debugger session backed by JDI: attaches to a VM, polls its event queue
 * and tracks the suspension of its threads.
 */
public class Types implements DocumentSink, ActionListener, Runnable, ChoiceResolver, DebugCallback
{
    private static final boolean DEBUG = false;

    /**
     * Target VM. It is set by initialize and set to null by clearDirty, which is why every wrapper
     * below returns a neutral value when it is null instead of calling through.
     */
    private VirtualMachine vm;

    /**
     * Panel the session draws into. initialize registers this object as the panel's editor and
     * clearDirty unregisters it and drops the reference, so code that runs after teardown checks
     * host for null.
     */
    private BrowserPanel host;

    private boolean enabled = true;

    /**
     * Per-thread IntBox counters of the suspensions this session made itself: suspendThread adds
     * one and resumeThread removes one. A thread without an entry was never seen starting, and
     * isSuspended then falls back to the VM's own suspend count.
     */
    private HashMap threadStates = new HashMap();
    /**
     * Shared empty list that the wrappers return instead of throwing when the VM is missing or
     * disconnected, so callers can iterate without checking.
     */
    private static ArrayList pendingList = new ArrayList(0);

    /**
     * Set by executeAction when a call's arguments start being evaluated; getSystemTags reports
     * it.
     */
    private boolean stepping;

    /**
     * Thread whose frames currently fill the frame list; getTotalCount empties the list model when
     * the selection moves to a different thread.
     */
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

    /**
     * Live StepRequest per thread. requestStep deletes any earlier request for the thread before
     * creating a new one, and a ThreadDeathEvent removes the thread's entry and its request.
     */
    private HashMap stepRequests;

    private ThreadReference lastThread;

    private int lastState = -2; // -2=unknown
    private static final int MAX_EVENTS = 9;

    /**
     * Set while the code itself changes the tree or list selection; showValue drops one specific
     * action while it is set, so the selection events these changes fire are not treated as user
     * actions.
     */
    private boolean attached;

    /**
     * Maps each ThreadGroupReference to its node in the thread tree; updateChildren uses it to add
     * each group only once and removes entries when groups vanish.
     */
    private HashMap classCache = new HashMap();

    /**
     * Maps each ThreadReference to its leaf node in the thread tree; getTreeAt looks a stopped
     * thread up here to select its node.
     */
    private HashMap methodCache = new HashMap();

    private static final int KIND_ACCESS = 1;
    private static final int KIND_MODIFY = 2;

    /**
     * Thread a run-to-line (selectThread) was started for. While it is set, only a hit of the
     * request in breakpoint by this thread ends the run, and every other breakpoint hit is passed
     * over.
     */
    private ThreadReference breakpointThread;

    /**
     * Maps an outer class name to the label whose handler supplies its breakpoint lines;
     * addBreakpointsForType reads it when a class is prepared.
     */
    private HashMap fieldCache = new HashMap();

    /**
     * Maps an outer class name to its label for every registered class, with or without a handler;
     * refreshSelection uses it to open the source file of a selected frame.
     */
    private HashMap keyByClass = new HashMap();

    private HashMap handlersByKey = new HashMap();

    /**
     * Maps a label to the list of class names registered for it by showChildren; showStatus and
     * lookupObject use it to toggle or remove that label's breakpoints.
     */
    private HashMap arrayCache = new HashMap();

    /**
     * Access watchpoints keyed by Field, each holding one WatchpointCache; hookMap holds the
     * modification watchpoints the same way.
     */
    private HashMap accessWatches = new HashMap();

    /**
     * Each menu item array and the popup built from it are created lazily by a getter pair. The
     * popup getters index into the arrays, so getItem calls the items getter first, and getItem
     * enables items by index.
     */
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

    /**
     * 0 when idle. executeAction sets 1 while it prepares a call and 2 while a MethodInvoker runs,
     * and runProcess keeps 1 only for one particular answer. handleInspect, showItem and
     * executeAction refuse to start while it is non-zero.
     */
    private int busyCount = 0;
    /**
     * 0 normally. It is 2 while a call handed to the stopped thread through invokeMethod is
     * pending; the next breakpoint hit in the fixed class then shows the result with
     * showFieldValue and resets it through resetState.
     */
    private int debugMode = 0;

    private static HashMap classNameMap;

    private static HashMap nameMap;

    /**
     * True while the worker thread started by startPolling should keep draining events;
     * stopPolling clears it and run's loop then ends.
     */
    private boolean cancelled;

    private Thread worker;

    /**
     * Suspends a single thread, tracking the suspension count in threadStates.
     */
    private void suspendThread(ThreadReference thread) {
        // Only a suspend that succeeded is counted, so a collected thread or a lost VM leaves
        // threadStates unchanged.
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
        // Threads without an entry (their start was never seen) are still suspended but not
        // counted.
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
        // The counter is decremented even past zero if resumes outnumber suspends;
        // isSuspendedByUser treats any value at or below zero as not suspended by the session.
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
        // thread.suspend() adds one to this thread's count and vm.resume() removes one from every
        // thread. This thread therefore ends at its previous count while every other thread drops
        // by one.
        getTreeView();
    }

    /**
     * Resumes the VM, ignoring a disconnected or out-of-memory VM.
     */
    private void getTreeView() {
        // Each successful getEditTreeView is paired with a call to this method; JDI counts
        // suspends and resumes, so nested pairs stay balanced.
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
            // Callers return early on false and skip the matching getTreeView, which keeps suspend
            // and resume balanced.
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

    /**
     * Like the wrappers around it, this turns the JDI runtime failures into a neutral value, so
     * tree and list code can label a vanished thread without its own exception handling.
     */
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

    /**
     * Static so that code holding no session can use it; null means the type could not be read.
     */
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

    /**
     * Uses the mirror's own toString, so the text comes from the JDI implementation rather than
     * from the target object.
     */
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
            // NaN is never equal to itself in a direct comparison, so without these checks an
            // unchanged NaN variable would be flagged as changed on every refresh.
            if (first instanceof DoubleValue && second instanceof DoubleValue && Double.isNaN(((DoubleValue)first).value()) && Double.isNaN(((DoubleValue)second).value())) {
                return true;
            }
            if (first instanceof FloatValue && second instanceof FloatValue && Float.isNaN(((FloatValue)first).value()) && Float.isNaN(((FloatValue)second).value())) {
                return true;
            }
            // first must be non-null at this point; every caller passes a value it has already
            // checked or just read.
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
            // The location's declaring type name is compared by callers with fixed class names to
            // recognise frames and events inside particular classes.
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

    // deletes the breakpoint and those made before it in the same run
    private void deleteBreakpoints(EventRequest request) {
        // The walk stops at the first request made after lastBreakpoint was reset to null, so only
        // one run's chain is deleted.
        for (; request != null; request = (EventRequest) request.getProperty(BreakpointRequest.class)) {
            deleteRequest(request);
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

    /**
     * Static because the static hasOtherActiveThread uses it; any failure counts as 0, that is, as
     * a running thread.
     */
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
    /**
     * Data saved by executeAction for showFieldValue, which runs later when the breakpoint in the
     * fixed class is hit; resetState clears all four fields.
     */
    private String launchCommand;
    private Component parentComponent;
    /**
     * Incremented by nextId. The constructor compares it before and after attaching and, when it
     * moved and is above 1, warns the user.
     */
    private static int counter;
    /**
     * Result of getDefaultShell, computed once and reused until offerRestart clears it.
     */
    private static String cachedTransport = null;
    private String displayName;
    /**
     * Flag bits returned by event handlers and actions and consumed by getTreeAt. FLAG_ONE
     * rebuilds the thread tree, FLAG_RESUME refreshes thread labels and the frame list, FLAG_FOUR
     * refreshes the selected frame, and FLAG_EIGHT repaints. In pollEvents the value 16 also
     * registers the session with the main frame.
     */
    private static final int FLAG_ONE = 1;
    private static final int FLAG_RESUME = 2;
    private static final int FLAG_FOUR = 4;
    private static final int FLAG_EIGHT = 8;
    private static final int FLAG_SIXTEEN = 16;
    /**
     * Bits that pollEvents retries. getTotalCount sets bits 2 and 4 when a frame read throws
     * IncompatibleThreadStateException, and clears bit 2 when the read succeeds;
     * updateFrameVariables clears and sets bit 4 the same way.
     */
    private int pendingFlags;
    /**
     * Counts pollEvents cycles since the last frame-read failure; the retry runs only on cycles 1,
     * 5, 10 and every 20th one after that.
     */
    private int depth3;
    /**
     * Flags merged into the next pollEvents result and then cleared. refreshSelection stores 4,
     * openNamedTree stores 6 and setDepth stores any value.
     */
    private int count;
    /**
     * Run-to-line target kept by selectThread while its class is not loaded; updateDirty installs
     * the breakpoint when a ClassPrepareEvent arrives and clears these fields.
     */
    private int pendingLine;
    private ThreadReference pendingThread;
    private String label;
    /**
     * Holds the preferred transport name that getDefaultShell compares against, whatever the field
     * name says; the static block and offerRestart set it.
     */
    private static String pathSeparator;
    private static String fallbackTransport;
    public static final int ATTACH_TIMEOUT_MS = 10000;
    /**
     * Text describing the call in progress; confirmDiscard and executeAction add it to the error
     * shown when a new action is refused.
     */
    private String errorDetail;
    /**
     * Static count of getGridRowCount calls; every 15th call runs repaintAll, which deletes watch
     * requests that no instance needs any more.
     */
    private static int depth2;
    /**
     * Null until enableThreadRequests runs on VMStartEvent, and null again after a failure there
     * or after teardown; every method that creates or deletes requests checks it first.
     */
    private EventRequestManager requestManager;

    /**
     * Thread whose throttled action getGridRowCount repeats; it is set on the first stop after a
     * throttled step or resume.
     */
    private ThreadReference focusThread;

    /**
     * Orders line locations before setBreakpointsAt scans them; that scan only moves forward and
     * relies on ascending line numbers.
     */
    private static Comparator comparator = new VmContext();
    /**
     * Delay in ms used by throttled mode; setExpanded and getRowName set it, and the step and
     * resume actions overwrite it with the caller's timeout.
     */
    private int pollIntervalMs = 500; // Event polling interval (ms)

    private boolean running;

    private long lastEventTime;
    /**
     * Selects what a throttled repeat replays: 0 calls requestBreak, 1 calls requestStep with the
     * stored eventCounterJ and eventCounterK.
     */
    private int depth;
    /**
     * True once thread requests are enabled; cleared on VMDeathEvent and on teardown. Breakpoint
     * registration only acts on the VM while it is set.
     */
    private boolean ready;
    private int limit;
    /**
     * When set, threads that start are suspended at once; see the ThreadStartEvent branch of
     * dispatchEvent.
     */
    private boolean paused;
    /**
     * Newest request of the current run-to-line chain; dispatchEvent compares hits with it, and
     * the chain is deleted from it.
     */
    private BreakpointRequest breakpoint;
    // the breakpoint made last; each breakpoint holds the one made before it
    private BreakpointRequest lastBreakpoint;

    /**
     * Key orders for the recent-value histories: pendingQueue for classNameMap (per method
     * parameter) and historyQueue for nameMap (per type name), newest key first.
     */
    private static LinkedList pendingQueue;
    private static LinkedList historyQueue;

    /**
     * Modification watchpoints keyed by Field, each holding one WatchpointCache with the watched
     * instances.
     */
    private HashMap hookMap = new HashMap();

    /**
     * Rows of suggestion defaults: the first element of a row is the key and the rest are its
     * values; suggestArguments turns them into argumentTable on first use.
     */
    private static String[][] defaultArguments;

    private static HashMap optionMap;

    private static HashMap argumentTable;

    /**
     * Popup built from localMenuItems in a different order, with the four check boxes grouped
     * under one button.
     */
    private TreeHandler listView2;

    static {
        // Picks the preferred and fallback transport names, switching both when a lower-cased
        // system property matches one of three fixed values.
        pathSeparator = decryptString2("");
        fallbackTransport = decryptString2("");
        String os = System.getProperties().getProperty(decryptString2(""), "").toLowerCase();
        if (os.equals(decryptString2("")) || os.equals(decryptString2("")) || os.equals(decryptString2(""))) {
            pathSeparator = decryptString2("");
            fallbackTransport = decryptString2("");
        }
        defaultTransport = decryptString2("");
        classNameMap = new HashMap();
        nameMap = new HashMap();
        pendingQueue = new LinkedList();
        historyQueue = new LinkedList();
        // Each row becomes one argumentTable entry in suggestArguments, with an empty list for a
        // row holding only a key.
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
    public Types(String transport, String address, BrowserPanel panel) throws DebugException {
        Connector connector = null;
        // The first attaching connector whose transport name equals the requested one is used.
        for (Connector candidate : Bootstrap.virtualMachineManager().attachingConnectors()) {
            if (candidate.transport().name().equals(transport)) {
                connector = candidate;
                break;
            }
        }
        if (connector == null) {
            throw new DebugException(new StringBuffer()
                    .append(decryptString2(""))
                    .append(transport).append(decryptString2(""))
                    .append(decryptString2(""))
                    .toString());
        }
        // Starts from the connector's default arguments and sets only the address argument, whose
        // name depends on the transport; any other transport leaves argumentName null, the lookup
        // finds nothing and the constructor throws.
        Map arguments = connector.defaultArguments();
        String argumentName = null;
        if (transport.equals(decryptString2(""))) {
            argumentName = decryptString2("");
        } else if (transport.equals(decryptString2(""))) {
            argumentName = decryptString2("");
        }
        Connector.Argument argument = (Connector.Argument) arguments.get(argumentName);
        if (argument == null) {
            throw new DebugException(new StringBuffer()
                    .append(decryptString2(""))
                    .append(transport).append(decryptString2("")).append(decryptString2("")).append(argumentName)
                    .append(decryptString2("")).toString());
        }
        argument.setValue(address);
        // Snapshot of counter, so that a change during the attach can be detected below.
        int previousCounter = counter;
        AttachingConnector attachingConnector = (AttachingConnector) connector;
        // The attach runs on its own thread so that a hanging attach can be abandoned after the
        // 10000 ms join timeout.
        AttachThread attachThread = new AttachThread(attachingConnector, arguments);
        try {
            attachThread.start();
            attachThread.join(10000L);
        } catch (InterruptedException e) {
        }
        // A thread still alive after the join means the attach timed out; it is disposed and
        // stopped, and the constructor throws.
        if (attachThread.isAlive()) {
            try {
                attachThread.dispose();
                attachThread.stop();
            } catch (Throwable e) {
            }
            throw new DebugException(decryptString2(""));
        }
        // Runs when counter changed during the attach, is above 1 and the OS kind is 1. In one
        // configuration the user is asked and may accept offerRestart, which resets the transport
        // choice; otherwise a warning is shown.
        if (previousCounter != counter && counter > 1 && MainFrame.getOsKind() == 1) {
            String message = decryptString2("");
            if (!MainFrame.isLocked() && cachedTransport.equals(decryptString2("")) && pathSeparator.equals(decryptString2(""))) {
                String prompt = new StringBuffer().append(message)
                        .append(decryptString2(""))
                        .toString();
                if (DialogUtils.showYesNoCancel(DialogUtils.findActiveWindow(), prompt, decryptString2(""),
                        decryptString2(""), decryptString2("")) == 0) {
                    offerRestart();
                }
            } else {
                DialogUtils.showWarningMessage(new StringBuffer().append(message)
                        .append(decryptString2(""))
                        .toString());
            }
        }
        // The attach error is rethrown only after the warning above, so the warning appears even
        // when attaching failed.
        if (attachThread.error != null) {
            throw new DebugException(attachThread.error);
        }
        initialize(attachThread.vm, panel);
    }

    /**
     * Wraps a VM that is already connected; no connector or timeout is involved.
     */
    public Types(VirtualMachine machine, BrowserPanel panel) {
        initialize(machine, panel);
    }

    /**
     * stepRequests is created here rather than at its declaration, and clearDirty sets it to null,
     * so an object whose session was torn down cannot be used again.
     */
    private void initialize(VirtualMachine machine, BrowserPanel panel) {
        stepping = false;
        vm = machine;
        host = panel;
        host.setEditor((DocumentSink)this);
        stepRequests = new HashMap();
    }

    /**
     * Enables thread lifecycle requests only; class-prepare events are enabled by enableClassPrepare().
     */
    private void enableThreadRequests() {
        try {
            // The request manager is fetched here, when the VMStartEvent arrives; until then
            // requestManager is null and the request-making methods return early.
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
        // Setting running to false lets the next ThreadStartEvent call enableClassPrepare once.
        ready = true;
        connected = true;
        running = false;
    }

    /**
     * Enables class-prepare events once, excluding the classes the host filters out.
     */
    private void enableClassPrepare() {
        // running acts as a once-only latch: the first call sets it and later calls return at
        // once, even when requestManager was null on that first call.
        if (running) return;
        running = true;
        if (requestManager == null) return;
        try {
            ClassPrepareRequest request = requestManager.createClassPrepareRequest();
            // Classes that match the host's exclusion filters raise no ClassPrepareEvent, so
            // addBreakpointsForType never sees them.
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

    public void getEditor() {
    }

    public boolean getListCount() {
        return true;
    }

    public void isActive() {
        // Disposes the connection first, then tears down local state; clearDirty does nothing when
        // the session is already disconnected.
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
        // Starts from the flags queued in count by earlier actions and clears them, so each queued
        // flag is delivered once.
        int flags = count;
        count = 0;
        // Process at most 20 event sets per cycle
        final int MAX_EVENTS_PER_CYCLE = 20;
        int processed = 0;
        while (processed < MAX_EVENTS_PER_CYCLE) {
            EventSet eventSet = null;
            try {
                // remove(1L) waits at most one millisecond, so an empty queue returns null quickly
                // instead of blocking the caller.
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
                // Flags from every event in the set are OR-ed together. With dispatchMode true the
                // breakpoint, watchpoint and step handlers return 0 without stopping anything.
                flags |= dispatchEvent(iterator.nextEvent(), dispatchMode);
            }
            try {
                // Resuming the set releases the suspension the event's policy applied; a thread a
                // handler wants kept stopped was already suspended once more through
                // suspendThread.
                eventSet.resume();
            } catch (VMDisconnectedException e) {
                return 0;
            } catch (VMOutOfMemoryException e) {
                return 0;
            }
        }
        // Every so often, report the pending flags if the selected thread still has readable frames
        if (pendingFlags != 0 && host != null) {
            ++depth3;
            // Example: after a failure resets depth3 to 0, the retry runs on cycles 1, 5, 10, 20,
            // 40 and so on; frameCount() succeeding means the thread's frames are readable again,
            // so the pending bits are delivered.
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
        // Views are refreshed only when asked, still connected and something changed; the VM is
        // held suspended during the refresh so that frames and values stay consistent.
        if (updateState && connected && flags != 0) {
            if (!getEditTreeView()) {
                return flags;
            }
            getTreeAt(flags);
            getTreeView();
            // Bit 16 comes from a stop in the fixed class: the values 22 and 0x12 returned by
            // dispatchEvent both contain it.
            if ((flags & 16) != 0) {
                MainFrame.getInstance().register(this);
                if (host != null) {
                    host.updateDirty();
                }
            }
        }
        return flags;
    }

    private void refreshRows() {
        // Called when the VM disconnects: tears down the session and closes the document.
        if (!connected) { return; }
        clearDirty();
        MainFrame.closeDocument();
    }

    /**
     * Wakes waiting threads, detaches from the host and releases all session state.
     */
    private void clearDirty() {
        // Returns at once when already disconnected, so repeated disconnect events tear down only
        // once.
        if (!connected) { return; }
        synchronized (this) {
            // Wakes any thread waiting on this object's monitor before the state it may read is
            // cleared.
            notifyAll();
        }
        connected = false;
        ready = false;
        host.setEditor((DocumentSink)null);
        host = null;
        breakpointThread = null;
        vm = null;
        requestManager = null;
        focusThread = null;
        currentThread = null;
        // Maps are cleared and then set to null; the methods that can run after teardown, such as
        // hasAccessWatch and lookupObject, check their maps for null.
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
        // Each popup is detached from this listener before it is dropped, so a stale menu can no
        // longer call actionPerformed.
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
        JdiSupport.resetTargetMethod();
        resetState();
    }

    /**
     * Thread last stopped in the fixed class. getSelectedFrame and getActiveThread fall back to it
     * when no frame is selected, and invokeMethod resumes it to run a call.
     */
    private ThreadReference currentThread2;
    /**
     * Stopped thread to bring into view; getTreeAt selects it unless the user is looking at
     * another suspended thread, then clears it.
     */
    private ThreadReference currentThread3;
    /**
     * Throttled mode, set by setExpanded; together with eventCount it limits and repeats step and
     * resume actions.
     */
    private boolean dirty;
    private static final int MODE_NONE = 0;
    /**
     * Throttle state: 0 idle, 1 an action is in flight, 2 it stopped and getGridRowCount waits
     * pollIntervalMs before repeating it.
     */
    private int eventCount = 0;
    private int eventCounterJ, eventCounterK;
    /**
     * Step size passed to createStepRequest; getNameAt switches it between STEP_MIN and STEP_LINE.
     */
    private int stepDepth = StepRequest.STEP_LINE;
    /**
     * Set by getRenderer; once set, event handlers no longer suspend threads.
     */
    private boolean cancelled2;

    synchronized void handleEventQueue(EventQueue queue) {
        refreshRows();
    }

    // Dispatch single VM event
    private int handleVmEvent(Event event, boolean silent) {
        // VMDeathEvent only clears ready; the teardown itself happens on VMDisconnectEvent.
        if (event instanceof VMDeathEvent) {
            ready = false;
            return 0;
        } else if (event instanceof VMDisconnectEvent) {
            refreshRows();
            return 0;
        } else {
            // Any other event is printed unless silent, and changes nothing.
            if (!silent) {
                MainFrame.printTo(decryptString2("") + event + "\n", 0, true);
            }
            return 0;
        }
    }

    // Event dispatch code
    private int dispatchEvent(Event event, boolean silent) {
        // ExceptionEvent takes no action and reaches the final return 0.
        if (event instanceof ExceptionEvent) {
            // General Exception Event

        } else if (event instanceof BreakpointEvent) {
            if (silent) {
                return 0;
            }
            ThreadReference thread = ((BreakpointEvent) event).thread();
            // While a run-to-line is active, a hit ends it only when it comes from the target
            // thread on the request stored in breakpoint; any other breakpoint hit returns 0, and
            // pollEvents then resumes its event set.
            if (breakpointThread != null) {
                BreakpointRequest request = (BreakpointRequest) event.request();
                if (!request.equals(breakpoint)) {
                    return 0;
                }

                boolean matches = valuesEqual((Object) thread, (Object) breakpointThread);
                if (!matches) {
                    return 0;
                }

                // The whole chain is deleted, so the temporary breakpoints of this run do not fire
                // again.
                deleteBreakpoints(breakpoint);

                breakpoint = null;
                breakpointThread = null;
            }

            // Stops inside one fixed class record the thread in currentThread2 and, while a call
            // started by invokeMethod is pending (debugMode 2), show its result instead of being
            // treated as user stops.
            boolean systemThread = declaringTypeName((BreakpointEvent) event).equals(decryptString2(""));

            // The event's own suspension ends when pollEvents resumes the set, so this extra
            // counted suspend is what keeps the thread stopped for the user; cancelled2 turns it
            // off.
            if (!isSuspended(thread) && !cancelled2) {
                suspendThread(thread);
                // In throttled mode the display is asked to repaint only when no throttled action
                // is in progress.
                if (!systemThread && (!dirty || eventCount == 0)) {
                    MainFrame.getInstance().repaintDisplay();
                }
            }

            // The first user-visible stop in a batch is the one getTreeAt selects.
            if (currentThread3 == null && !systemThread) {
                currentThread3 = thread;
            }

            if (systemThread) {
                currentThread2 = thread;

                if (debugMode == 2) {
                    showFieldValue();
                    resetState();
                    if (host != null) {
                        host.updateDirty();
                    }
                    // 22 = 16 | FLAG_FOUR | FLAG_RESUME: register with the main frame, refresh the
                    // selected frame and refresh thread labels and frames.
                    return 22;
                }

                // 0x12 = 16 | FLAG_RESUME.
                return 0x12;
            } else if (dirty) {
                // In throttled mode the first stop after a requested action is remembered, so
                // getGridRowCount can repeat the action on this thread after pollIntervalMs.
                if (eventCount == 1) {
                    focusThread = thread;
                    eventCount = 2;
                    lastEventTime = System.currentTimeMillis();
                }
                return 2;
            } else {
                return 0x02;
            }
        } else if (event instanceof WatchpointEvent) {
            if (silent) {
                return 0;
            }
            Field field = ((WatchpointEvent) event).field();
            ObjectReference object = ((WatchpointEvent) event).object();

            // Watch requests are shared per field, so this filters hits on instances nobody asked
            // for, using the cache of the matching kind; a null key in a cache stands for every
            // instance.
            boolean isAccess = event.request() instanceof AccessWatchpointRequest;
            if (isAccess && !hasAccessWatchFor(field, object) || !isAccess && !hasModifyWatchFor(field, object)) {
                return 0;
            }
            ThreadReference thread = ((WatchpointEvent) event).thread();

            boolean systemThread = declaringTypeName((WatchpointEvent) event).equals(decryptString2(""));
            if (!isSuspended(thread) && !cancelled2) {
                suspendThread(thread);
                if (!systemThread && (!dirty || eventCount == 0)) {
                    MainFrame.getInstance().repaintDisplay();
                }
            }

            if (currentThread3 == null && !systemThread) {
                currentThread3 = thread;
            }

            if (!systemThread && dirty && eventCount == 1) {
                focusThread = thread;
                eventCount = 2;
                lastEventTime = System.currentTimeMillis();
            }

            return FLAG_RESUME;
        } else if (event instanceof StepEvent) {
            if (silent) {
                return 0;
            }
            ThreadReference thread = ((StepEvent) event).thread();

            // Compared with the same fixed class name as the breakpoint branch.
            boolean systemThread = declaringTypeName((StepEvent) event).equals(decryptString2(""));

            if (!isSuspended(thread) && !cancelled2) {
                suspendThread(thread);
            }

            if (currentThread3 == null) {
                currentThread3 = thread;
            }

            // A step that lands in the fixed class is resumed right away, so the user never sees
            // it stopped there.
            if (systemThread) {
                resumeThread(thread);
            } else if (dirty && eventCount == 1) {
                StepRequest request = (StepRequest) ((StepEvent) event).request();
                // The request's thread is the stepping thread, and it becomes the target of the
                // throttled repeat.
                focusThread = request.thread();

                eventCount = 2;
                lastEventTime = System.currentTimeMillis();
            }
            return FLAG_RESUME;
        } else if (event instanceof MethodEntryEvent) {
            return 0;
        } else if (event instanceof MethodExitEvent) {
            return 0;
        } else if (event instanceof ClassPrepareEvent) {
            // A newly loaded class gets the breakpoints registered for its label, and a pending
            // run-to-line is retried in case this was the class it waited for.
            addBreakpointsForType(((ClassPrepareEvent) event).referenceType());
            updateDirty();
            return 0;
        } else if (event instanceof ClassUnloadEvent) {
            return 0;
        } else if (event instanceof ThreadStartEvent) {
            // The first thread start turns on class-prepare events; later calls return at once.
            enableClassPrepare();

            ThreadReference thread = ((ThreadStartEvent) event).thread();
            // A counter is created only when missing, so an existing count is kept.
            if (threadStates.get(thread) == null) {
                threadStates.put(thread, new IntBox());
            }

            // With paused set, new threads are suspended unless the thread has one fixed name
            // while a project is open.
            if (paused && !cancelled2 && (
                    !thread.name().equals(decryptString2("")) ||
                    !MainFrame.getInstance().hasProject())) {
                suspendThread(thread);
            }

            return FLAG_ONE;
        } else if (event instanceof ThreadDeathEvent) {
            ThreadReference thread = ((ThreadDeathEvent) event).thread();
            threadStates.remove(thread);

            // If the dying thread was the run-to-line target, its breakpoint chain and pending
            // target are dropped too.
            boolean matches = valuesEqual((Object) thread, (Object) breakpointThread);
            if (matches) {
                if (breakpoint != null) {
                    deleteBreakpoints(breakpoint);
                }
                breakpoint = null;
                pendingThread = null;
                label = null;
                breakpointThread = null;
            }

            // Its step request is deleted so that stepRequests holds no dead threads.
            StepRequest request = (StepRequest) stepRequests.remove(thread);
            if (request != null) {
                deleteRequest(request);
            }

            return FLAG_ONE;

        } else if (event instanceof VMStartEvent) {
            enableThreadRequests();
            ThreadReference thread = ((VMStartEvent) event).thread();
            // Every thread that already exists gets a fresh zero counter, replacing any existing
            // one.
            Iterator iterator = getSelectedObject().iterator();
            while (iterator.hasNext()) {
                thread = (ThreadReference) iterator.next();
                threadStates.put(thread, new IntBox());
            }
            ready = true;
            return FLAG_ONE;
        } else {
            if (!silent) {
                return handleVmEvent(event, false);
            }
        }
        // Unexpected Event
        return 0;
    }

    public void setExpanded(boolean expanded, int delay) {
        // Turning throttled mode off also resets eventCount, dropping any pending repeat.
        dirty = expanded;
        pollIntervalMs = delay;
        if (!dirty) {
            eventCount = 0;
        }
    }

    public void getRowName(int delay) {
        pollIntervalMs = delay;
    }

    public boolean showSettings() {
        // True while a throttled action is in flight or waiting to be repeated.
        return eventCount != 0;
    }

    private int requestStep(ThreadReference thread, int param2, int param1, boolean track) {
        // track is true for user-issued steps; the arguments are saved and depth set to 1 so that
        // getGridRowCount can replay the same step later.
        if (dirty && track) {
            eventCounterJ = param2;
            eventCounterK = param1;
            this.depth = 1;
        }

        // While a throttled action is pending, new steps are refused.
        if (dirty && eventCount != 0) {
            return 0;
        }

        // Only a thread this session suspended itself can be stepped; anything else shows an
        // error.
        if (!isSuspendedByUser(thread)) {
            DialogUtils.showError(host, decryptString2(""));
            return 0;
        }

        try {
            // A thread whose top frame is in the fixed class is not stepped.
            if (thread.frameCount() > 0 && declaringTypeName(thread.frame(0)).equals(decryptString2(""))) {
                return 0;
            }
        } catch (IncompatibleThreadStateException | ObjectCollectedException | VMDisconnectedException |
                 VMOutOfMemoryException ignored) {
        }

        if (requestManager == null) {
            return 0;
        }

        // JDI allows one step request per thread, so any earlier request is deleted first.
        StepRequest request = (StepRequest) stepRequests.remove(thread);
        if (request != null) {
            deleteRequest(request);
        }

        request = null;
        try {
            // createStepRequest takes (thread, size, depth): param1 carries the size (stepDepth)
            // and param2 the depth (STEP_OVER, STEP_INTO or STEP_OUT).
            request = requestManager.createStepRequest(thread, param1, param2);
            if (dirty) {
                eventCount = 1;
            }
        } catch (VMDisconnectedException | VMOutOfMemoryException ignored) {
        }

        if (request == null) {
            return 0;
        }

        stepRequests.put(thread, request);

        // The host's user tags become class exclusion filters, so stepping does not stop inside
        // those classes.
        Iterator iterator = host.getUserTags().iterator();
        while (iterator.hasNext()) {
            try {
                request.addClassExclusionFilter((String) iterator.next());
            } catch (VMDisconnectedException | VMOutOfMemoryException ignored) {
            }
        }

        try {
            // A count filter of 1 makes the request report only its first step event.
            request.addCountFilter(1);
        } catch (VMDisconnectedException | VMOutOfMemoryException ignored) {
        }

        try {
            // If enabling throws IllegalThreadStateException, the request is removed from the map
            // and from the VM and an error is shown.
            request.setEnabled(true);
        } catch (IllegalThreadStateException exception) {
            DialogUtils.showError(host, decryptString2(""));
            stepRequests.remove(thread);
            deleteRequest(request);
            return 0;
        } catch (VMDisconnectedException | VMOutOfMemoryException ignored) {
        }

        // Releasing the counted suspension lets the thread run until the step event stops it
        // again.
        resumeThread(thread);

        return 2;
    }

    private int resumeAll(ObjectReference node, boolean param2) {
        // param2 true suspends every thread under node, and false resumes them; null stands for
        // the whole VM. Step requests of the affected threads are disabled either way.
        disableRequests(node, param2);

        // If the run-to-line thread is among the affected threads, its breakpoint chain and target
        // are cancelled.
        if (breakpointThread != null && isWithin(node, breakpointThread)) {
            if (breakpoint != null) {
                deleteBreakpoints(breakpoint);
            }
            breakpointThread = null;
            pendingThread = null;
            label = null;
            breakpoint = null;
        }

        // Disables the step request of every thread under node that has one, whether or not the
        // tree walk above reached it.
        ArrayList list = new ArrayList(stepRequests.keySet());
        for (int index = 0; index < list.size(); index++) {
            ThreadReference thread = (ThreadReference) list.get(index);
            if (isWithin(node, thread)) {
                try {
                    StepRequest request = (StepRequest) stepRequests.get(thread);
                    request.setEnabled(false);
                } catch (VMDisconnectedException | VMOutOfMemoryException ignored) {
                }
            }
        }

        // When a single thread is suspended, it becomes the thread getTreeAt selects.
        if (param2) {
            if (currentThread3 == null) {
                if (node instanceof ThreadReference) {
                    currentThread3 = (ThreadReference) node;
                }
            }
        }

        return FLAG_RESUME;
    }

    private void updateDirty() {
        List list;
        // Retries a pending run-to-line. If the target thread's counter is back at 0 the target is
        // dropped; otherwise breakpoints are set once the class is loaded.
        if (pendingThread == null) {
            return;
        } else if (isResumed(breakpointThread)) {
            pendingThread = null;
            label = null;
            breakpointThread = null;
            return;
        }

        list = recordName(label);
        if (list.size() == 0) {
            return;
        }

        ArrayList list2 = new ArrayList();
        // Breakpoint lines are passed 0-based, and setBreakpointsAt adds one.
        Integer objectRef = new Integer(pendingLine);
        list2.add(objectRef);

        // Resetting lastBreakpoint starts a new chain, so deleteBreakpoints later removes only
        // this run's requests.
        lastBreakpoint = null;
        BreakpointRequest request = setBreakpoints(list.iterator(), list2);
        // On success only the pending fields are cleared; breakpointThread stays set until the
        // breakpoint is hit.
        if (request != null) {
            breakpoint = request;
            pendingThread = null;
            label = null;
        }
    }

    private boolean isWithin(ObjectReference param2, ThreadReference param1) {
        // null stands for the whole VM. A thread group contains a thread when it is any ancestor
        // of the thread's group; for example a group main holding group g holding thread t
        // contains t once the walk reaches main through parent().
        if (param2 == null) {
            return true;
        }

        try {
            if (param2.equals(param1)) {
                return true;
            }

            if (!(param2 instanceof ThreadGroupReference)) {
                return false;
            }

            ThreadGroupReference group = param1.threadGroup();
            while (group != null) {
                if (param2.equals(group)) {
                    return true;
                }
                group = group.parent();
            }
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException ignored) {
        }
        return false;
    }

    private void disableRequests(ObjectReference node, boolean param2) {
        // Recursive walk: null expands to the top-level groups, a group to its subgroups and then
        // its threads, and a thread is the leaf where the work happens.
        if (node == null) {
            List list = getListView();
            int size = list.size();
            int index = 0;
            while (index < size) {
                node = (ObjectReference) list.get(index);
                disableRequests(node, param2);
                index++;
            }
            return;
        }

        if (node instanceof ThreadGroupReference) {
            ThreadGroupReference group = (ThreadGroupReference) node;
            List sub = threadGroups(group);
            Iterator iterator = sub.iterator();
            while (iterator.hasNext()) {
                ObjectReference next = (ObjectReference) iterator.next();
                disableRequests(next, param2);
            }

            sub = threadsOfGroup(group);
            iterator = sub.iterator();
            while (iterator.hasNext()) {
                ObjectReference next = (ObjectReference) iterator.next();
                disableRequests(next, param2);
            }
            return;
        }

        if (node instanceof ThreadReference) {
            ThreadReference thread = (ThreadReference) node;
            StepRequest request = (StepRequest) stepRequests.get(thread);
            if (request != null) {
                try {
                    request.setEnabled(false);
                } catch (VMDisconnectedException | VMOutOfMemoryException ignored) {
                }
            }

            // Suspends or resumes only when the thread's state differs from the target, so calling
            // twice does not stack a second count on a thread that has a counter.
            if (param2) {
                if (!isSuspended(thread)) {
                    suspendThread(thread);
                }
            } else {
                if (isSuspended(thread)) {
                    resumeThread(thread);
                }
            }
            return;
        }
    }

    private void getTreeAt(int flags) {
        // FLAG_ONE rebuilds the thread tree, which already covers the label and frame refresh that
        // FLAG_RESUME would do.
        if ((flags & FLAG_ONE) != 0) {
            refreshThreads(getListView(), getSelectedObject());
        } else if ((flags & FLAG_RESUME) != 0) {
            setAllEnabled(true);
            getTotalCount();
        }

        int mask = FLAG_FOUR | 8;
        // FLAG_FOUR re-reads the selected frame, which includes a repaint; bit 8 alone only
        // repaints.
        if ((flags & FLAG_FOUR) != 0) {
            refreshSelection(true);
        } else if ((flags & mask) != 0) {
            host.repaintAll();
        }

        // If the user has selected another suspended thread, that selection is kept; otherwise the
        // stopped thread's node is selected.
        if (currentThread3 != null) {
            int threadStatus = 0;
            Object selected = host.getSelectedObject();

            boolean hasFlag = selected != null;
            if (hasFlag) {
                hasFlag = selected instanceof ThreadReference;
            }

            if (!hasFlag) {
                hasFlag = false;
            } else {
                hasFlag = (selected.equals(currentThread3) || isSuspended((ThreadReference) selected));
            }

            if (hasFlag) {
                boolean matches = currentThread3.equals(selected);
                if (matches) {
                    threadStatus = 1;
                }
            } else {
                threadStatus = 1;
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) methodCache.get(currentThread3);
                // attached brackets the selection made here so that showValue ignores the action
                // it fires.
                attached = true;
                host.selectNode(node);
                attached = false;
                getTotalCount();
            }

            currentThread3 = null;
            // ensureSelection then selects the top frame when no frame is selected.
            if (threadStatus != 0) {
                ensureSelection();
            }
        }
    }

    public boolean getUserTags() {
        return true;
    }

    public void getNameAt(int param1) {
        // param1 1 selects the smallest step size; the value is also stored for throttled replays.
        stepDepth = param1 == 1 ?
                StepRequest.STEP_MIN : StepRequest.STEP_LINE;
        eventCounterK = stepDepth;
    }

    public void showValue(String action, Object target, Component parent, int flags, int timeout, int extra) {
        // While attached is set, this one action (fired by selection changes made in code) is
        // dropped.
        if (action.equals(decryptString2("")) && attached) {
            return;
        }
        // The first three actions change local state or forward to the host and need no suspended
        // VM.
        if (action.equals(decryptString2(""))) {
            boolean selected = flags != 0;
            if (paused != selected) {
                paused = selected;
            }
            return;
        } else if (action.equals(decryptString2(""))) {
            if (host != null) {
                host.confirmDiscard(parent);
            }
            return;
        } else if (action.equals(decryptString2(""))) {
            if (host != null) {
                host.refreshRows();
            }
            return;
        }

        // Pending events are drained first, without refreshing views, so the action sees current
        // thread state; their flags join flagsResult.
        int flagsResult = pollEvents(false, false);
        if (!connected) {
            return;
        }

        // The VM is held suspended for the rest of the action and released at the end by
        // getTreeView; if suspending fails, nothing is done.
        if (!getEditTreeView()) {
            return;
        }

        List list = null;
        TreePath path = null;

        // Popup actions pass a TreePath; the target becomes the node's user object and the path is
        // kept for the path-based actions.
        if (target instanceof TreePath) {
            path = (TreePath) target;
            Object object = path.getLastPathComponent();
            target = ((DefaultMutableTreeNode) object).getUserObject();
        }

        // Step actions take the caller's timeout as the throttle interval.
        if (action.equals(decryptString2(""))) {
            pollIntervalMs = timeout;
            if (target instanceof ThreadReference) {
                flagsResult |= requestStep((ThreadReference) target,
                        StepRequest.STEP_OVER, stepDepth, true);
            }
        } else if (action.equals(decryptString2(""))) {
            pollIntervalMs = timeout;
            if (target instanceof ThreadReference) {
                flagsResult |= requestStep((ThreadReference) target,
                        StepRequest.STEP_INTO, stepDepth, true);
            }
        } else if (action.equals(decryptString2(""))) {
            pollIntervalMs = timeout;
            if (target instanceof ThreadReference) {
                flagsResult |= requestStep((ThreadReference) target,
                        StepRequest.STEP_OUT, stepDepth, true);
            }
        } else if (action.equals(decryptString2(""))) {
            // This action suspends the target (resumeAll with true) and cancels any throttled
            // wait.
            if (dirty && eventCount != 0) {
                eventCount = 0;
            }

            flagsResult |= resumeAll((ObjectReference) target, true);
        } else if (action.equals(decryptString2(""))) {
            pollIntervalMs = timeout;
            // requestBreak with true records a resume as the action that throttled mode repeats.
            flagsResult |= requestBreak((ObjectReference) target, true);
        } else if (action.equals(decryptString2(""))) {
            flagsResult |= FLAG_ONE;
        } else if (action.equals(decryptString2(""))) {
            flagsResult |= selectThread(target);
        } else if (action.equals(decryptString2(""))) {
            flagsResult |= FLAG_FOUR;
        } else if (action.equals(decryptString2(""))) {
            showValue((Item) target, parent, null, false, null);
        } else if (action.startsWith(decryptString2(""))) {
            flagsResult |= setWatch(action, target, flags != 0);
        } else if (action.equals(decryptString2(""))) {
            flagsResult |= editValue(path, target, parent, flags);
        } else if (action.equals(decryptString2(""))) {
            flagsResult |= handleInspect(path, target, parent, flags);
        } else if (action.equals(decryptString2(""))) {
            flagsResult |= handleInspect(path, target, parent, flags | FLAG_ONE);
        } else if (action.equals(decryptString2(""))) {
            flagsResult |= showItem(target, parent, flags, false);
        } else if (action.equals(decryptString2(""))) {
            inspectPath(path, parent, flags);
            flagsResult |= FLAG_FOUR;
        } else if (action.equals(decryptString2(""))) {
            StatusInfo viewer = (StatusInfo) target;
            host.openNamedTreeAt(viewer.name, parent, viewer.position);
            flagsResult |= FLAG_FOUR;
        } else if (action.equals(decryptString2(""))) {
            // The VM runs while the dialog is open and is suspended again afterwards, keeping the
            // outer suspend and resume balanced.
            getTreeView();
            showValue((Item) target, parent, null, true,
                    decryptString2(""));
            getEditTreeView();
        } else if (action.equals(decryptString2(""))) {
            copyPath(path, parent, flags);
        } else if (action.equals(decryptString2(""))) {
            copyText(target, parent, flags);
        } else if (action.equals(decryptString2(""))) {
            flagsResult |= selectLastElement(target, parent, flags);
        } else if (action.equals(decryptString2(""))) {
            getTreeView();
            openNamedTree((String) target, parent);
            getEditTreeView();
        }

        getTreeAt(flagsResult);
        getTreeView();
    }

    public int getGridRowCount() {
        // Returns how many ms remain until the throttled action is due, at least 1, or
        // Integer.MAX_VALUE when throttling is off or the session is disconnected.
        int flags = pollEvents(true, false);
        if (!connected) {
            return Integer.MAX_VALUE;
        }

        // With no thread changes, labels are refreshed with method false, which adds one to each
        // thread's suspend count in the key. This matches keys computed during refreshes that run
        // with the whole VM suspended, so unchanged threads are not reported as changed.
        if ((flags & FLAG_ONE) == 0 && (flags & FLAG_RESUME) == 0) {
            if (ready) {
                setAllEnabled(false);
            }
        }

        // Every 15th call, repaintAll deletes watch requests whose instance maps have become
        // empty.
        depth2++;
        if (depth2 % 15 == 0) {
            repaintAll();
        }

        if (dirty) {
            // Example: pollIntervalMs 500 with the stop recorded 200 ms ago leaves 300 ms; once
            // the remaining time reaches 0 the remembered action is repeated on focusThread.
            if (eventCount == 2) {
                int remaining = pollIntervalMs -
                        (int) (System.currentTimeMillis() -
                                lastEventTime);

                if (remaining <= 0) {
                    eventCount = 0;

                    if (depth == 0) {
                        requestBreak(focusThread, false);
                    }
                    else if (depth == 1) {
                        requestStep(focusThread, eventCounterJ,
                                eventCounterK, false);
                    }
                }
            }

            // The delay is clamped to at least 1 ms so the caller never gets zero or a negative
            // wait.
            int remaining = pollIntervalMs -
                    (int) (System.currentTimeMillis() - lastEventTime);
            if (remaining < 1) {
                remaining = 1;
            }
            return remaining;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    private int requestBreak(ObjectReference node, boolean param2) {
        // Resumes every thread under node through resumeAll(node, false). param2 marks a user
        // action, and depth 0 makes throttled mode replay this resume.
        if (dirty && param2) {
            depth = 0;
        }

        if (dirty && eventCount != 0) {
            return 0;
        }

        if (dirty) {
            eventCount = 1;
        }

        return resumeAll(node, false);
    }

    private String formatThreadLabel(Object param3, int param2, int param1, int param4) {
        // Builds the label from the digits unpacked in updateThreadNode. param2 is the thread
        // status, param1 the counter digit (9 meaning no counter, shown without the number), and
        // param4 the suspend digit; the key adds one to it, so one is subtracted here.
        ThreadReference thread = (ThreadReference) param3;

        String s = threadName(thread);
        s = new StringBuffer(s + "").toString();

        if (param1 == 9) {
            s += "";
        } else {
            s += param1;
        }

        s += new StringBuffer(decryptString2("")).append(param4 - 1).append("").toString();

        // Status values 0 to 5 are the ThreadReference.THREAD_STATUS constants and each picks a
        // fixed text; anything else, including the 10 that threadSortKey uses for an unreadable
        // status, takes the last text.
        if (param2 == 0) {
            s += decryptString2("");
        } else if (param2 == 1) {
            s += decryptString2("");
        } else if (param2 == 2) {
            s += decryptString2("");
        } else if (param2 == 3) {
            s += decryptString2("");
        } else if (param2 == 4) {
            s += decryptString2("");
        } else if (param2 == 5) {
            s += decryptString2("");
        } else {
            s += decryptString2("");
        }

        s = new String(s);

        return s;
    }

  private EventRequestManager eventRequestManager;
  private HashMap cache = new HashMap();
  private static ArrayList registry = new ArrayList(0);
  private boolean started;
  private boolean stopped;
  private static final int BIT_0 = 1;
  private static final int BIT_2 = 4;
  private static final int BIT_3 = 8;
  private static final int BIT_4 = 16;
  private boolean updating;
  private static final int MODE_OFF = 0;
  private static final int MODE_ON = 1;
  private int lastIndex = -2;
  private JComponent[] components;

  private void updateChildren(
      JTree tree,
      DefaultTreeModel treeModel,
      DefaultMutableTreeNode node,
      List threadGroups,
      List threads,
      HashMap visible) {
    // Reconciles one tree node with the VM: children whose thread or group is gone are removed,
    // surviving groups are recursed into, and missing groups and threads are appended.
    int node2ChildCount = node.getChildCount();

    // Children are copied to an array first because removing nodes inside the loop would shift the
    // getChildAt indexes.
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
        // A thread leaf survives while its thread is in visible, the set of all threads in the VM.
        if (visible != null && visible.containsKey(obj)) continue;
        treeModel.removeNodeFromParent(childNode);
        methodCache.remove(obj);
      } else {
        ThreadGroupItem threadGroupItem = (ThreadGroupItem) val;
        Object obj = threadGroupItem.value;
        // threadGroups holds this node's current subgroups; a group node whose group is no longer
        // among them is removed together with the cache entries of its whole subtree.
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
        // classCache marks groups that already have a node, so each group is added once.
        if (classCache.containsKey(threadGroup)) continue;
        ThreadGroupItem item = new ThreadGroupItem(threadGroup);
        updateThreadGroupName(item);
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(item);
        classCache.put(threadGroup, newNode);
        treeModel.insertNodeInto(newNode, node, node.getChildCount());
        // New group nodes start expanded.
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
        // The first label of a new leaf is computed with method true.
        updateThreadNode(listItem, null, null, true);
        DefaultMutableTreeNode newMethodNode = new DefaultMutableTreeNode(listItem, false);
        methodCache.put(threadReference, newMethodNode);
        treeModel.insertNodeInto(newMethodNode, node, node.getChildCount());
      }
    }
  }

  /** Drops the cache entries of every node below the given node. */
  private void removeSubtree(JTree tree, DefaultTreeModel model, DefaultMutableTreeNode node) {
    // Only the cache entries are dropped here; the caller then removes the node, which takes its
    // whole subtree out of the model.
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
    // Owned monitors are listed by uniqueID, each with a leading space, followed by the contended
    // monitor if there is one. Example: owning ids 12 and 40 builds " 12 40" before the fixed
    // prefix is added.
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
      // A thread that is not suspended cannot report its monitors, so it gets an empty string
      // rather than a partial list.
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
    // visible is used as a set of every thread in the VM (the values are ignored) and is passed
    // down so that only live threads keep their leaves.
    HashMap visible = new HashMap(threads.size());
    for (int i = 0; i < threads.size(); ++i) {
      visible.put((ThreadReference) threads.get(i), "");
    }

    attached = true;
    // The root gets the top-level groups and no threads; every thread appears under its own group.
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
        // A thread stopped in the fixed class gets both selections cleared.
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
      // Switching to another thread discards the old frame list.
      if (!valuesEqual((Object) thread, (Object) currentThread)) model.removeAllElements();
      currentThread = thread;

      // A thread the session has not suspended shows no frames, and the variable views are
      // disabled.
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
        // top requests selecting the top frame after an earlier failed read; the bit is consumed
        // here.
        boolean top = (pendingFlags & 2) != 0;
        pendingFlags &= 0xfffd;

        // Matching starts at the bottom of the stack: model entry i is compared with frame
        // stackIdx and both move up while the locations are equal. Example: 5 frames and a model
        // of 4 entries whose bottom 3 match stop the loop at stackIdx 1 and i 0, so entry 0 is
        // replaced by frames 1 and 0.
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
        // Frames above the matched part are prepended from the deepest to the top, so index 0 ends
        // up as the top frame. A first frame in the fixed class is skipped, and so are the frames
        // right after it whose class starts with either of two fixed prefixes.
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
        // The selection index moves by the entries added minus those removed (stackIdx - i -
        // skipCount), keeping the same frame selected; a selected top frame stays on the new top
        // frame.
        if (top && model.getSize() > 0) selectedIndex = 0;
        if (selectedIndex != -1 && model.getSize() > 0) {
          if (selectedIndex == 0) selectedIndex = 0;
          else selectedIndex += stackIdx - i - skipCount;
          // Marks this thread for getTreeAt as the thread to show.
          currentThread3 = thread;
          listView.setSelectedIndex(selectedIndex);
          host.getEditTreeView().setEnabled(true);
          host.setAllEnabled(true);
        } else {
          listView.setSelectedIndex(-1);
          host.getEditTreeView().setEnabled(false);
          host.setAllEnabled(false);
          MainFrame.clearCaches();
        }
      } catch (IncompatibleThreadStateException itse) {
        // Frames cannot be read while the thread is not stopped; both retry bits are set, the
        // retry counter restarts, and the list ends up holding exactly one error entry.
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
      // No thread is selected: the frame list empties and the variable views are disabled.
      listView.getSelectionModel().clearSelection();
      model.removeAllElements();
      host.getEditTreeView().setEnabled(false);
      host.setAllEnabled(false);
      MainFrame.clearCaches();
    }
  }

  private void updateFrameVariables(Object info, int stackIndex, int flags) {
    JTree tree = host.getEditTreeView();
    // Flag bit 1 refreshes only the arguments node and bit 2 only the locals node; 0 refreshes the
    // this or static node, the arguments and the locals.
    boolean localOnly = (flags & 1) != 0;
    boolean argsOnly = (flags & 2) != 0;

    DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();

    StackFrame stackFrame = null;
    if (stackIndex >= 0) {
      try {
        // Bit 4 of pendingFlags is cleared before the read and set again if it fails, so
        // pollEvents keeps retrying until the frame can be read.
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
        // visibleVariables fails for classes compiled without local variable information and for
        // native methods; the message then appears in the header labels.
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
    // Existing nodes are found by kind: MessageNode labels starting with fixed prefixes are the
    // argument and local headers, and any other child is the this or static node.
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
          // An InternalException from thisObject selects the detail variant of the static-fields
          // node.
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
        // Values are read in one call; if it fails, both lists are emptied so that no stale values
        // are shown.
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
      if (valueMap == null) {
        argsList = new ArrayList();
        localList = new ArrayList();
      }
    }
    if (!argsOnly) {
      boolean expand = false;
      if (argsNode == null) {
        argsNode = new DefaultMutableTreeNode(new MessageNode((new StringBuffer()).append(decryptString2("")).append(errorMessage).toString()), true);
        // The arguments header goes at index 1, after the this or static node at index 0; the
        // locals header goes last.
        model.insertNodeInto(argsNode, root, 1);
        expand = true;
      } else {
        argsNode.setUserObject(new MessageNode((new StringBuffer()).append(decryptString2("")).append(errorMessage).toString()));
      }

      TreePath p = rootPath.pathByAddingChild(argsNode);
      if (expand) tree.expandPath(p);
      // In a partial refresh the change-marking flag is true, so expanding one header does not
      // mark values as changed.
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
    // Appends at most one access word, then the final and static words, in that order.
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
    // Expanding an Item node refreshes its children with the VM held suspended; expanding a String
    // node re-reads the arguments or the locals of the selected frame.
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
          // The title's prefix chooses between the arguments-only (1) and the locals-only (2)
          // refresh.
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
    ThreadReference currentThreadRef = getActiveThread();
    // Context is offered only when the active thread's suspend count is exactly 1.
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
    // Reconciles a node's children with a list of variables or fields: children that are not
    // VariableNodes or whose variable left the list are removed, kept children get the new value
    // and a change mark, and new ones are appended.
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

    // Children are read again after the removals, so oldChildren holds only the survivors to match
    // against.
    childCount = node.getChildCount();
    DefaultMutableTreeNode[] oldChildren = new DefaultMutableTreeNode[childCount];
    for (int i = 0; i < childCount; i++) {
      oldChildren[i] = (DefaultMutableTreeNode) node.getChildAt(i);
    }
    // An empty list skips this loop, so valueMap is read only when there are variables.
    for (Iterator i = VisibleRefrences.iterator(); i.hasNext(); ) {
      Object variable = i.next();
      Value itemValue = (Value) valueMap.get(variable);
      int kind = 0;
      boolean pendingEdit = keepEdit;
      if (sourceVariables != null && variable instanceof Field) {
        // kind is typeRelation of the field's declaring type to the listed type; see typeRelation
        // for its codes.
        kind = typeRelation(((Field) variable).declaringType(), sourceVariables);
      }
      // Unless the caller already set it, pendingEdit marks fields that are not accessible from
      // the class of the selected frame.
      if (!pendingEdit && accessor != null && (variable instanceof Field)) {
        pendingEdit =
            !isAccessible(
                accessor, accessorPackageName, ((Field) variable).declaringType(), (Field) variable);
      }
      // filtered marks variables missing from visibleLocals, when that list is given.
      boolean filtered = (visibleLocals != null) && (visibleLocals.indexOf(variable) == -1);
      boolean modified = false;
      Item nodeObject2 = null;
      DefaultMutableTreeNode foundChildNode = null;
      for (int j = 0; j < childCount; ++j) {
        childNode = oldChildren[j];
        VariableNode variableNode = (VariableNode) childNode.getUserObject();
        if (variableNode.getVariable().equals(variable)) {
          // A changed value is marked unless forceModelRefresh is set; valuesEqual makes two NaN
          // values count as unchanged.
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

        // A node whose value has a primitive type cannot hold children; a null value or a
        // reference type allows them.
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
      // Expanded children are refreshed recursively; collapsed ones are filled when they are
      // expanded later.
      if (tree.isExpanded(foundChildPath)) {
        nodeObject2.populateChildren(
            tree, treeModel, foundChildPath, true, forceModelRefresh, pendingEdit);
      }
    }
  }

  private void clearNodes(JTree tree, DefaultTreeModel treeModel, TreePath nodePath) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodePath.getLastPathComponent();
    // Child 0 is removed until none remain, so the indexes never shift under the loop.
    while (treeModel.getChildCount(node) > 0)
      treeModel.removeNodeFromParent((DefaultMutableTreeNode) treeModel.getChild(node, 0));
  }

    private boolean active = true;
    private static int interrupt = 0;
    private ThreadReference breakpointThread3;
    private long timeC;
    private int prevSelectedIndex = -2;
    private HashMap keyToHandler = new HashMap();

    private void updateChildren(JTree tree, DefaultTreeModel model, TreePath parent, ArrayType compType, boolean modelRooted, boolean emptyArrays, boolean refreshValues) {
        // Shows a window of the array: numEls = min(previewLength, length) elements starting at
        // index parentItem.depthLevel.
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
        // Surplus nodes are removed one by one at index numEls, which the next surplus node then
        // occupies.
        for (int i4 = numEls; i4 < childCount2; i4++) {
            model.removeNodeFromParent((DefaultMutableTreeNode) model.getChild(rootNode, numEls));
        }
        int childCount3 = rootNode.getChildCount();
        // Example: length 100, previewLength 20 and depthLevel 90 give 90 + 20 > 100, so the start
        // moves back to 80 and elements 80 to 99 are shown.
        if (parentItem.depthLevel + numEls > length) {
            parentItem.depthLevel = length - numEls;
        }
        for (int i6 = 0; i6 < numEls; i6++) {
            Value elementValue = null;
            if (parentArray != null) {
                try {
                    // An index past the end or a VM failure leaves the element value null.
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
                // An element is marked as changed only if it still shows the same index; when the
                // window has moved, nothing is marked.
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
        // Example: status 2, step enabled, suspend count 1 with method true and counter 1 give
        // 2000 + 100 + 10 + 1 = 2111; a thread without a counter ends in 9, and an unreadable
        // status gives 10000 and more.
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
        // The outer class name, before the first '$', selects the label, so nested classes share
        // their outer class's breakpoints.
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
            // The handler registered for the label supplies the breakpoint lines.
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
                // A line not above the last one set is skipped, so a duplicate line gets no second
                // request.
                if (line > lastSetLine) {
                    do {
                        lastSetIndex++;
                        if (lastSetIndex >= locations.size()) {
                            // Running out of locations ends the whole call with the requests made
                            // so far.
                            return bpr2;
                        }
                        location = (Location) locations.get(lastSetIndex);
                    } while (location.lineNumber() < line);
                    if (location.lineNumber() != line) {
                        // A line with no code gets nothing, and the index steps back so the next
                        // line can still match this location.
                        lastSetIndex--;
                    } else {
                        lastSetLine = location.lineNumber();
                        BreakpointRequest bpr3 = this.requestManager.createBreakpointRequest(location);
                        bpr3.setEnabled(true);
                        // Each request stores the previous lastBreakpoint, which builds the chain
                        // deleteBreakpoints walks.
                        bpr3.putProperty(BreakpointRequest.class, lastBreakpoint);
                        lastBreakpoint = bpr2 = bpr3;
                        // Every further location on the same line, for example code split over
                        // several blocks, gets its own request.
                        while (lastSetIndex + 1 < locations.size()) {
                            Location location3 = (Location) locations.get(lastSetIndex + 1);
                            if (location3.lineNumber() != line) {
                                break;
                            }
                            BreakpointRequest bpr4 = this.requestManager.createBreakpointRequest(location3);
                            bpr4.setEnabled(true);
                            bpr4.putProperty(BreakpointRequest.class, lastBreakpoint);
                            lastBreakpoint = bpr2 = bpr4;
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
        // Registers a label. Each class of the ImportSet, joined to the base name with '.', maps
        // to the label in keyByClass, and with a handler also in fieldCache; then the lines get
        // breakpoints in classes already loaded, while classes loaded later get them through
        // ClassPrepareEvent.
        ImportSet res = (ImportSet) keyData;
        if (res == null) {
            return;
        }
        if (handler != null) {
            this.keyToHandler.put(label, handler);
        }
        String basePkg = res.name;
        List list = new ArrayList(res.names);
        list.addAll(res.extraNames);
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
        // Without a handler only the source-lookup mapping is kept.
        if (handler == null) {
            return;
        }
        this.arrayCache.put(label, names);
        if (this.ready) {
            pollEvents(true, false);
        }
        if (!getEditTreeView()) {
            return;
        }
        for (int i3 = 0; i3 < list.size(); i3++) {
            ImportItem item2 = (ImportItem) list.get(i3);
            String className2 = item2.name;
            if (basePkg != null) {
                className2 = basePkg + '.' + className2;
            }
            setBreakpoints(recordName(className2).iterator(), lines);
        }
        getTreeView();
    }

    private BreakpointRequest setBreakpoints(Iterator i1, List lines) {
        // Sets the lines in each type and in its nested types, and returns the last request made,
        // or null when none was made.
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
        // Unregisters a label. When the session is not ready only the bookkeeping is removed;
        // otherwise the breakpoints of every class of the label and its nested classes are deleted
        // first.
        if (this.arrayCache == null) {
            return;
        }
        try {
            pollEvents(true, false);
            ArrayList names = (ArrayList) this.arrayCache.get(label);
            if (!this.ready) {
                if (names != null) {
                    for (int i = 0; i < names.size(); i++) {
                        this.fieldCache.remove(names.get(i));
                    }
                }
                this.arrayCache.remove(label);
                this.keyToHandler.remove(label);
                return;
            }
            if (!getEditTreeView()) {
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
            getTreeView();
        } catch (VMDisconnectedException e) {
        }
    }

    private void removeBreakpointsAt(String prefix, int line) {
        if (this.requestManager == null) {
            return;
        }
        // Matches the class itself or its nested classes: the name equals the prefix or continues
        // with '$'. Example: prefix a.B matches a.B and a.B$1 but not a.BC.
        int prefixLen = prefix.length();
        try {
            for (Object obj : this.requestManager.breakpointRequests().toArray()) {
                BreakpointRequest bpr = (BreakpointRequest) obj;
                Location location = bpr.location();
                String thisName = location.declaringType().name();
                if (thisName.startsWith(prefix) && (thisName.length() == prefixLen || thisName.charAt(prefixLen) == '$')) {
                    // -1 removes every matching request; otherwise a 0-based line n removes only
                    // requests on line n + 1.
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
        // Turns one line of a label on or off in every class registered for it, with the VM held
        // suspended.
        pollEvents(true, false);
        if (!this.ready) {
            return;
        }
        if (!getEditTreeView()) {
            return;
        }
        ArrayList fly = (ArrayList) this.arrayCache.get(label);
        if (fly != null) {
            if (on) {
                ArrayList lines = new ArrayList();
                lines.add(new Integer(line));
                for (int i = 0; i < fly.size(); i++) {
                    setBreakpoints(recordName((String) fly.get(i)).iterator(), lines);
                }
            } else {
                for (int i2 = 0; i2 < fly.size(); i2++) {
                    removeBreakpointsAt((String) fly.get(i2), line);
                }
            }
        }
        getTreeView();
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
        // Example: key 2111 gives status 2, a pinned entry (step enabled), suspend digit 1 and
        // counter digit 1.
        int priority = keyValue / 1000;
        item.pinned = (keyValue % 1000) >= 100;
        int group = (keyValue % 100) / 10;
        int stepKey = keyValue % 10;
        // starred means a counter above zero when the session tracks the thread; for an untracked
        // thread (digit 9) it means a suspend digit above 1.
        if (stepKey != 9) {
            item.starred = stepKey > 0;
        } else {
            item.starred = group > 1;
        }
        item.prefix = formatThreadLabel(thread, priority, stepKey, group);
        // favorite marks a thread at a breakpoint, and locked marks the run-to-line target.
        item.favorite = isAtBreakpoint(thread);
        item.locked = valuesEqual(thread, (Object) this.breakpointThread);
        if (info == null) {
            item.suffix = describeMonitors(thread);
        } else {
            item.suffix = info;
        }
    }

    private void setAllEnabled(boolean b) {
        // Refreshes every thread label in the tree; the boolean is passed to threadSortKey as its
        // method flag.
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
                // Only nodes whose key or monitor text changed are reported to the model, which
                // keeps repaints small.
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

    public void getVisibleRowCount() {
        pollEvents(true, false);
        if (!getEditTreeView()) {
            return;
        }
        refreshSelection(false);
        getTreeView();
    }

    private void refreshSelection(boolean changing) {
        JList listView = this.host.getListView();
        int index = listView.getSelectedIndex();
        LocationInfo locationInfo = null;
        // No frame is selected, so the variable views are disabled.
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
            // Unless changing, the source of the frame opens at its line: a registered class opens
            // its label, any other class a path derived from the class and source names. 268435456
            // (1 << 28) is OR-ed onto the line number passed.
            if (locationInfo.lineNumber >= 0 && !changing) {
                String className = locationInfo.className;
                int dollarIdx = className.indexOf('$');
                if (dollarIdx > 0) {
                    className = className.substring(0, dollarIdx);
                }
                String qualifiedName = (String) this.keyByClass.get(className);
                if (qualifiedName != null) {
                    if (DialogUtils.openFileInPaths(qualifiedName, MainFrame.getWorkingDirectory(), 268435456 | locationInfo.lineNumber, -1, -1, -1, false, false, 0L) == null) {
                        MainFrame.clearCaches();
                    }
                } else {
                    String relative = DialogUtils.resolveResourcePath(className, locationInfo.sourceName);
                    if (DialogUtils.openFileInPaths(relative, MainFrame.getWorkingDirectory(), 268435456 | locationInfo.lineNumber, -1, -1, -1, false, false, 0L) == null) {
                        MainFrame.clearCaches();
                    }
                }
            } else if (!changing) {
                MainFrame.clearCaches();
            }
        }
        ThreadReference selectedThread = getActiveThread();
        if (selectedThread == null) {
            return;
        }
        int threadSuspendCount = suspendCount(selectedThread);
        // Variables are read only when the thread's suspend count is 2 and its counter is 1, which
        // is one session suspension plus the whole-VM hold of the caller; otherwise count = 4 asks
        // the next pollEvents to try the frame again.
        if (threadSuspendCount != 2 || getSuspendCount(selectedThread) != 1) {
            this.count = 4;
            return;
        }
        StackFrameRef frame = getSelectedFrame();
        if (frame == null) {
            return;
        }
        updateFrameVariables(locationInfo, index, 0);
        // The hold is released while watch expressions are evaluated and taken again at the end,
        // so the caller's final resume still balances; the count check below therefore sees 1.
        getTreeView();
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
                // With keepAlive, findNode returns a Boolean that says whether the value changed,
                // or the message text of an evaluation error.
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
            // host becomes null if an evaluation led to a disconnect and teardown; the loop then
            // stops.
            if (this.host == null) {
                break;
            }
        }
        getEditTreeView();
        if (this.host != null) {
            this.host.setSuppressed(false);
        }
    }

    public Object findNode(JTree tree, String name, boolean keepAlive) {
        // Evaluates name in the selected frame and stores the result as the tree's root ValueItem;
        // the return value tells whether the new value differs from the old one.
        if (name == null) {
            if (keepAlive) {
                return ((DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot()).getUserObject() != null
                        ? Boolean.TRUE : Boolean.FALSE;
            }
            return Boolean.FALSE;
        }
        EvalResult2 res = ExpressionEvaluator.evaluate(null, name, getSelectedFrame(), this.vm, this, null, false, false);
        Object value = res.value;
        // With keepAlive the new object is pinned against garbage collection and the old root
        // object is released below, so an object stays pinned only while it is the root value.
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
            // changed drives the change highlight; differs, computed only with keepAlive, uses
            // valuesEqual(Value, Value), which compares types, and becomes the return value.
            if ((value == null && item.value != null) || (value != null && !value.equals(item.value))) {
                changed = true;
            }
            if (keepAlive) {
                differs = !valuesEqual(item.value, (Value) value);
            }
            item.value = (Value) value;
        } else {
            // A first evaluation always counts as different, and its root starts collapsed.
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
        // Releases the pin that findNode set, once the tree goes away.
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
        // With no selection the top frame is selected; setReadOnly brackets the change so it is
        // made in code only.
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
        // Runs a suspended thread to the active editor location: it becomes breakpointThread, is
        // resumed, and a breakpoint chain is placed at the location's line, or the target is kept
        // pending when the class is not loaded.
        if (node == null || !(node instanceof ThreadReference)) {
            return 0;
        }
        ThreadReference object = (ThreadReference) node;
        if (!isSuspendedByUser(object)) {
            DialogUtils.showError(this.host, decryptString2(""));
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
        // The thread is resumed before its breakpoint exists; it cannot run yet because showValue
        // holds the whole VM suspended until its final getTreeView.
        resumeThread(object);
        StepRequest request = (StepRequest) this.stepRequests.remove(object);
        if (request != null) {
            deleteRequest(request);
        }
        List types = recordName(className);
        if (types.size() == 0) {
            // No loaded class yet: remember the target until the class is prepared
            this.pendingThread = object;
            this.label = className;
            this.pendingLine = lineNumber;
        } else {
            ArrayList lines = new ArrayList();
            lines.add(new Integer(lineNumber));
            // A fresh chain is started so that the hit deletes only this run's requests.
            this.lastBreakpoint = null;
            this.breakpoint = setBreakpoints(types.iterator(), lines);
        }
        return 2;
    }










   private int setWatch(String menuLabel, Object object, boolean state) {
      // The label's prefix chooses all instances (null key) or this node's instance, and its
      // suffix chooses a modification or an access watch. One JDI request per field is shared by
      // all instances; the cache keys record which instances are wanted, and the request is
      // deleted when the last key goes.
      if (requestManager == null) {
         return 0;
      }
      Field field = ((FieldNode)object).field;
      Value instanceValue = ((FieldNode)object).instanceValue;
      if (menuLabel.startsWith(decryptString2(""))) {
         instanceValue = null;
      }
      try {
         if (state) {
            if (menuLabel.endsWith(decryptString2(""))) {
               WatchpointCache cache = (WatchpointCache)hookMap.get(field);
               if (cache == null) {
                  ModificationWatchpointRequest request = requestManager.createModificationWatchpointRequest(field);
                  request.enable();
                  cache = new WatchpointCache();
                  hookMap.put(field, cache);
                  cache.request = request;
               }
               cache.referenceMap.put(instanceValue, null);
            }
            else {
               WatchpointCache cache = (WatchpointCache)accessWatches.get(field);
               if (cache == null) {
                  AccessWatchpointRequest request = requestManager.createAccessWatchpointRequest(field);
                  request.enable();
                  cache = new WatchpointCache();
                  accessWatches.put(field, cache);
                  cache.request = request;
               }
               cache.referenceMap.put(instanceValue, null);
            }
         }
         else {
            if (menuLabel.endsWith(decryptString2(""))) {
               WatchpointCache cache = (WatchpointCache)hookMap.get(field);
               cache.referenceMap.remove(instanceValue);
               if (cache.referenceMap.isEmpty()) {
                  hookMap.remove(field);
                  deleteRequest(cache.request);
               }
            }
            else {
               WatchpointCache cache = (WatchpointCache)accessWatches.get(field);
               cache.referenceMap.remove(instanceValue);
               if (cache.referenceMap.isEmpty()) {
                  accessWatches.remove(field);
                  deleteRequest(cache.request);
               }
            }
         }
         // FLAG_EIGHT makes getTreeAt repaint the trees so the new watch state shows.
         return FLAG_EIGHT;
      }
      catch (VMDisconnectedException e) {
         return 0;
      }
      catch (VMOutOfMemoryException e) {}
      return 0;
   }

   private void repaintAll() {
      // Deletes requests whose instance maps are empty; it.remove() on the key set removes the map
      // entry as well.
      Iterator it = hookMap.keySet().iterator();
      while (it.hasNext()) {
         Object next = it.next();
         WatchpointCache cache = (WatchpointCache)hookMap.get(next);
         if (cache.referenceMap.isEmpty()) {
            it.remove();
            deleteRequest(cache.request);
         }
      }
      it = accessWatches.keySet().iterator();
      while (it.hasNext()) {
         Object next = it.next();
         WatchpointCache cache = (WatchpointCache)accessWatches.get(next);
         if (cache.referenceMap.isEmpty()) {
            it.remove();
            deleteRequest(cache.request);
         }
      }
   }

   // 3: same type, 2: class2 extends class1, 4: unrelated, 5: class2 implements class1 directly,
   // 6: interface not directly implemented, 1: class1 is a class and class2 is not
   protected static int typeRelation(ReferenceType class1, ReferenceType class2) {
      try {
         if (class1.equals(class2)) {
            return 3;
         }
         // Example: class1 Object and class2 String give 2, because String's superclass chain
         // reaches Object.
         if ((class1 instanceof ClassType) && (class2 instanceof ClassType)) {
            ClassType superClass = ((ClassType)class2).superclass();
            while (superClass != null) {
               if (class1.equals(superClass)) {
                  return 2;
               }
               superClass = superClass.superclass();
            }
            return 4;
         }
         if ((class1 instanceof InterfaceType) && (class2 instanceof ClassType)) {
            if (((ClassType)class2).interfaces().indexOf(class1) >= 0) {
               return 5;
            }
            return 6;
         }
         // class1 is a class while class2 is an interface or an array type.
         if (class1 instanceof ClassType) {
            return 1;
         }
         // Both are interfaces: 2 when class2 extends class1 directly or through other interfaces.
         if (implementsInterface((InterfaceType)class1, (InterfaceType)class2)) {
            return 2;
         }
         return 4;
      }
      catch (ClassNotPreparedException | ObjectCollectedException | VMDisconnectedException
            | VMOutOfMemoryException e) {
         // Any failure while walking the hierarchy counts as 1.
         return 1;
      }
   }

   private static boolean implementsInterface(InterfaceType class1, InterfaceType class2) {
      // Depth-first search through the superinterfaces of class2.
      try {
         List list = class2.superinterfaces();
         if (list.contains(class1)) {
            return true;
         }
         for (int i = 0; i < list.size(); i++) {
            if (implementsInterface(class1, (InterfaceType)list.get(i))) {
               return true;
            }
         }
         return false;
      }
      catch (ClassNotPreparedException | ObjectCollectedException | VMDisconnectedException
            | VMOutOfMemoryException e) {}
      return false;
   }

   protected static int typeDistance(ReferenceType class1, ReferenceType class2) {
      // A negative result counts the steps from class2 up to class1, a positive one the steps from
      // class1 up to class2, and 10000 means neither is a superclass of the other. Example: class1
      // Object and class2 String give -1; types that are not both classes give 0.
      if ((class1 instanceof ClassType) && (class2 instanceof ClassType)) {
         int i = 0;
         ClassType superClass = (ClassType)class2;
         try {
            while (superClass != null) {
               if (class1.equals(superClass)) {
                  return i;
               }
               superClass = superClass.superclass();
               i--;
            }
            i = 0;
            ClassType superClass2 = (ClassType)class1;
            while (superClass2 != null) {
               if (class2.equals(superClass2)) {
                  return i;
               }
               superClass2 = superClass2.superclass();
               i++;
            }
            return 10000;
         }
         catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {}
         return 10000;
      }
      return 0;
   }

   private static boolean isAccessible(ReferenceType ref, String name, ReferenceType ref2,
         Accessible access) {
      // ref is the accessing class, name its package, and ref2 the member's declaring type.
      // Private members are refused to subclasses and unrelated classes; protected members of
      // unrelated classes and package-private members need the same package. Example: package a.b
      // accepts declaring type a.b.C but not a.bc.D, since the dot positions differ. Every other
      // case counts as accessible.
      int typeRelation = typeRelation(ref2, ref);
      try {
         if (typeRelation == 2 || typeRelation == 4) {
            if (access.isPrivate()) {
               return false;
            }
            if (((access.isProtected()) && (typeRelation == 4))
                  || (access.isPackagePrivate())) {
               String name2 = ref2.name();
               int i = name2.lastIndexOf('.');
               if (i < 0) {
                  i = 0;
               }
               if (name.length() != i) {
                  return false;
               }
               return (name2.startsWith(name));
            }
         }
      }
      catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {}
      return true;
   }

   private boolean hasAccessWatch(FieldNode fieldNode) {
      if (accessWatches == null) {
         return false;
      }
      WatchpointCache cache = (WatchpointCache)accessWatches.get(fieldNode.field);
      if (cache == null) {
         return false;
      }
      // A null key stands for a watch on every instance, so it covers this node too.
      return cache.referenceMap.containsKey(null) || cache.referenceMap.containsKey(fieldNode.instanceValue);
   }

   private boolean hasAccessWatchFor(Field field, ObjectReference objectReference) {
      if (accessWatches == null) {
         return false;
      }
      WatchpointCache cache = (WatchpointCache)accessWatches.get(field);
      if (cache == null) {
         return false;
      }
      return cache.referenceMap.containsKey(null) || cache.referenceMap.containsKey(objectReference);
   }

   private boolean hasAccessWatchState(FieldNode fieldNode, boolean state) {
      WatchpointCache cache = (WatchpointCache)accessWatches.get(fieldNode.field);
      if (cache == null) {
         return false;
      }
      // state true asks about the all-instances watch, and false about the watch on this node's
      // instance.
      return ( (state) && (cache.referenceMap.containsKey(null))) || (!state)
            && (cache.referenceMap.containsKey(fieldNode.instanceValue));
   }

   private boolean hasModifyWatch(FieldNode fieldNode) {
      if (hookMap == null) {
         return false;
      }
      WatchpointCache cache = (WatchpointCache)hookMap.get(fieldNode.field);
      if (cache == null) {
         return false;
      }
      return cache.referenceMap.containsKey(null) || cache.referenceMap.containsKey(fieldNode.instanceValue);
   }

   private boolean hasModifyWatchState(FieldNode fieldNode, boolean state) {
      if (hookMap == null) {
         return false;
      }
      WatchpointCache cache = (WatchpointCache)hookMap.get(fieldNode.field);
      if (cache == null) {
         return false;
      }
      return ((state) && (cache.referenceMap.containsKey(null))) || ((!state)
            && (cache.referenceMap.containsKey(fieldNode.instanceValue)));
   }

   private boolean hasModifyWatchFor(Field field, ObjectReference objectReference) {
      if (hookMap == null) {
         return false;
      }
      WatchpointCache cache = (WatchpointCache)hookMap.get(field);
      if (cache == null) {
         return false;
      }
      return cache.referenceMap.containsKey(null) || cache.referenceMap.containsKey(objectReference);
   }

   @Override
   public TreeCellEditor createEditor(JTree jTree) {
      return new DefaultTreeCellEditor(jTree, (DefaultTreeCellRenderer)jTree.getCellRenderer(),
            new ArrayRangeEditor(this, jTree));
   }

   @Override
   public String applyValue(Object object) {
      // Fields show their name joined to the declaring class name; other nodes get a single space.
      if (object instanceof FieldNode) {
         return new StringBuffer().append(((FieldNode)object).field.name())
               .append(decryptString2("")).append(((FieldNode)object).declaringName).toString();
      }
      return " ";
   }

   private JComponent[] getWindowListener() {
      if (fieldMenuItems == null) {
         // getItem enables these items by index, so the order here must stay in step with the
         // indexes it uses.
         fieldMenuItems = new JComponent[] {
            new ActionMenuItem(decryptString2("")),
            new JPopupMenu.Separator(),
            new CheckBox2(decryptString2(""), false),
            new CheckBox2(decryptString2(""), false),
            new CheckBox2(decryptString2(""), false),
            new CheckBox2(decryptString2(""), false),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")) };
      }
      return fieldMenuItems;
   }

   private TreeHandler hideDialogs() {
      if (fieldMenu == null) {
         fieldMenu = new TreeHandler(fieldMenuItems, this);
      }
      return fieldMenu;
   }

   private JComponent[] getLocalMenuItems() {
      if (localMenuItems == null) {
         localMenuItems = new JComponent[] {
            new ActionMenuItem(decryptString2("")),
            new JPopupMenu.Separator(),
            new CheckBox2(decryptString2(""), false),
            new CheckBox2(decryptString2(""), false),
            new CheckBox2(decryptString2(""), false),
            new CheckBox2(decryptString2(""), false),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")) };
      }
      return localMenuItems;
   }

   private TreeHandler getLocalMenu() {
      if (listView2 == null) {
         // Uses the local items in a different order and groups the four watch check boxes (2 to
         // 5) under one button.
         listView2 = new TreeHandler(new Object[] { localMenuItems[0], localMenuItems[1],
                  localMenuItems[9], localMenuItems[8], localMenuItems[10], localMenuItems[7],
                  localMenuItems[11], localMenuItems[12], localMenuItems[13], localMenuItems[14],
                  new ActionButton(decryptString2(""), new Object[] { localMenuItems[2],
                        localMenuItems[3], localMenuItems[4], localMenuItems[5] }, this),
                  localMenuItems[15], localMenuItems[16] }, this);
      }
      return listView2;
   }

   private JComponent[] getArrayMenuItems() {
      if (arrayMenuItems == null) {
         arrayMenuItems = new JComponent[] {
            new ActionMenuItem(decryptString2("")),
            new JPopupMenu.Separator(),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")) };
      }
      return arrayMenuItems;
   }

   private TreeHandler getArrayMenu() {
      if (arrayMenu == null) {
         arrayMenu = new TreeHandler(arrayMenuItems, this);
      }
      return arrayMenu;
   }

   private JComponent[] getStaticMenuItems() {
      if (menuItemsD == null) {
         menuItemsD = new JComponent[] {
            new ActionMenuItem(decryptString2("")),
            new JPopupMenu.Separator(),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")) };
      }
      return menuItemsD;
   }

   private TreeHandler getStaticMenu() {
      if (infoView == null) {
         // Uses the static items in a different order, with an extra null entry before the last
         // two.
         infoView = new TreeHandler(new Object[] { menuItemsD[0], menuItemsD[1], menuItemsD[4],
                  menuItemsD[3], menuItemsD[5], menuItemsD[2], menuItemsD[6], menuItemsD[7],
                  menuItemsD[8], menuItemsD[9], null, menuItemsD[10], menuItemsD[11] }, this);
      }
      return infoView;
   }

   private JComponent[] getObjectMenuItems() {
      if (menuItemsE == null) {
         menuItemsE = new JComponent[] {
            new ActionMenuItem(decryptString2("")),
            new JPopupMenu.Separator(),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")) };
      }
      return menuItemsE;
   }

   private TreeHandler getObjectMenu() {
      if (detailView == null) {
         detailView = new TreeHandler(new Object[] { menuItemsE[0], menuItemsE[1], menuItemsE[4],
                  menuItemsE[3], menuItemsE[5], menuItemsE[2], menuItemsE[6], menuItemsE[7],
                  menuItemsE[8], menuItemsE[9], null, menuItemsE[10], menuItemsE[11],
                  new ActionMenuItem(decryptString2("")),
                  new ActionMenuItem(decryptString2("")) }, this);
      }
      return detailView;
   }

   private JComponent[] getStackMenuItems() {
      if (menuItemsF == null) {
         menuItemsF = new JComponent[] {
            new ActionMenuItem(decryptString2("")),
            new JPopupMenu.Separator(),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")),
            null,
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")) };
      }
      return menuItemsF;
   }

   private TreeHandler getStackMenu() {
      if (menuModelF == null) {
         menuModelF = new TreeHandler(menuItemsF, this);
      }
      return menuModelF;
   }

   private TreeHandler getEmptyMenu() {
      if (emptyMenu == null) {
         emptyMenu = new TreeHandler(new Object[] {
            new ActionMenuItem(decryptString2("")),
            new ActionMenuItem(decryptString2("")) }, this);
      }
      return emptyMenu;
   }

   public void actionPerformed(ActionEvent actionEvent) {
      // A ticked check box passes KIND_ACCESS (1) as flags, which showValue hands to setWatch as
      // "on".
      int mode = MODE_NONE;
      if (actionEvent.getSource() instanceof JCheckBoxMenuItem) {
         if (((JCheckBoxMenuItem)actionEvent.getSource()).getState()) {
            mode = KIND_ACCESS;
         }
      }
      // walk up through submenus to the popup that carries the tree node
      JPopupMenu invoker = (JPopupMenu)((JMenuItem)actionEvent.getSource()).getParent();
      while ((invoker != null) && (!(invoker instanceof TreeHandler))) {
         invoker = (JPopupMenu)invoker.getInvoker().getParent();
      }
      if (invoker == null) {
         return;
      }
      TreeHandler popup = (TreeHandler)invoker;
      // Node the popup was opened for, stored on the popup when it was shown.
      Object object = popup.pendingSource;
      Component invoker2 = popup.getInvoker();
      if (invoker2 == null) {
         return;
      }
      // Climbs up to two parents from the invoker, which gives the component the dialogs are
      // placed against.
      for (int i = 0; i < 2; i++) {
         if (invoker2.getParent() != null) {
            invoker2 = invoker2.getParent();
         }
      }
      showValue(actionEvent.getActionCommand(), object, invoker2, mode,
            pollIntervalMs, limit);
   }

   @Override
   public TreeHandler getItem(Object nodeObjec, boolean b, boolean b2, boolean b3) {
      if (nodeObjec == null) {
         return getEmptyMenu();
      }
      try {
         if (nodeObjec instanceof FieldNode) {
            FieldNode fnode = (FieldNode)nodeObjec;
            JComponent[] array = b ? getLocalMenuItems() : getWindowListener();
            // Watch boxes start disabled and are enabled by VM capability; 2 and 3 apply to this
            // instance, while 4 and 5 (all instances) are enabled only for non-static fields.
            for (int i = 2; i < 6; i++) {
               array[i].setEnabled(false);
            }
            if (vm.canWatchFieldModification()) {
               array[2].setEnabled(true);
               if (!fnode.field.isStatic()) {
                  array[4].setEnabled(true);
               }
            }
            if (vm.canWatchFieldAccess()) {
               array[3].setEnabled(true);
               if (!fnode.field.isStatic()) {
                  array[5].setEnabled(true);
               }
            }
            ((JCheckBoxMenuItem)array[2]).setState(hasModifyWatchState(fnode, false));
            ((JCheckBoxMenuItem)array[3]).setState(hasAccessWatchState(fnode, false));
            ((JCheckBoxMenuItem)array[4]).setState(hasModifyWatchState(fnode, true));
            ((JCheckBoxMenuItem)array[5]).setState(hasAccessWatchState(fnode, true));
            boolean b4 = (fnode.value != null) && (fnode.value instanceof ObjectReference);
            boolean b5 = (b4) || (fnode.getType() instanceof ReferenceType);
            array[7].setEnabled(b4);
            array[8].setEnabled(b5);
            array[9].setEnabled(b5);
            array[13].setEnabled(isReferenceValue(fnode));
            array[16].setEnabled(fnode.isScalar());
            // The array-window item shows only for array values and is enabled when the array is
            // longer than the preview.
            if ((b3) && (fnode.value != null) && (fnode.value instanceof ArrayReference)) {
               array[0].setVisible(true);
               array[1].setVisible(true);
               array[0].setEnabled(arrayLength((ArrayReference)fnode.value) > fnode.previewLength);
            }
            else {
               array[0].setVisible(false);
               array[1].setVisible(false);
            }
            if (b) {
               return getLocalMenu();
            }
            return hideDialogs();
         }
         if (nodeObjec instanceof Item) {
            JComponent[] array2 = null;
            if (b) {
               if (b2) {
                  array2 = getObjectMenuItems();
               }
               else {
                  array2 = getStaticMenuItems();
               }
            }
            else if (b2) {
               array2 = getStackMenuItems();
            }
            else {
               array2 = getArrayMenuItems();
            }
            Item valueItem = (Item)nodeObjec;
            boolean b6 = (valueItem.value != null) && (valueItem.value instanceof ObjectReference);
            boolean b7 = (b6) || (valueItem.getType() instanceof ReferenceType);
            boolean b8 = b6;
            if ((b8) && (nodeObjec instanceof ValueItem)) {
               b8 = ((ValueItem)nodeObjec).isEnabled();
            }
            array2[2].setEnabled(b8);
            array2[3].setEnabled(b7);
            array2[4].setEnabled(b7);
            array2[6].setEnabled(
                  !(nodeObjec instanceof ValueItem) && !(nodeObjec instanceof StaticFieldsNode));
            array2[8].setEnabled(isReferenceValue(valueItem));
            array2[11].setEnabled(valueItem.isScalar());
            if ((b3) && (valueItem.value != null) && (valueItem.value instanceof ArrayReference)) {
               array2[0].setVisible(true);
               array2[1].setVisible(true);
               array2[0].setEnabled(arrayLength((ArrayReference)valueItem.value) > valueItem.previewLength);
            }
            else {
               array2[0].setVisible(false);
               array2[1].setVisible(false);
            }
            if (b) {
               if (b2) {
                  return getObjectMenu();
               }
               return getStaticMenu();
            }
            if (b2) {
               return getStackMenu();
            }
            return getArrayMenu();
         }
      }
      catch (VMDisconnectedException e) {
         return null;
      }
      return null;
   }






    private int pendingState = -2;






    /** Returns true if a positive state is recorded for the thread, or none is recorded and its suspend count is above one. */
    protected boolean isSuspended(ThreadReference thread) {
        IntBox box = (IntBox) threadStates.get(thread);
        // Example: an untracked thread with suspend count 1 is not treated as suspended, while one
        // with count 2 is.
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
        // The next getDefaultShell call searches the connectors again with the reset names.
        cachedTransport = null;
        pathSeparator = decryptString2("");
        fallbackTransport = decryptString2("");
    }

    /**
     * Returns the transport name to attach with: the preferred one if present, else the fallback one,
     * else the first one found.
     * @return the connector name, or the default name if the JDI classes are missing
     */
    public static String getDefaultShell() {
        // The result is cached in cachedTransport, including the default returned when JDI classes
        // are missing.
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
    public static boolean isKnown(String requirement) {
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

        // Object values get a tree; the object is pinned against collection while shown, and
        // select() releases it.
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
            // Primitive and null values are shown without any collection handling.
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

        // Collects what ValueSetter needs: the field and its owner (instance or static class), or
        // the array.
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
            // loadClass runs code in the target VM, so the hold is released around it.
            getTreeView();
            type = loadClass(typeName, getActiveThread());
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
        // The VM runs while the input dialog is open, and the setter applies the value; a true
        // answer returns 4 so the frame is refreshed.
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
        // A negative answer cancels, and an answer past the end is clamped: 15 on an array of
        // length 10 becomes 9.
        int value = NumberInputDialog.askNumber(rootComponent, length - 1);
        if (value < 0) {
            return 0;
        }
        if (value >= length) {
            value = length - 1;
        }
        // depthLevel is the start of the window the array update shows.
        item.depthLevel = value;
        return 4;
    }

    /**
     * Convert possibly fully qualified class or static member names to just class or static member name. 
     */
    private static String decryptString(String name) {
        // Example: a.b.C gives C, and a name without a dot is returned unchanged.
        int index = name.lastIndexOf('.');
        if (index >= 0) {
            return name.substring(index + 1);
        }
        return name;
    }

    /** Displays an error message. */
    private void confirmDiscard(Component rootComponent) {
        // errorDetail names the call in progress, set by executeAction.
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
        // Refused while a call is running or when MainFrame reports file support.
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
        // The list helpers return 0, so the host is asked to update whenever it is still present.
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
        // A null object lists the declared type's members, while a live object looks up its
        // runtime type.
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
        // Bit 2 (FLAG_RESUME) allows a second lookup with a fixed prefix, and only for a name
        // without a dot.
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
        // The first loaded class of that name wins; otherwise the class is loaded in the target
        // with the hold released.
        List any = recordName(id);
        if (any.size() > 0) {
            return (Type) any.get(0);
        }
        getTreeView();
        ReferenceType classType = loadClass(id, getActiveThread());
        getEditTreeView();

        return classType;
    }

    public int runProcess(String method, String[] selection, boolean encrypted, Component library) {
        Project project = MainFrame.getInstance().getProject();
        int threadsSize;

        if (project == null) {
            DialogUtils.showError(library, decryptString2(""));
            return 2;
        }
        busyCount = 1;
        // busyCount stays 1 only when askChoice returns 1; any other answer resets it.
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
        // Holds the VM while finding the type, then releases it before executeAction, which
        // evaluates arguments with the VM running.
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
        // The first method matching a fixed name and signature is run.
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
        // Bit 1 switches the listing from methods to constructors.
        boolean staticOnly = (debugMode & FLAG_ONE) != 0;
        List variables=null;       
        try {
            boolean isAbstract = (type instanceof ReferenceType) && type.isAbstract();
            // When not listing constructors, only static methods are listed if there is no
            // instance, or if the type is an interface or abstract.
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
            
            // An array type lists the constructors of its element editor through showTypedValue,
            // or the methods of one fixed loaded class.
            if (type instanceof ArrayType) {
                if (staticOnly) {
                    return showTypedValue(instanceType, rootComponent, debugMode, true);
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
            
            // visibleMethods leaves out overridden and hidden methods, so those from allMethods
            // are listed as not visible unless they are abstract.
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
                // The dialog flag is 0 for constructors, 2 for static-only and 1 for an instance.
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
        // Parameters without variable information come first: their count is the number of type
        // names minus the named arguments. Example: 3 parameter types and 2 named arguments leave
        // parameter 0 with only its type name.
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
                // On the first type-name mismatch the loop stops, and the entries not yet filled
                // stay null.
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
        // With more than 25 keys the oldest key (at the end of the list) and its entries are
        // dropped before adding.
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

    private int stoppedDepth;
    private ThreadReference stepThread;
    private static int globalDepth = 0;
    public List suggestArguments(ChoiceItem choiceItem, int index, String typeName)
    {
        ArrayList suggestions = new ArrayList();
        // The table is built from defaultArguments on first use and shared by all sessions.
        if (argumentTable == null)
        {
            argumentTable = new HashMap();
            for (int i = 0; i < defaultArguments.length; i++)
            {
                String[] vals = defaultArguments[i];
                String key = vals[0];
                List list = new ArrayList(vals.length - 1);
                for (int j = 1; j < vals.length; j++)
                    list.add(vals[j]);
                argumentTable.put(key, list);
            }
        }
        boolean addNull = true;
        if (choiceItem != null)
        {
            TypedName[] names = MethodInfo.argumentsOf((MethodInfo)choiceItem);
            typeName = TypedName.getName(names[index]);
        }
        List defaults = (List)argumentTable.get(typeName);
        if (defaults != null)
        {
            // A name without a dot that has defaults gets no extra fixed entry.
            if (typeName.indexOf('.') < 0)
                addNull = false;
            suggestions.addAll(defaults);
        }
        if (addNull && !suggestions.contains(decryptString2("")))
            suggestions.add(decryptString2(""));
        if (choiceItem != null)
        {
            TypeComponent method = MethodInfo.methodOf((MethodInfo)choiceItem);
            CacheKey key = new CacheKey(method.name(), method.signature(), typeName(method.declaringType()), index);
            List recent = (List)classNameMap.get(key);
            if (recent != null)
            {
                // Recent values for this method parameter, then recent values for the type, are
                // added while fewer than 10 suggestions exist; watch rows of the same type then
                // fill up to 25.
                for (int j = 0; j < recent.size() && suggestions.size() < 10; j++)
                {
                    Object item = recent.get(j);
                    if (!suggestions.contains(item))
                        suggestions.add(item);
                }
            }
        }
        List byType = (List)nameMap.get(typeName);
        if (byType != null)
        {
            for (int j = 0; j < byType.size() && suggestions.size() < 10; j++)
            {
                Object item = byType.get(j);
                if (!suggestions.contains(item))
                    suggestions.add(item);
            }
        }
        if (host == null)
            return suggestions;
        for (int index2 = 0; index2 < host.getTotalCount() && suggestions.size() < 25; index2++)
        {
            ValueItem item = (ValueItem)host.getObjectForRow(index2);
            Type type = item.getType();
            if (type != null && typeName(type).equals(typeName) && !suggestions.contains(ValueItem.getPrefix(item)))
                suggestions.add(ValueItem.getPrefix(item));
        }
        return suggestions;
    }
    public boolean executeAction(ChoiceItem choiceItem, String[] values, Object target, boolean isStatic, boolean singleThread, String methodName, Component parent, String prefix)
    {
        if (busyCount != 0)
        {
            String s1 = decryptString2("");
            if (errorDetail != null)
                s1 += decryptString2("") + errorDetail + "";
            DialogUtils.showError(parent, s1);
            return false;
        }
        if (MainFrame.hasFileSupport())
        {
            DialogUtils.showError(parent, decryptString2(""));
            return false;
        }
        MethodInfo methodInfo = (MethodInfo)choiceItem;
        Method method = MethodInfo.methodOf(methodInfo);
        // sb collects the call text shown in dialogs and kept in errorDetail.
        StringBuffer sb = new StringBuffer();
        if (method.isConstructor())
        {
            sb.append(decryptString2(""));
            sb.append(MethodInfo.classNameOf(methodInfo));
        }
        if (!method.isConstructor())
        {
            sb.append(prefix);
            sb.append("");
            sb.append(method.name());
        }
        sb.append("");
        // From here on, every failure resets busyCount and errorDetail before returning false.
        busyCount = 1;
        errorDetail = sb + decryptString2("");
        MainFrame.getInstance().setPanelVisible(true);
        try
        {
            if (isStatic && method.isAbstract())
            {
                String s = decryptString2("");
                DialogUtils.showError(parent, s);
                busyCount = 0;
                errorDetail = null;
                return false;
            }
            if (isStatic &&
                (method.declaringType() instanceof InterfaceType))
            {
                String s = decryptString2("");
                DialogUtils.showError(parent, s);
                busyCount = 0;
                errorDetail = null;
                return false;
            }
            String name = method.name();
            String signature = method.signature();
            String className = typeName(method.declaringType());
            if (!isStatic)
            {
                // For an instance call on an object whose runtime class differs from the declaring
                // type, the concrete override is looked up by name and signature.
                if (target instanceof ObjectReference)
                {
                    try
                    {
                        ObjectReference obj = (ObjectReference)target;
                        ReferenceType ref = obj.referenceType();
                        if ((ref instanceof ClassType) &&
                                !ref.equals(method.declaringType()))
                        {
                            method = ((ClassType)ref).concreteMethodByName(name, signature);
                            if (method == null)
                            {
                                String s = decryptString2("");
                                DialogUtils.showError(parent, s);
                                busyCount = 0;
                                errorDetail = null;
                                return false;
                            }
                        }
                    }
                    catch (ClassNotPreparedException e)
                    {
                        String s = decryptString2("");
                        DialogUtils.showError(parent, s);
                        busyCount = 0;
                        errorDetail = null;
                        return false;
                    }
                    catch (ObjectCollectedException e)
                    {
                        String s = decryptString2("");
                        DialogUtils.showError(parent, s);
                        busyCount = 0;
                        errorDetail = null;
                        return false;
                    }
                }
            }
            StackFrameRef stackRef = getSelectedFrame();
            if (stackRef == null)
            {
                String s = decryptString2("");
                DialogUtils.showError(parent, s);
                busyCount = 0;
                errorDetail = null;
                return false;
            }
            // hasOtherActiveThread is true only when every other thread is suspended; otherwise
            // the call is refused.
            if (!hasOtherActiveThread(vm, stackRef.getThread()))
            {
                String s = decryptString2("");
                DialogUtils.showError(parent, s);
                busyCount = 0;
                errorDetail = null;
                return false;
            }
            List argTypes2 = method.argumentTypeNames();
            List argTypes = null;
            try
            {
                // Argument classes not loaded yet are loaded by name in the target.
                argTypes = method.argumentTypes();
            }
            catch (ClassNotLoadedException e)
            {
                // load the argument classes by name when they are not loaded yet
                argTypes = new ArrayList();
                for (int item = 0; item < argTypes2.size(); item++)
                {
                    String typeName = (String)argTypes2.get(item);
                    ReferenceType type = this.loadClass(typeName, stackRef.getThread());
                    if (type == null)
                    {
                        String s = decryptString2("") + e.className() + decryptString2("");
                        DialogUtils.showError(parent, s);
                        busyCount = 0;
                        errorDetail = null;
                        return false;
                    }
                    argTypes.add(type);
                }
            }
            if (values.length != argTypes.size())
            {
                String s = decryptString2("");
                DialogUtils.showError(parent, s);
                busyCount = 0;
                errorDetail = null;
                return false;
            }
            stepping = true;
            ArrayList arguments = new ArrayList();
            for (int i = 0; i < values.length; i++)
            {
                // Each argument is evaluated in the selected frame against its expected type, and
                // its text is recorded in the recent histories for the method parameter and for
                // the type.
                EvalResult result = ExpressionEvaluator.evaluate(null, values[i], stackRef, vm, this, (Type) argTypes.get(i), true, true);
                Value value = (Value)result.value;
                if (value instanceof ErrorValue)
                {
                    String s = decryptString2("") + (i + 1) + decryptString2("") + value.toString();
                    DialogUtils.showError(parent, s);
                    busyCount = 0;
                    errorDetail = null;
                    return false;
                }
                else
                {
                    arguments.add(value);
                    String item = (String)argTypes2.get(i);
                    if (i > 0)
                        sb.append(decryptString2(""));
                    if (result.needsLabel)
                    {
                        sb.append(decryptString2(""));
                        sb.append(item);
                        sb.append(decryptString2(""));
                        sb.append(values[i]);
                        sb.append("");
                    }
                    else
                        sb.append(values[i]);
                    CacheKey key = new CacheKey(name, signature, className, i);
                    addRecentEntry(classNameMap, pendingQueue, key,
                                    values[i]);
                    addRecentEntry(nameMap, historyQueue, item, values[i]);
                }
            }
            if (values.length > 0)
                host.hideDialogs();
            sb.append("");
            if (isStatic)
                sb.append(decryptString2(""));
            // In project mode, with a thread already stopped in the fixed class, the call is
            // handed to that thread through invokeMethod, and showFieldValue shows the result at
            // its next stop there.
            if (!isStatic &&
                    MainFrame.getInstance().hasProject() &&
                    debugMode == 0 &&
                    currentThread2 != null)
            {
                busyCount = 0;
                debugMode = 2;
                displayName = sb.toString();
                launchCommand = methodName;
                parentComponent = parent;
                if (invokeMethod(target, method, argTypes,arguments, isStatic, singleThread))
                    return true;
            }
            // Otherwise a MethodInvoker runs on a new thread; a quick call gets up to 100 ms to
            // complete before this method returns, and a slow one goes on in the background.
            busyCount = 2;
            errorDetail = sb.toString();
            ThreadReference threadRef = stackRef.getThread();
            MethodInvoker invoker = new MethodInvoker(this, target, threadRef, method, argTypes,arguments, singleThread, parent, methodName, isStatic, sb.
                                                                    toString());
            Thread thread = new Thread(invoker);
            thread.start();
            try
            {
                thread.join(100L);
            }
            catch (InterruptedException e)
            {
            }
            return true;
        }
        catch (VMDisconnectedException disconnected)
        {
            String s = decryptString2("");
            DialogUtils.showError(parent, s);
            busyCount = 0;
            errorDetail = null;
            return false;
        }
        catch (VMOutOfMemoryException memory)
        {
            String s = decryptString2("");
            DialogUtils.showError(parent, s);
            busyCount = 0;
            errorDetail = null;
            return false;
        }
    }

    private boolean openNamedTree(String text, Component parent)
    {
        MainFrame.getInstance().setPanelVisible(true);
        try
        {
            StackFrameRef frame = this.getSelectedFrame();
            if (frame == null)
            {
                String s = decryptString2("");
                DialogUtils.showError(parent, s);
                return false;
            }
            if (!hasOtherActiveThread(vm, frame.getThread()))
            {
                String s = decryptString2("");
                DialogUtils.showError(parent, s);
                return false;
            }
            // An error value holding a reference shows that object instead of a message.
            EvalResult result = ExpressionEvaluator.evaluate(null, text, frame, this.vm, this, null, true, true);
            Value value = (Value)result.value;
            if (value instanceof ErrorValue)
            {
                ErrorValue error = (ErrorValue)value;
                ObjectReference objRef = error.getReference();
                if (objRef != null)
                {
                    ValueItem item = new ValueItem(this, objRef);
                    showValue(item, parent, null, true, decryptString2(""));
                }
                else
                {
                    String s = decryptString2("") + value;
                    DialogUtils.showError(parent, s);
                }
                return false;
            }
            if (value instanceof VoidValue)
                DialogUtils.showTextDialog(parent, decryptString2(""), decryptString2(""));
            else
            {
                ValueItem item = new ValueItem(this, value);
                this.showValue(item, parent, null, true, decryptString2(""));
            }
            // count 6 (FLAG_RESUME | FLAG_FOUR) makes the next pollEvents refresh labels and the
            // selected frame.
            count = 6;
            return true;
        }
        catch (VMDisconnectedException disconnected)
        {
            String s = decryptString2("");
            DialogUtils.showError(parent, s);
        }
        catch (VMOutOfMemoryException memory)
        {
            String s = decryptString2("");
            DialogUtils.showError(parent, s);
        }
        return false;
    }
    private int showItem(Object item, Component parent, int tabIndex, boolean openTree)
    {
        if (busyCount != 0)
        {
            confirmDiscard(parent);
            return 0;
        }
        int found;
        if (item instanceof Item)
            found = showTypedValue(((Item)item).getType(), parent, tabIndex, openTree);
        else
            found = showValueByName((String) item, parent,
                                   tabIndex);
        if (found == 0 && host != null)
            host.updateDirty();
        return found;
    }
    private int showValueByName(String name, Component parent,int tabIndex)
    {
        List types = recordName(name);
        Type fieldType;
        if (types.size() > 0)
            fieldType = (Type)types.get(0);
        else
        {
            getTreeView();
            ThreadReference thread = getActiveThread();
            fieldType = loadClass(name, thread);
            this.getEditTreeView();
            if (fieldType == null)
            {
                String s = decryptString2("") + name + decryptString2("");
                DialogUtils.showError(parent, s);
                return 0;
            }
        }
        return showTypedValue(fieldType, parent, tabIndex, false);
    }
    private int showTypedValue(Type fieldType, Component parent, int tabIndex, boolean openTree)
    {
        if (fieldType == null)
        {
            String s = decryptString2("");
            DialogUtils.showError(parent, s);
            return 0;
        }
        String fullName = typeName(fieldType);
        // Unless openTree, a fixed suffix is added to the type name and that class is shown
        // instead, after loading it if needed.
        if (!openTree)
        {
            fullName += decryptString2("");
            List types = recordName(fullName);
            if (types.size() > 0)
                fieldType = (Type)types.get(0);
            else
            {
                this.getTreeView();
                ThreadReference thread = this.getActiveThread();
                fieldType = loadClass(fullName, thread);
                getEditTreeView();
                if (fieldType == null)
                {
                    String s = decryptString2("") + fullName + decryptString2("");
                    DialogUtils.showError(parent, s);
                    return 0;
                }
            }
        }
        getTreeView();
        host.openTypeEditor(this, fieldType, fullName, parent);
        getEditTreeView();
        return 0;
    }
    private static HashMap primitiveTypes()
    {
        // Built once and then shared; loadClass maps base names through its eight entries.
        if (optionMap != null)
            return optionMap;
        optionMap = new HashMap(8);
        optionMap.put(decryptString2(""), "");
        optionMap.put(decryptString2(""), "");
        optionMap.put(decryptString2(""), "");
        optionMap.put(decryptString2(""), "");
        optionMap.put(decryptString2(""), "");
        optionMap.put(decryptString2(""), "");
        optionMap.put(decryptString2(""), "");
        optionMap.put(decryptString2(""), "");
        return optionMap;
    }
    public ReferenceType loadClass(String className, ThreadReference thread)
    {
        // Returns null unless the thread's suspend count is exactly 1.
        if (thread == null)
            return null;
        if (suspendCount(thread) != 1)
            return null;
        int idx = className.indexOf('[');
        String baseName = className;
        int bracketPairCount = 0;
        if (idx >= 0)
            baseName = className.substring(0, idx);
        // each "[]" pair after the base name is one array dimension
        if (idx >= 0)
            bracketPairCount = (className.length() - idx) / 2;
        HashMap primitives = primitiveTypes();
        String primitiveName = (String)primitives.get(baseName);
        if (primitiveName != null)
            baseName = primitiveName;
        String javaName = baseName;
        if (bracketPairCount > 0)
        {
            String prefix = "";
            for (int i = 0; i < bracketPairCount; i++)
                prefix += '[';
            // Primitive arrays put the mapped name after the brackets; other arrays append ';'
            // after the base name.
            if (primitiveName != null)
                javaName = prefix + baseName;
            else
                javaName = prefix + "" + baseName + ';';
        }
        // Looks up a fixed class and its first static method matching a fixed name and signature,
        // which resolves the name to a class object.
        String classClassName = decryptString2("");
        List classClassList = this.recordName(classClassName);
        if (classClassList.size() == 0)
            return null;
        Type type = (Type) classClassList.get(0);
        if (!(type instanceof ClassType))
            return null;
        ClassType classClassType = (ClassType)type;
        String methodName = decryptString2("");
        String methodSig = decryptString2("");
        List methodsList = classClassType.methodsByName(methodName, methodSig);
        if (methodsList.size() == 0)
            return null;
        Method forNameMethod = null;
        for (int item = 0; item < methodsList.size(); item++)
        {
            Method method = (Method)methodsList.get(item);
            if (method.isStatic())
            {
                forNameMethod = method;
                break;
            }
        }
        if (forNameMethod == null)
            return null;
        java.util.ArrayList args = new java.util.ArrayList(1);
        args.add(vm.mirrorOf(javaName));
        ReferenceType refType = null;
        try
        {
            // A worker drains the event queue while the call runs; options 0 lets every thread run
            // during the invocation.
            startPolling();
            com.sun.jdi.Value result = classClassType.invokeMethod(thread, forNameMethod, args, 0);
            if (result instanceof com.sun.jdi.ClassObjectReference)
            {
                com.sun.jdi.ClassObjectReference classObjRef = (com.sun.jdi.ClassObjectReference)result;
                refType = classObjRef.reflectedType();
            }
        }
        catch (Throwable t)
        {
        }
        // Any failure of the call is swallowed and leaves the result null; suspendQuietly then
        // adjusts the suspend counts as described there.
        suspendQuietly(thread);
        stopPolling();
        return refType;
    }
    public boolean newArray(Object componentType, int count, Component parent,
                            String variableName)
    {
        ArrayReference arrayRef = null;
        try
        {
            arrayRef = ((ArrayType)componentType).newInstance(count);
        }
        catch (ObjectCollectedException ex)
        {
            String s = decryptString2("") + typeName((Type) (ArrayType)componentType) + decryptString2("");
            DialogUtils.showError(parent, s);
            return false;
        }
        catch (VMOutOfMemoryException memory)
        {
            String s = decryptString2("");
            DialogUtils.showError(parent, s);
            return false;
        }
        catch (VMDisconnectedException disconnected)
        {
            String s = decryptString2("");
            DialogUtils.showError(parent, s);
            return false;
        }
        ValueItem item = new ValueItem(this, arrayRef);
        if (variableName != null && variableName.length() > 0)
            showValue(item, parent, variableName, false, null);
        else
        {
            // Example: type int[] with count 5 adds int[5] after a fixed prefix.
            StringBuffer newExpr = new StringBuffer(decryptString2(""));
            String typeName = typeName((Type) componentType);
            int idx = typeName.indexOf('[');
            if (idx >= 0)
            {
                newExpr.append(typeName.substring(0, idx + 1));
                newExpr.append(String.valueOf(count));
                newExpr.append(typeName.substring(idx + 1));
            }
            showValue(item, parent, null, true,
                                             decryptString2("")+newExpr);
        }
        return true;
    }
    private StackFrameRef getSelectedFrame()
    {
        // The selected list frame comes first; otherwise the top frame of currentThread2 is used
        // if it sits at a breakpoint.
        StackFrameRef context = (StackFrameRef)selectedEntry(false);
        if (context != null)
            return context;
        if (currentThread2 == null)
            return null;
        if (!isAtBreakpoint(currentThread2))
            return null;
        return new StackFrameRef(currentThread2, 0);
    }
    private ThreadReference getActiveThread()
    {
        ThreadReference thread = (ThreadReference)selectedEntry(true);
        if (thread != null)
            return thread;
        if (currentThread2 == null)
            return null;
        if (!isAtBreakpoint(currentThread2))
            return null;
        return currentThread2;
    }

    public Object getListPanel()
    {
        return selectedEntry(true);
    }

    private Object selectedEntry(boolean simpleMode)
    {
        JList list = this.host.getListView();
        int idx = list.getSelectedIndex();
        if (idx == -1)
            return null;
        // An error entry has no thread or frame, so it yields null.
        LocationInfo locInfo = (LocationInfo)list.getModel().getElementAt(idx);
        if (locInfo.isError())
            return null;
        if (simpleMode)
            return locInfo.thread;
        // The list index is used as the frame index.
        return new StackFrameRef(locInfo.thread, idx);
    }

    private ReferenceType getSelectedType()
    {
        StackFrameRef frame = (StackFrameRef)selectedEntry(false);
        if (frame == null)
            return null;
        return frame.getDeclaringType();
    }
    private static String getPackageName(ReferenceType type)
    {
        String result = "";
        if (type != null)
        {
            String name = typeName(type);
            // Example: a.b.C gives a.b; a name without a dot leaves the result unchanged.
            int idx = name.lastIndexOf('.');
            if (idx >= 0)
                result = name.substring(0, idx);
        }
        return result;
    }
    public void run()
    {
        // Polls every 50 ms while cancelled is set, with dispatchMode true, so stops that happen
        // during a call are resumed without stopping anything.
        while (cancelled && vm != null)
        {
            if (cancelled)
                DialogUtils.sleepMillis(50);
            if (cancelled)
                pollEvents(false, true);
        }
    }
    public void startPolling()
    {
        // A Thread can be started only once, so stopPolling drops worker and the next call creates
        // a new one.
        if (worker == null)
            worker = new Thread(this);
        cancelled = true;
        worker.start();
    }
    public void stopPolling()
    {
        if (!cancelled)
            return;
        cancelled = false;
        worker.interrupt();
        worker = null;
    }

    public Value findValue(String name)
    {
        Item item = (ValueItem)host.lookupObject(name);
        if (item == null)
            return null;
        return item.value;
    }
    public boolean isReferenceValue(Object obj)
    {
        Item  item = (Item)obj;
        Type type = item.getType();
        if (type == null) return false;
        return (type instanceof ReferenceType) && item.value != null;
    }

	





	private static final int KIND_A = 1;
	private static final int KIND_B = 2;

	private boolean valuesEqual(Value v1, Value v2) {
		// Compares types, not contents: two values count as equal when both are null, when their
		// types are the same mirror or have the same name, or when their registered supertype
		// class lists match.
		if ((v1 == null) != (v2 == null)) {
			return false;
		} else if (v1 == null && v2 == null) {
			return true;
		}
		Type t1 = valueType(v1);
		Type t2 = valueType(v2);
		if (t1 == t2) {
			return true;
		} else if (t1 == null || t2 == null) {
			return false;
		}
		String sig1 = t1.name();
		String sig2 = t2.name();
		if (sig1.equals(sig2)) {
			return true;
		}
		List classes1 = getSupertypeClasses(t1);
		List classes2 = getSupertypeClasses(t2);
		return classes1.equals(classes2);
	}

	public external.viewer.Value getValue(Object edit) {
		if (edit == null) {
			return null;
		}
		return JdiSupport.wrapValue(((Item)edit).value);
	}

	public String getText(Object edit) {
		String str = decryptString2("");
		Type type = ((Item)edit).getType();
		if (type == null) {
			return str;
		}
		return typeName(type);
	}

	public Viewer[] getViewers(Object edit) {
		Type type = ((Item)edit).getType();
		if (type == null) {
			return null;
		}
		List vals = getSupertypeClasses(type);
		Class clazz;
		ArrayList viewers = new ArrayList(vals.size());
		Constructor constructor;
		Throwable thr;
		// For each registered class of the type's hierarchy, its no-argument constructor is tried;
		// each failure becomes a TextViewer naming the class and the cause.
		for (int ii=0; ii < vals.size(); ii++) {
			clazz = (Class)vals.get(ii);
			try {
				constructor = clazz.getConstructor((Class[])null);
				Object obj = constructor.newInstance((Object[])null);
				if (obj instanceof Viewer) {
					viewers.add(obj);
				}
			} catch (NoSuchMethodException exc) {
				viewers.add(new TextViewer(this, decryptString2("")+clazz.getName()+decryptString2("")+decryptString2(""), clazz.getName()));
			} catch (InstantiationException exc) {
				viewers.add(new TextViewer(this, decryptString2("")+clazz.getName()+decryptString2("")+decryptString2(""), clazz.getName()));
			} catch (InvocationTargetException exc) {
				StringWriter sw = new StringWriter();
				thr = exc.getTargetException();
				thr.printStackTrace(new PrintWriter(sw));
				viewers.add(new TextViewer(this, decryptString2("")+clazz.getName()+decryptString2("")+sw.toString(), clazz.getName()));
			} catch (IllegalAccessException exc) {
				viewers.add(new TextViewer(this, decryptString2("")+clazz.getName()+decryptString2(""), clazz.getName()));
			} catch (Throwable exc) {
				StringWriter sw = new StringWriter();
				thr = exc;
				thr.printStackTrace(new PrintWriter(sw));
				viewers.add(new TextViewer(this, decryptString2("")+clazz.getName()+decryptString2("")+sw.toString(), clazz.getName()));
			}
		}
		Viewer[] rVal = null;
		// Viewers registered for the hierarchy's names follow the constructed ones in the array.
		List obj = getSupertypeViewers(type);
		rVal = new Viewer[viewers.size() + obj.size()];
		for (int ii=0; ii < viewers.size(); ii++) {
			rVal[ii] = (Viewer)viewers.get(ii);
		}
		for (int ii=0; ii < obj.size(); ii++) {
			rVal[viewers.size() + ii] = (Viewer)obj.get(ii);
		}
		return rVal;
	}

	/**
	 * Collects the names of the type, its superclasses and its interfaces
	 * and returns the viewers registered for them.
	 */
	private List getSupertypeViewers(Type t) {
		// The HashMap serves as a set of names, so a name reached twice is listed once.
		HashMap map = new HashMap();
		map.put(typeName(t), "");
		if (t instanceof ClassType) {
			ClassType ctype = (ClassType)t;
			for (ClassType superType=superclass2(ctype); superType != null; superType=superclass2(superType)) {
				map.put(typeName(superType), "");
			}
			List interfaces = allInterfaces(ctype);
			String name;
			for (int jj=0; jj < interfaces.size(); jj++) {
				name = typeName((InterfaceType)interfaces.get(jj));
				if (! map.containsKey(name)) {
					map.put(name, "");
				}
			}
		}
		return ClassRegistry.getProviders(new ArrayList(map.keySet()));
	}

	/**
	 * Collects the names of the type, its superclasses and its interfaces
	 * and returns the classes registered for them.
	 */
	private List getSupertypeClasses(Type t) {
		HashMap map = new HashMap();
		map.put(typeName(t), "");
		if (t instanceof ClassType) {
			ClassType ctype = (ClassType)t;
			for (ClassType superType=superclass2(ctype); superType != null; superType=superclass2(superType)) {
				map.put(typeName(superType), "");
			}
			List interfaces = allInterfaces(ctype);
			String name;
			for (int jj=0; jj < interfaces.size(); jj++) {
				name = typeName((InterfaceType)interfaces.get(jj));
				if (! map.containsKey(name)) {
					map.put(name, "");
				}
			}
		}
		return ClassRegistry.loadClasses(new ArrayList(map.keySet()));
	}

	public void getZoomValue() {
		// Reapplies the current look and feel to each popup that exists.
		if (fieldMenu != null) {
			SwingUtilities.updateComponentTreeUI(fieldMenu);
		}
		if (listView2 != null) {
			SwingUtilities.updateComponentTreeUI(listView2);
		}
		if (arrayMenu != null) {
			SwingUtilities.updateComponentTreeUI(arrayMenu);
		}
		if (menuModelF != null) {
			SwingUtilities.updateComponentTreeUI(menuModelF);
		}
		if (infoView != null) {
			SwingUtilities.updateComponentTreeUI(infoView);
		}
		if (detailView != null) {
			SwingUtilities.updateComponentTreeUI(detailView);
		}
	}
	
	/**
	 * Checks the threads of the VM for one that is neither in the ignored
	 * thread group nor stopped in the ignored class.
	 *
	 * @return true if such a thread exists
	 *         false if none exists or we're not connected to the VM.
	 */
	public boolean getTableMouseListener() {
		if (vm == null) {
			return false;
		}
		Iterator iterator = getSelectedObject().iterator();
		ThreadReference tref;
		while (iterator.hasNext()) {
			tref = (ThreadReference)iterator.next();
			try {
				ThreadGroupReference group = tref.threadGroup();
				if ((group != null) && group.name().equals(decryptString2(""))) {
					continue;
				}
				if ((tref.frameCount() > 0) &&
					declaringTypeName(tref.frame(0)).equals(decryptString2(""))) {
					continue;
				}
			} catch (IncompatibleThreadStateException ee) {
				;
			} catch (ObjectCollectedException exc) {
				;
			} catch (VMDisconnectedException exc) {
				;
			} catch (VMOutOfMemoryException exc) {
				;
			}
			return true;
		}
		return false;
	}

	/**
	 * Stores the target, the method and the argument types and values in
	 * static fields of the helper class in the VM, then resumes the current
	 * thread.
	 */
	private boolean invokeMethod(Object target, final Method method, final List argTypes, final List argVals, boolean resumeAll, boolean toString) {
		try {
			ClassType type = (ClassType)recordName(decryptString2("")).get(0);
			// Every value is handed over as a string, except object arguments and the target: a
			// primitive type becomes its signature, an array type its signature with '/' replaced
			// by '.', and any other type its name.
			type.setValue(type.fieldByName(decryptString2("")), vm.mirrorOf(toString));
			type.setValue(type.fieldByName(decryptString2("")), vm.mirrorOf(method.declaringType().name()));
			if (! method.isConstructor()) {
				type.setValue(type.fieldByName(decryptString2("")), vm.mirrorOf(method.name()));
			}
			Field field = type.fieldByName(decryptString2(""));
			if (target instanceof ObjectReference) {
				type.setValue(field, (ObjectReference)target);
			} else {
				type.setValue(field, (ObjectReference)null);
			}
			int length = method.argumentTypeNames().size();
			ArrayType aType = (ArrayType)recordName(decryptString2("")).get(0);
			ArrayReference vector = aType.newInstance(length);
			Type paramType;
			for (int ii=0; ii < length; ii++) {
				paramType = (Type)argTypes.get(ii);
				if (paramType instanceof PrimitiveType) {
					vector.setValue(ii, vm.mirrorOf("" + paramType.signature()));
				} else if (paramType instanceof ArrayType) {
					vector.setValue(ii, vm.mirrorOf(paramType.signature().replace('/', '.')));
				} else {
					vector.setValue(ii, vm.mirrorOf(paramType.name()));
				}
			}
			field = type.fieldByName(decryptString2(""));
			type.setValue(field, vector);
			vector = aType.newInstance(length);
			Value val;
			for (int ii=0; ii < length; ii++) {
				val = (Value)argVals.get(ii);
				if (val instanceof ObjectReference) {
					vector.setValue(ii, val);
				} else {
					// Non-object argument values are passed as their toString text.
					vector.setValue(ii, vm.mirrorOf(val.toString()));
				}
			}
			type.setValue(type.fieldByName(decryptString2("")), vector);
		} catch (Throwable t) {
			// Any failure returns false, and executeAction then runs the call through
			// MethodInvoker instead.
			return false;
		}
		try {
			// Resumes the stopped thread so it can perform the call, and decrements its counter
			// the way resumeThread does.
			currentThread2.resume();
		} catch (ObjectCollectedException exc) {
			return false;
		} catch (VMDisconnectedException exc) {
			return false;
		} catch (VMOutOfMemoryException exc) {
			return false;
		}
		IntBox resumeCount = (IntBox)threadStates.get(currentThread2);
		if (resumeCount != null) {
			resumeCount.value--;
		}
		return true;
	}

	/**
	 * Reads the outcome of a call from the helper class in the VM and shows
	 * either the error it reported or the value it returned.
	 */
	private void showFieldValue() {
		if (launchCommand != null && host != null) {
			host.recordName(launchCommand);
		}
		String exc = null;
		try {
			ClassType type = (ClassType)recordName(decryptString2("")).get(0);
			StringReference err = (StringReference)type.getValue(type.fieldByName(decryptString2("")));
			// An error string is reported first; otherwise a boolean field can end silently;
			// otherwise the value comes from one field, or from a second one if the first is null,
			// and an optional stored field name redirects to another static field.
			if (err != null) {
				err.value();
				DialogUtils.showError(parentComponent, decryptString2("")+displayName+decryptString2("")+err);
			} else {
				if (((BooleanValue)type.getValue(type.fieldByName(decryptString2("")))).value()) {
					return; // do nothing
				}
				ObjectReference ref = null;
				Value rVal0 = type.getValue(type.fieldByName(decryptString2("")));
				boolean fuckimage = (rVal0 != null);
				if (rVal0 == null) {
					rVal0 = type.getValue(type.fieldByName(decryptString2("")));
				}
				// No value with the flag set shows a text dialog instead of a value tree.
				boolean hasClear = ((rVal0 == null) && ((BooleanValue)type.getValue(type.fieldByName(decryptString2("")))).value());
				if (rVal0 != null) {
					// a field name stored in the helper class selects the field to show
					StringReference s = (StringReference)type.getValue(type.fieldByName(decryptString2("")));
					if (s != null) {
						rVal0 = type.getValue(type.fieldByName(s.value()));
					}
				}
				if (hasClear) {
					DialogUtils.showTextDialog(parentComponent, decryptString2("")+displayName, decryptString2(""));
				} else {
					ValueItem val = new ValueItem(this, rVal0);
					if (launchCommand != null && launchCommand.length() > 0 && fuckimage == false) {
						showValue(val, parentComponent, launchCommand, false, null);
					} else {
						showValue(val, parentComponent, null, true, fuckimage ? decryptString2("")+displayName : decryptString2("")+displayName);
					}
				}
			}
		} catch (ClassNotPreparedException e) {
			exc = decryptString2("")+e.getMessage();
		} catch (ObjectCollectedException e) {
			exc = decryptString2("")+e.getMessage();
		} catch (VMDisconnectedException e) {
			exc = decryptString2("")+e.getMessage();
		} catch (VMOutOfMemoryException e) {
			exc = decryptString2("")+e.getMessage();
		}
		if (exc != null) {
			DialogUtils.showTextDialog(parentComponent, decryptString2(""), decryptString2("")+displayName+"\n"+exc);
		}
	}

	private void resetState() {
		debugMode = 0;
		displayName = null;
		launchCommand = null;
		parentComponent = null;
	}

	public boolean getSystemTags() {
		return stepping;
	}

	public static boolean hasOtherActiveThread(final VirtualMachine vm, final ThreadReference reference) {
		// True when every thread other than reference is suspended, whatever the method name says;
		// a lost VM also gives true.
		try {
			List threads = vm.allThreads();
			ThreadReference tref;
			for (Iterator it = threads.iterator(); it.hasNext(); ) {
				tref = (ThreadReference)it.next();
				if (tref.equals(reference)) {
					continue;
				} else if (suspendCount(tref) == 0) {
					return false;
				}
			}
		} catch (VMDisconnectedException exc) {
			// in this case there are no other active threads.
			;
		} catch (VMOutOfMemoryException exc2) {
			// act as if there are no other threads
			;
		}
		return true;
	}
	public boolean handleError(Throwable exc) {
		if (exc instanceof VMDisconnectedException) {
			return false;
		} else {
			return true;
		}
	}
	static int nextId() {
		// Returns the current value and then increments it, so the first call gives 0.
		return counter++;
	}
	/**
	 * Static bridges that let other classes in the package reach private members; each one
	 * forwards to the method it calls, whatever its own name says.
	 */
	static String getString(Types st, StringReference value) {
		return st.stringValue(value);
	}
	static int getArrayLength(Types st, ArrayReference arrayRef) {
		return st.arrayLength(arrayRef);
	}
	static String describeValue(Types st, Value val) {
		return st.valueToString(val);
	}
	static void refreshNode(Types st, JTree tree, DefaultTreeModel treeModel, TreePath path) {
		st.clearNodes(tree, treeModel, path);
	}
	static void addArrayChildren(Types st, JTree tree, DefaultTreeModel treeModel, TreePath path, ArrayType arrayType, boolean showStatic, boolean b3, boolean b4) {
		st.updateChildren(tree, treeModel, path, arrayType, showStatic, b3, b4);
	}
	static void addObjectChildren(Types st, JTree tree, DefaultTreeModel treeModel, TreePath parentPath, List cList, List fieldList, ReferenceType refType, Map h, boolean s0, boolean s1, Value mv, boolean makeRoot) {
		st.updateFields(tree, treeModel, parentPath, cList, fieldList, refType, h, s0, s1, mv, makeRoot);
	}
	static void appendTypeComponent(TypeComponent typeComp, StringBuffer buffer) {
		appendModifiers(typeComp, buffer);
	}
	/**
	 * Forwards to hasModifyWatch.
	 */
	static boolean canExpand(Types st, FieldNode node) {
		return st.hasModifyWatch(node);
	}
	/**
	 * Forwards to hasAccessWatch.
	 */
	static boolean canCollapse(Types st, FieldNode node) {
		return st.hasAccessWatch(node);
	}
	static List lookupViewers(Types t, String str) {
		return t.recordName(str);
	}
	static String arrayTypeName(Types t, ArrayType aType) {
		return t.componentTypeName(aType);
	}
	static Type arrayComponentType(Types t, ArrayType type) {
		return t.componentType(type);
	}
	/**
	 * Forwards to refreshNode, with expanded used as its visibleRefresh argument.
	 */
	static void setNodeExpanded(Types t, JTree tree, TreePath path, boolean expanded) {
		t.refreshNode(tree, path, expanded);
	}
	static HashMap getSharedMap() {
		return nameMap;
	}
	static LinkedList getSharedQueue() {
		return historyQueue;
	}
	static void recordEntry(HashMap nameCounts, LinkedList nameQueue, Object incoming, String sprefix) {
		addRecentEntry(nameCounts, nameQueue, incoming, sprefix);
	}
	static BrowserPanel getHost(Types t) {
		return t.host;
	}
	static TypedName[] getMethodLocations(Method m) {
		return describeArguments(m);
	}
	static boolean isAccessibleFrom(ReferenceType refType, String key, ReferenceType type2, Accessible acc) {
		return isAccessible(refType, key, type2, acc);
	}
	static String decodeLabel(String iname) {
		return decryptString(iname);
	}
	static HashMap getThreadStates(Types t) {
		return t.threadStates;
	}
	static EventRequestManager getRequestManager(Types t) {
		return t.requestManager;
	}
	/**
	 * Returns the per-thread step request map.
	 */
	static HashMap getViewerMap(Types t) {
		return t.stepRequests;
	}
	static void openEditor(Types t, Item item, Component parent, String launch, boolean fuckimage, String str) {
		t.showValue(item, parent, launch, fuckimage, str);
	}

	static int setDepth(Types t, int i) {
		t.count = i;
		return i;
	}
	static void cleanupThread(Types t, ThreadReference obj) {
		t.suspendQuietly(obj);
	}
	static int setRetryCount(Types t, int i) {
		t.busyCount = i;
		return i;
	}
	static String setLastLabel(Types t, String str) {
		t.errorDetail = str;
		return str;
	}
	// Decodes a string by XOR with a repeating five-character key.
	private static String decryptString2(String str) {
    char[] chars = str.toCharArray();
    int len = chars.length;
    for (int i = 0; i < len; i++) {
      char c = chars[i];
      // Position i uses key slot i % 5, so the key repeats every five characters; since XOR undoes
      // itself, running the routine twice returns the input.
      switch (i % 5){
        case 0:
          c ^= 'M';
          break;
        case 1:
          c ^= '\n';
          break;
        case 2:
          c ^= '!';
          break;
        case 3:
          c ^= '0';
          break;
        default:
          c ^= 'r';
          break;
      }
      chars[i] = c;
    }
    return new String(chars);
  }
}
