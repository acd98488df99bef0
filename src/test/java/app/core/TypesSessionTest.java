/*
 * Runs a small compiled program in a second JVM under the JDWP agent, attaches with JDI and opens
 * one Types session with a CapturingPanel on the Swing thread; all tests share that session, the
 * process and the virtual machine held in static fields. onEdt runs work on the Swing thread and
 * passes its exception back, waitFor polls a check until it gives a value, and stopAtBreakpoint
 * brings the target to a stop once for whichever test needs it first. After all tests the session
 * is checked and the process ends, and the panel and main frame must hold no editor or engine.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.*;

import app.browser.panel.BrowserPanel;
import app.browser.panel.ListItem;
import app.browser.panel.Named;
import app.browser.panel.NumberInputDialog;
import app.ui.MainFrame;

import com.sun.jdi.ArrayType;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TypesSessionTest {

    // line 7 holds the Thread.sleep call, after "local" is set
    private static final String TARGET = "public class Target {\n"
            + "    static int twice(int x) {\n"
            + "        return 2 * x;\n"
            + "    }\n"
            + "    public static void main(String[] args) throws Exception {\n"
            + "        for (int i = 0; ; i++) { int local = 42;\n"
            + "            Thread.sleep(20);\n"
            + "        }\n"
            + "    }\n"
            + "}\n";

    @TempDir
    static File dir;

    static Process target;
    static VirtualMachine vm;
    static Types session;
    static CapturingPanel panel;
    /**
     * The engine handed to the main frame's listener, compared with the session in the first test.
     */
    static DocumentSink handedOver;

    /** The panel, with the value of a method call kept for the test. */
    static class CapturingPanel extends BrowserPanel {
        /**
         * Written by chooseTree on the Swing thread and polled by the method-call test.
         */
        volatile Named shown;

        /**
         * Keeps the item instead of presenting it and returns a one-node tree holding it.
         */
        public JTree chooseTree(Named item, String expression, boolean hasExpression, boolean browsable,
                Component parent, String title) {
            shown = item;
            return new JTree(new DefaultTreeModel(new DefaultMutableTreeNode(item)));
        }
    }

    @BeforeAll
    static void startSession() throws Exception {
        File source = new File(dir, "Target.java");
        Files.writeString(source.toPath(), TARGET);
        // -g writes the local variable tables, which JDI needs to read the variable "local" by
        // name.
        assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", source.getPath()));
        // suspend=y holds the target until a debugger attaches, and port 0 lets the agent pick a
        // free port, which it announces in its first line of output; merging standard error makes
        // sure that line is read whichever stream it uses.
        target = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=127.0.0.1:0", "-cp", dir.getPath(),
                "Target").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(target.getInputStream())).readLine();
        String port = line.substring(line.lastIndexOf(':') + 1).trim();
        AttachingConnector connector = null;
        // Takes the socket connector; if none is found, connector stays null and defaultArguments
        // throws.
        for (AttachingConnector c : Bootstrap.virtualMachineManager().attachingConnectors()) {
            if (c.transport().name().equals("dt_socket")) {
                connector = c;
            }
        }
        Map<String, Connector.Argument> args = connector.defaultArguments();
        args.get("hostname").setValue("127.0.0.1");
        args.get("port").setValue(port);
        vm = connector.attach(args);
        onEdt(() -> {
            // The main frame is created once per JVM and reused if another test class already made
            // it.
            if (MainFrame.getInstance() == null) {
                new MainFrame(null, false, 0, 0, 0, "", "", null);
            }
            panel = new CapturingPanel();
            // a graph hands its task over before the session it starts has registered
            MainFrame.getInstance().addListener(engine -> handedOver = engine);
            session = new Types(vm, panel);
            return null;
        });
    }

    @AfterAll
    static void endSession() throws Exception {
        onEdt(() -> {
            // After this call and the target's end, the panel must have no editor left and the
            // frame no engine.
            session.isActive();
            return null;
        });
        target.destroy();
        assertNull(panel.getEditor());
        assertNull(MainFrame.getInstance().getEngine());
    }

    /**
     * A lambda cannot assign locals, so the result and a thrown Exception pass through one-element
     * arrays; the Exception is rethrown on the test thread. An Error such as a failed assertion is
     * not caught here and comes out of invokeAndWait wrapped in InvocationTargetException.
     */
    static <T> T onEdt(Callable<T> job) throws Exception {
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = job.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        return (T) result[0];
    }

    /** Waits (the panel's timer polls the session meanwhile) until the check gives a value. */
    static <T> T waitFor(Callable<T> check) throws Exception {
        // 300 tries 50 ms apart give the session about 15 seconds.
        for (int i = 0; i < 300; i++) {
            T value = onEdt(check);
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        // fail throws, so the return is only there for the compiler.
        fail("timed out");
        return null;
    }

    /**
     * Collects the user objects of the tree breadth-first, the root first.
     */
    static List<Object> userObjects(JTree tree) {
        List<Object> objects = new ArrayList<>();
        Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            objects.add(((DefaultMutableTreeNode) e.nextElement()).getUserObject());
        }
        return objects;
    }

    /**
     * Static and synchronized, so two callers cannot both ask for the stop.
     */
    static synchronized void stopAtBreakpoint() throws Exception {
        // The line can be given only once Target is loaded in the target JVM.
        waitFor(() -> vm.classesByName("Target").isEmpty() ? null : Boolean.TRUE);
        // A row in the list view means an earlier call already stopped the target, so the tests
        // work in any order.
        if (onEdt(() -> panel.getListView().getModel().getSize()) > 0) {
            return;
        }
        onEdt(() -> {
            classfile.ImportSet classes = new classfile.ImportSet();
            classes.names.add(new classfile.ImportItem("Target"));
            List<Integer> lines = List.of(6);
            // Hands the class name, the line list and an import set naming Target to the session;
            // the panel's list view gets a row once the target stops there.
            session.showChildren("Target", () -> lines, classes, lines);
            return null;
        });
        waitFor(() -> panel.getListView().getModel().getSize() > 0 ? Boolean.TRUE : null);
    }

    @Test
    void sessionListsThreadsStopsAtBreakpointAndReadsLocal() throws Exception {
        // Thread rows are ListItems whose value is a ThreadReference; wait until the main thread
        // is listed.
        ThreadReference main = waitFor(() -> {
            for (Object o : userObjects(panel.getTreeView())) {
                if (o instanceof ListItem && ((ThreadReference) ((ListItem) o).value).name().equals("main")) {
                    return (ThreadReference) ((ListItem) o).value;
                }
            }
            return null;
        });
        assertNotNull(main);
        assertSame(session, MainFrame.getInstance().getEngine());
        assertSame(session, handedOver);
        stopAtBreakpoint();
        // Locals show in the edit tree as LocalNodes; the loop sets local to 42 before sleeping.
        LocalNode local = waitFor(() -> {
            for (Object o : userObjects(panel.getEditTreeView())) {
                if (o instanceof LocalNode && ((LocalNode) o).getText().equals("local")) {
                    return (LocalNode) o;
                }
            }
            return null;
        });
        assertEquals(42, ((IntegerValue) local.value).value());
        // The main thread stays suspended while its locals are read.
        assertTrue(main.isSuspended());
    }

    @Test
    void wrappersReadANullElementAndFindNoConcreteMethodOnAnInterface() throws Exception {
        waitFor(() -> vm.classesByName("java.lang.String[]").isEmpty() ? null : Boolean.TRUE);
        ArrayType strings = (ArrayType) vm.classesByName("java.lang.String[]").get(0);
        // A new String[1] holds null, and getArrayElement gives null for it.
        assertNull(new JdiValue(strings.newInstance(1)).getArrayElement(null, 0));
        // Runnable.run is abstract, so no concrete method is found.
        assertNull(new TypeWrapper(vm.classesByName("java.lang.Runnable").get(0)).findConcreteMethod(null, "run", "void", null));
        assertEquals("", new ListItem("thread").toString());
    }

    @Test
    void closingTheIndexDialogGivesNoIndex() throws Exception {
        // -2 marks "no answer yet", since -1 is the expected answer for a closed dialog.
        int[] chosen = {-2};
        // Queued with invokeLater so the test thread stays free to find and close the dialog while
        // askNumber runs.
        SwingUtilities.invokeLater(() -> chosen[0] = NumberInputDialog.askNumber(MainFrame.getInstance(), 3));
        Window dialog = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof NumberInputDialog && w.isShowing()) {
                    return w;
                }
            }
            return null;
        });
        onEdt(() -> {
            // WINDOW_CLOSING is the event the window's close button sends.
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        assertEquals(-1, (int) waitFor(() -> chosen[0] != -2 ? chosen[0] : null));
    }

    @Test
    void attachWithoutItsConnectorIsRefused() {
        // No connector has the name "none", so the constructor throws DebugException.
        assertThrows(DebugException.class, () -> new Types("none", "127.0.0.1:1", panel));
    }

    @Test
    void methodInvokedInTargetReturnsItsValue() throws Exception {
        stopAtBreakpoint();
        // a call needs the other threads suspended (the panel's Suspend command, whose name is hidden)
        ThreadReference stopped = onEdt(() -> (ThreadReference) session.getListPanel());
        // Only threads with a suspend count of zero are suspended, so no thread gets an extra
        // count.
        for (ThreadReference t : vm.allThreads()) {
            if (!t.equals(stopped) && t.suspendCount() == 0) {
                t.suspend();
            }
        }
        ReferenceType type = (ReferenceType) vm.classesByName("Target").get(0);
        Method twice = (Method) type.methodsByName("twice").get(0);
        // Run with invokeLater because the call waits for the target; the result reaches
        // panel.shown through chooseTree.
        SwingUtilities.invokeLater(() -> session.executeAction(new MethodInfo(twice, true, type, "Target"),
                new String[] { "21" }, type, true, false, "twice", panel, ""));
        Named result = waitFor(() -> panel.shown);
        // twice(21) returns 2 * 21 = 42 from the target JVM.
        assertEquals(42, ((IntegerValue) ((Item) result).value).value());
    }
}
