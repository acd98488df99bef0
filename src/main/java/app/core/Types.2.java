package app.core;

import app.browser.panel.BrowserPanel;
import app.browser.panel.ChoiceResolver;
import app.browser.panel.DebugCallback;
import app.ui.MainFrame;
import app.ui.StatusInfo;
import app.ui.TreeHandler;
import app.ui.UiUtils;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.ClassUnloadEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventQueue;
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
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class Types
        implements DocumentSink, ActionListener, Runnable, ChoiceResolver, DebugCallback {
    private static final boolean DEBUG = false;
    private EventRequestManager requestManager;
    private BrowserPanel host;
    private HashMap threadStates = new HashMap();
    private static ArrayList pendingList = new ArrayList<Object>(0);
    private static int counter;
    private boolean stepping, running, connected, ready;
    private ThreadReference currentThread2;
    private int depth3;
    private ThreadReference currentThread3;
    private int count;
    private boolean paused;
    private static final int FLAG_ONE = 0x01;
    private static final int FLAG_RESUME = 0x02;
    private static final int FLAG_FOUR = 0x04;
    private static final int FLAG_SIXTEEN = 0x10;
    private boolean dirty;
    private static final int MODE_NONE = 0;
    private static final int KIND_ACCESS = 1;
    private int eventCount = 0;
    private long lastEventTime;
    private int depth;
    private int pollIntervalMs = 500;
    private ThreadReference focusThread;
    private int eventCounterJ, eventCounterK;
    private HashMap stepRequests;
    private ThreadReference breakpointThread;
    private BreakpointRequest breakpoint;
    private ThreadReference pendingThread;
    private String label;
    private int pendingLine;
    private int stepDepth = StepRequest.STEP_LINE;
    private boolean attached;
    private static int depth2;
    private HashMap classCache = new HashMap();
    private HashMap methodCache = new HashMap();
    private TreeHandler fieldMenu;
    private TreeHandler arrayMenu;
    private boolean cancelled2;
    private int debugMode = 0;

    synchronized void handleEventQueue(EventQueue queue) {
        refreshRows();
    }

    // Dispatch single VM event
    private int handleVmEvent(Event event, boolean silent) {
        if (event instanceof VMDeathEvent) {
            ready = false;
            return 0;
        } else if (event instanceof VMDisconnectEvent) {
            refreshRows();
            return 0;
        } else {
            if (!silent) {
                MainFrame.printTo(decryptString2("") + event + "\n", 0, true);
            }
            return 0;
        }
    }

    // Event dispatch code
    private int dispatchEvent(Event event, boolean silent) {
        if (event instanceof ExceptionEvent) {
            // General Exception Event

        } else if (event instanceof BreakpointEvent) {
            if (silent) {
                return 0;
            }
            ThreadReference thread = ((BreakpointEvent) event).thread();
            if (breakpointThread != null) {
                BreakpointRequest request = (BreakpointRequest) event.request();
                if (!request.equals(breakpoint)) {
                    return 0;
                }

                boolean matches = valuesEqual(thread, breakpointThread);
                if (!matches) {
                    return 0;
                }

                deleteRequest(breakpoint);

                breakpoint = null;
                breakpointThread = null;
            }

            boolean systemThread = declaringTypeName((BreakpointEvent) event).equals(decryptString2(""));

            if (!isSuspended(thread) && !cancelled2) {
                suspendThread(thread);
                if (!systemThread && (!dirty || eventCount == 0)) {
                    MainFrame.getInstance().repaintDisplay();
                }
            }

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
                    return 22;
                }

                return 0x12;
            } else if (dirty) {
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

            boolean systemThread = declaringTypeName((StepEvent) event).equals(decryptString2(""));

            if (!isSuspended(thread) && !cancelled2) {
                suspendThread(thread);
            }

            if (currentThread3 == null) {
                currentThread3 = thread;
            }

            if (systemThread) {
                resumeThread(thread);
            } else if (dirty && eventCount == 1) {
                StepRequest request = (StepRequest) ((StepEvent) event).request();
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
            addBreakpointsForType(((ClassPrepareEvent) event).referenceType());
            updateDirty();
            return 0;
        } else if (event instanceof ClassUnloadEvent) {
            return 0;
        } else if (event instanceof ThreadStartEvent) {
            onThreadStart();

            ThreadReference thread = ((ThreadStartEvent) event).thread();
            if (threadStates.get(thread) == null) {
                threadStates.put(thread, new IntBox());
            }

            if (paused && !cancelled2 && (
                    !thread.name().equals(decryptString2("")) ||
                    !MainFrame.getInstance().hasProject())) {
                suspendThread(thread);
            }

            return FLAG_ONE;
        } else if (event instanceof ThreadDeathEvent) {
            ThreadReference thread = ((ThreadDeathEvent) event).thread();
            threadStates.remove(thread);

            boolean matches = valuesEqual(thread, breakpointThread);
            if (matches) {
                if (breakpoint != null) {
                    deleteRequest(breakpoint);
                }
                breakpoint = null;
                pendingThread = null;
                label = null;
                breakpointThread = null;
            }

            StepRequest request = (StepRequest) stepRequests.remove(thread);
            if (request != null) {
                deleteRequest(request);
            }

            return FLAG_ONE;

        } else if (event instanceof VMStartEvent) {
            onVmStart();
            ThreadReference thread = ((VMStartEvent) event).thread();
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
        return eventCount != 0;
    }

    private int requestStep(ThreadReference thread, int param2, int param1, boolean track) {
        if (dirty && track) {
            eventCounterJ = param2;
            eventCounterK = param1;
            this.depth = 1;
        }

        if (dirty && eventCount != 0) {
            return 0;
        }

        if (!isSuspendedByUser(thread)) {
            UiUtils.showError(host, decryptString2(""));
            return 0;
        }

        try {
            if (thread.frameCount() > 0 && declaringTypeName(thread.frame(0)).equals(decryptString2(""))) {
                return 0;
            }
        } catch (IncompatibleThreadStateException | ObjectCollectedException | VMDisconnectedException |
                 VMOutOfMemoryException ignored) {
        }

        if (requestManager == null) {
            return 0;
        }

        StepRequest request = (StepRequest) stepRequests.remove(thread);
        if (request != null) {
            deleteRequest(request);
        }

        request = null;
        try {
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

        Iterator iterator = host.getUserTags().iterator();
        while (iterator.hasNext()) {
            try {
                request.addClassExclusionFilter((String) iterator.next());
            } catch (VMDisconnectedException | VMOutOfMemoryException ignored) {
            }
        }

        try {
            request.addCountFilter(1);
        } catch (VMDisconnectedException | VMOutOfMemoryException ignored) {
        }

        try {
            request.setEnabled(true);
        } catch (IllegalThreadStateException exception) {
            UiUtils.showError(host, decryptString2(""));
            stepRequests.remove(thread);
            deleteRequest(request);
            return 0;
        } catch (VMDisconnectedException | VMOutOfMemoryException ignored) {
        }

        resumeThread(thread);

        return 2;
    }

    private int resumeAll(ObjectReference node, boolean param2) {
        disableRequests(node, param2);

        if (breakpointThread != null && isWithin(node, breakpointThread)) {
            if (breakpoint != null) {
                deleteRequest(breakpoint);
            }
            breakpointThread = null;
            pendingThread = null;
            label = null;
            breakpoint = null;
        }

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
        Integer objectRef = new Integer(pendingLine);
        list2.add(objectRef);

        BreakpointRequest request = setBreakpoints(list.iterator(), list2);
        if (request != null) {
            breakpoint = request;
            pendingThread = null;
            label = null;
        }
    }

    private boolean isWithin(ObjectReference param2, ThreadReference param1) {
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
        if ((flags & FLAG_ONE) != 0) {
            refreshThreads(getListView(), getSelectedObject());
        } else if ((flags & FLAG_RESUME) != 0) {
            setAllEnabled(true);
            getTotalCount();
        }

        int mask = FLAG_FOUR | 8;
        if ((flags & FLAG_FOUR) != 0) {
            setReadOnly(true);
        } else if ((flags & mask) != 0) {
            host.repaintAll();
        }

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
                attached = true;
                host.selectNode(node);
                attached = false;
                getTotalCount();
            }

            currentThread3 = null;
            if (threadStatus != 0) {
                getTableCount();
            }
        }
    }

    public boolean isMain() {
        return true;
    }

    public void getNameAt(int param1) {
        stepDepth = param1 == 1 ?
                StepRequest.STEP_MIN : StepRequest.STEP_LINE;
        eventCounterK = stepDepth;
    }

    public void showValue(String action, Object target, Component parent, int flags, int timeout, int extra) {
        if (action.equals(decryptString2("")) && attached) {
            return;
        }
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

        int flagsResult = pollEvents(false, false);
        if (!connected) {
            return;
        }

        if (!getEditTreeView()) {
            return;
        }

        List list = null;
        TreePath path = null;

        if (target instanceof TreePath) {
            path = (TreePath) target;
            Object object = path.getLastPathComponent();
            target = ((DefaultMutableTreeNode) object).getUserObject();
        }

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
            if (dirty && eventCount != 0) {
                eventCount = 0;
            }

            flagsResult |= resumeAll((ObjectReference) target, true);
        } else if (action.equals(decryptString2(""))) {
            pollIntervalMs = timeout;
            flagsResult |= requestBreak((ObjectReference) target, true);
        } else if (action.equals(decryptString2(""))) {
            flagsResult |= FLAG_ONE;
        } else if (action.equals(decryptString2(""))) {
            flagsResult |= selectThread(target);
        } else if (action.equals(decryptString2(""))) {
            flagsResult |= FLAG_FOUR;
        } else if (action.equals(decryptString2(""))) {
            showItem((Item) target, parent, list, false, null);
        } else if (action.startsWith(decryptString2(""))) {
            flagsResult |= setWatch(action, target, flags != 0);
        } else if (action.equals(decryptString2(""))) {
            flagsResult |= editValue(path, target, parent, flags);
        } else if (action.equals(decryptString2(""))) {
            flagsResult |= handleInspect(path, target, parent, flags);
        } else if (action.equals(decryptString2(""))) {
            flagsResult |= handleInspect(path, target, parent, flags | FLAG_ONE);
        } else if (action.equals(decryptString2(""))) {
            flagsResult |= displayValue(target, parent, flags, false);
        } else if (action.equals(decryptString2(""))) {
            inspectPath(path, parent, flags);
            flagsResult |= FLAG_FOUR;
        } else if (action.equals(decryptString2(""))) {
            StatusInfo viewer = (StatusInfo) target;
            host.openNamedTreeAt(viewer.name, parent, viewer.position);
            flagsResult |= FLAG_FOUR;
        } else if (action.equals(decryptString2(""))) {
            getTreeView();
            showItem((Item) target, parent, list, true,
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
        int flags = pollEvents(true, false);
        if (!connected) {
            return Integer.MAX_VALUE;
        }

        if ((flags & FLAG_ONE) == 0 && (flags & FLAG_RESUME) == 0) {
            if (ready) {
                setAllEnabled(false);
            }
        }

        depth2++;
        if (depth2 % 15 == 0) {
            repaintAll();
        }

        if (dirty) {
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
        ThreadReference thread = (ThreadReference) param3;

        String s = threadName(thread);
        s = new StringBuffer(s + "").toString();

        if (param1 == 9) {
            s += "";
        } else {
            s += param1;
        }

        s += new StringBuffer(decryptString2("")).append(param4 - 1).append("").toString();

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
}
