/*
 * Swing panel for one debugging session, bound to a session object (DocumentSink) through
 * setEditor. Until setEditor gets a non-null editor, the command buttons and variable tree stay
 * disabled and most handlers return early. Once bound, the panel becomes the static current panel,
 * starts a polling timer and installs the session's cell editors; setEditor(null) reverses this
 * and empties every view. User actions (buttons, thread selection, tree expansion, breakpoint and
 * expression fields) are passed to the editor, which calls back through the public methods to fill
 * trees, rows and windows. Indexed helpers count named trees first and then value windows, so both
 * can be walked as one range.
 */
package app.browser.panel;

import app.core.Callback;
import app.core.ContextListener;
import app.core.DebugException;
import app.core.DocumentSink;
import app.core.Types;
import app.ui.DialogUtils;
import app.ui.MainFrame;
import app.ui.TreeHandler;

import classfile.ImportItem;
import classfile.ImportSet;

import external.viewer.DebugContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The debugger panel that hosts a session: the thread tree, the stack frames, the variables
 * of the selected frame, the watch rows, the named trees and the session's commands.
 */
public class BrowserPanel extends JPanel implements NodeProvider, ActionListener,
        TreeSelectionListener, ListSelectionListener, TreeExpansionListener {

    // the session's commands; their names, which the session compares, are hidden
    private static final String[] COMMANDS = { "Step over", "Step into", "Step out", "Resume", "Suspend",
            "Run to cursor" };

    /**
     * The panel that most recently received a non-null editor; dockAt uses it, and it is cleared
     * only when that same panel loses its editor.
     */
    private static BrowserPanel current;

    /**
     * Null when no session is attached; nearly every handler checks it first and does nothing
     * while it is null.
     */
    private DocumentSink editor;
    private final JTree threadTree;
    private final JList frameList;
    private final JTree variableTree;
    private final RowTable rowTable;
    private final InputValidator treeTable;
    private final DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    private final PopupListener popupListener;
    /**
     * Holds only the step and resume command buttons, which setAllEnabled toggles; the End,
     * Breakpoint and Evaluate buttons are not in this list and stay enabled.
     */
    private final ArrayList buttons = new ArrayList();
    private final JTextField breakpointField = new JTextField(16);
    private final CompactWidthPanel expressionField;
    private final Timer timer;
    /**
     * Windows registered through registerDialog; windowListener removes each one once it is
     * closed, so hideDialogs only reaches windows that are still open.
     */
    private final ArrayList dialogs = new ArrayList();
    /**
     * Backing lists returned directly by getUserTags and getExclusionFilters, so callers change
     * them in place.
     */
    private final ArrayList userTags = new ArrayList();
    private final ArrayList exclusionFilters = new ArrayList();
    /**
     * While true, thread and frame selections are not passed to the editor.
     */
    private boolean readOnly;
    /**
     * While true, expansions in the variable tree are not reported to the editor.
     */
    private boolean suppressed;

    private final WindowListener windowListener = new WindowAdapter() {
        public void windowClosed(WindowEvent e) {
            dialogs.remove(e.getWindow());
        }
    };

    public BrowserPanel() {
        super(new BorderLayout());
        popupListener = new PopupListener(this);

        JPanel commands = new JPanel();
        // Each command button gets a QuickClickButtonModel and an empty action command, so
        // actionPerformed takes its final branch and passes an empty command to showValue.
        for (int i = 0; i < COMMANDS.length; i++) {
            JButton button = new JButton(COMMANDS[i]);
            button.setModel(new QuickClickButtonModel(this));
            button.setActionCommand("");
            button.addActionListener(this);
            commands.add(button);
            buttons.add(button);
        }
        addButton(commands, "End", "End");
        commands.add(breakpointField);
        addButton(commands, "Breakpoint", "Breakpoint");
        expressionField = new CompactWidthPanel(this);
        commands.add(expressionField);
        addButton(commands, "Evaluate", "Evaluate");
        add(commands, BorderLayout.NORTH);

        // Both trees hide their empty root and show root handles, so top-level nodes look like
        // roots.
        threadTree = new NonScrollingTree(this, new DefaultTreeModel(new DefaultMutableTreeNode()));
        threadTree.setRootVisible(false);
        threadTree.setShowsRootHandles(true);
        threadTree.addTreeSelectionListener(this);

        frameList = new JList(new DefaultListModel());
        frameList.addListSelectionListener(this);

        // The variable tree shares one renderer with the scroll viewport and the value windows,
        // and it is editable so the session can install its own cell editor in setEditor.
        variableTree = new NonScrollingPathTree(this, new DefaultTreeModel(new DefaultMutableTreeNode()));
        variableTree.setRootVisible(false);
        variableTree.setShowsRootHandles(true);
        variableTree.setEditable(true);
        variableTree.setCellRenderer(renderer);
        variableTree.addTreeExpansionListener(this);
        variableTree.addMouseListener(new TreeClickHandler(this));
        JScrollPane variables = new JScrollPane();
        variables.setViewport(new TreeBackgroundViewport(renderer));
        variables.setViewportView(variableTree);

        rowTable = new RowTable(this, popupListener);
        JScrollPane rows = new JScrollPane();
        rows.setViewport(new InitialWidthViewport(this));
        rows.setViewportView(rowTable);
        treeTable = new InputValidator(this, renderer, new ObjectCellEditor(), popupListener);

        JTabbedPane watches = new JTabbedPane();
        watches.addTab("Watch", rows);
        watches.addTab("Trees", new JScrollPane(treeTable));

        JScrollPane threads = new JScrollPane(threadTree);
        threads.setPreferredSize(new Dimension(250, 250));
        variables.setPreferredSize(new Dimension(500, 300));
        watches.setPreferredSize(new Dimension(500, 200));
        JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, threads, new JScrollPane(frameList));
        JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, variables, watches);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right), BorderLayout.CENTER);

        // Polls the editor every run and sets the timer's delay from its grid row count, clamped
        // to 10..200 ms: 0 gives 10, 50 gives 50, 1000 gives 200.
        timer = new Timer(200, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (editor != null) {
                    int next = editor.getGridRowCount();
                    timer.setDelay(Math.max(10, Math.min(next, 200)));
                }
            }
        });
        // Starts disabled; setEditor(null) disables again when a session ends.
        setAllEnabled(false);
    }

    private void addButton(JPanel commands, String label, String command) {
        JButton button = new JButton(label);
        button.setActionCommand(command);
        button.addActionListener(this);
        commands.add(button);
    }

    /**
     * Opens a window with a new panel and attaches a session to the VM at the address
     * the user gives.
     */
    public static void startSession(Component parent) {
        // A null result means the dialog was cancelled, so no window is opened.
        String address = JOptionPane.showInputDialog(parent, "Address of the VM to debug (host:port)");
        if (address == null) {
            return;
        }
        final BrowserPanel panel = new BrowserPanel();
        JFrame frame = new JFrame("Debugger");
        frame.getContentPane().add(panel);
        frame.setSize(900, 600);
        frame.setLocationRelativeTo(parent);
        // On closing, the window calls isActive on the bound editor, the same call the End button
        // makes.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (panel.editor != null) {
                    panel.editor.isActive();
                }
            }
        });
        frame.setVisible(true);
        try {
            // The Types constructor gets the panel as its target; if it throws DebugException the
            // window stays open and the message is shown in an error dialog.
            new Types(Types.getDefaultShell(), address, panel);
        } catch (DebugException e) {
            DialogUtils.showError(frame, e.getMessage());
        }
    }

    /** Shows a value path that was dropped outside every window in an expression window. */
    public static void dockAt(String path, Point point) {
        // Does nothing unless some panel currently has a session; the drop point is passed on but
        // openNamedTreeAt does not use it.
        if (current != null && current.editor != null) {
            current.openNamedTreeAt(path, current, point);
        }
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Without a session every button is inert, including End.
        if (editor == null) {
            return;
        }
        if (command.equals("End")) {
            editor.isActive();
        } else if (command.equals("Breakpoint")) {
            setBreakpoint(breakpointField.getText().trim());
        } else if (command.equals("Evaluate")) {
            String text = expressionField.getEditorText().trim();
            if (text.length() > 0) {
                openNamedTree(text, this);
            }
        } else {
            // Any other command (the step and resume buttons) goes to showValue with the thread or
            // group selected in the thread tree, which may be null.
            editor.showValue(command, getSelectedObject(), this, 0, 500, 0);
        }
    }

    // "pkg.Class:line" sets a line breakpoint in the class (lines counted from 1)
    private void setBreakpoint(String text) {
        // Uses the last colon, so only the text after it is parsed as the line; without a colon
        // the input is ignored silently.
        int colon = text.lastIndexOf(':');
        if (colon < 0) {
            return;
        }
        final List lines = new ArrayList();
        try {
            // The typed line is 1-based and stored 0-based: "pkg.Class:12" stores 11. A
            // non-numeric line shows an error and sends nothing.
            lines.add(new Integer(Integer.parseInt(text.substring(colon + 1).trim()) - 1));
        } catch (NumberFormatException e) {
            DialogUtils.showError(this, "Not a line number: " + text.substring(colon + 1));
            return;
        }
        String className = text.substring(0, colon).trim();
        int dot = className.lastIndexOf('.');
        ImportSet classes = new ImportSet();
        // Splits at the last dot: "pkg.Class" gives package "pkg" and item "Class"; with no dot
        // the package is null and substring(0) keeps the whole name.
        classes.name = dot < 0 ? null : className.substring(0, dot);
        classes.names.add(new ImportItem(className.substring(dot + 1)));
        // The callback hands back the same one-element line list that is also passed as the last
        // argument.
        editor.showChildren(className, new Callback() {
            public List getChildren() {
                return lines;
            }
        }, classes, lines);
    }

    public void valueChanged(TreeSelectionEvent e) {
        // Only a selection that resolves to a thread or group object reaches the editor; selecting
        // another kind of node sends nothing.
        if (!readOnly && editor != null && getSelectedObject() != null) {
            editor.showValue("", getSelectedObject(), this, 0, 500, 0);
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        // Ignores events fired while the selection is still being adjusted, so one user change
        // makes one call.
        if (!readOnly && editor != null && !e.getValueIsAdjusting()) {
            editor.getVisibleRowCount();
        }
    }

    public void treeExpanded(TreeExpansionEvent e) {
        // Expansions that happen while the session itself fills the tree are ignored because
        // suppressed is set around that work.
        if (!suppressed && editor != null) {
            editor.selectPath(variableTree, e.getPath());
        }
    }

    public void treeCollapsed(TreeExpansionEvent e) {
    }

    // NodeProvider

    public DocumentSink getHandler() {
        return editor;
    }

    public boolean isEditable() {
        return editor != null;
    }

    // the session's views

    public void setEditor(DocumentSink editor) {
        // A non-null editor binds the session; null tears down every view so no stale thread,
        // frame or variable stays visible.
        this.editor = editor;
        if (editor != null) {
            current = this;
            if (MainFrame.getInstance() != null) {
                MainFrame.getInstance().register(editor);
            }
            // The variable, watch and named-tree editors all come from the same editor, so they
            // must be replaced whenever the session changes.
            variableTree.setCellEditor(editor.createEditor(variableTree));
            rowTable.setEditorFactory(editor);
            treeTable.setEditorFactory(editor);
            timer.start();
        } else {
            timer.stop();
            // Clears the static current panel only if it still points here, so a later session's
            // panel stays current.
            if (current == this) {
                current = null;
            }
            MainFrame.closeDocument();
            ValueViewerFrame.freezeAll();
            rowTable.setEditorFactory(null);
            rowTable.clearTreeContents();
            treeTable.notifyListeners();
            ((DefaultMutableTreeNode) threadTree.getModel().getRoot()).removeAllChildren();
            ((DefaultTreeModel) threadTree.getModel()).reload();
            ((DefaultListModel) frameList.getModel()).clear();
            ((DefaultMutableTreeNode) variableTree.getModel().getRoot()).removeAllChildren();
            ((DefaultTreeModel) variableTree.getModel()).reload();
            // The thread and variable roots stay in place; only their children are removed, and
            // reload makes the trees show the empty roots.
            setAllEnabled(false);
        }
    }

    public DocumentSink getEditor() {
        return editor;
    }

    public JTree getTreeView() {
        return threadTree;
    }

    public JTree getEditTreeView() {
        return variableTree;
    }

    public JList getListView() {
        return frameList;
    }

    /** The thread or thread group selected in the thread tree. */
    public Object getSelectedObject() {
        // Returns null when nothing is selected or the node holds neither a ListItem nor a
        // ThreadGroupItem.
        TreePath path = threadTree.getSelectionPath();
        if (path == null) {
            return null;
        }
        Object item = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (item instanceof ListItem) {
            return ((ListItem) item).value;
        }
        return item instanceof ThreadGroupItem ? ((ThreadGroupItem) item).value : null;
    }

    public void selectNode(DefaultMutableTreeNode node) {
        if (node != null) {
            threadTree.setSelectionPath(new TreePath(node.getPath()));
        }
    }

    /**
     * The variable tree is toggled too, so it cannot be edited while no session is attached.
     */
    public void setAllEnabled(boolean enabled) {
        for (int i = 0; i < buttons.size(); i++) {
            ((JButton) buttons.get(i)).setEnabled(enabled);
        }
        variableTree.setEnabled(enabled);
    }

    /** Suppresses the expansion events while the session fills the variables tree. */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
        if (!suppressed) {
            // Expands the hidden root when suppression ends, so the top-level variables filled in
            // meanwhile become visible.
            variableTree.expandPath(new TreePath(variableTree.getModel().getRoot()));
        }
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void updateDirty() {
        repaintAll();
    }

    public void repaintAll() {
        threadTree.repaint();
        frameList.repaint();
        variableTree.repaint();
        rowTable.repaint();
        treeTable.repaint();
        ValueViewerFrame.repaintFramed();
    }

    public void refreshRows() {
        ((TreeContext) rowTable.getModel()).refresh();
        ((TreeContext) treeTable.getModel()).refresh();
    }

    /** Class filters that a step does not stop in. */
    public Collection getUserTags() {
        return userTags;
    }

    /** Class filters whose loading is not reported. */
    public List getExclusionFilters() {
        return exclusionFilters;
    }

    // watch rows

    public int getVisibleRowCount() {
        // The watch model always keeps one blank row for new input, so this is one less than the
        // table's row count.
        return ((RowTableModel) rowTable.getModel()).getNamedCount();
    }

    public String getRowName(int row) {
        return ((TreeContext) rowTable.getModel()).getRowName(row);
    }

    public JTree getTreeAt(int row) {
        return (JTree) rowTable.getModel().getValueAt(row, 1);
    }

    public void refreshRow(int row) {
        ((TreeContext) rowTable.getModel()).fireTableRowsUpdated(row, row);
    }

    // expression windows

    public int getListCount() {
        return ValueViewerFrame.getDialogCount();
    }

    public String getNameAt(int i) {
        return ValueViewerFrame.getDialogTitle(i);
    }

    public JTree getListTreeAt(int i) {
        return ValueViewerFrame.getDialogTree(i);
    }

    public void applyContext(int i, DebugContext context, boolean changed) {
        ValueViewerFrame.refreshAndToggle(i, context, changed);
    }

    public void applyName(int i, String message) {
        ValueViewerFrame.setDialogMessage(i, message);
    }

    // named trees, then value windows

    public int getTotalCount() {
        // Named trees come first and value windows after them in one index range.
        return treeTable.getRowCount() + ValueViewerFrame.getFramedCount();
    }

    public JTree getTreeForRow(int i) {
        int named = treeTable.getRowCount();
        // With 3 named trees, index 2 is the last named tree and index 4 is value window 1.
        return i < named ? (JTree) treeTable.getModel().getValueAt(i, 0) : ValueViewerFrame.getFramedTree(i - named);
    }

    public void applyContextAt(int i, DebugContext context) {
        int named = treeTable.getRowCount();
        // Only value windows get refreshed here; indices of named trees are ignored.
        if (i >= named) {
            ValueViewerFrame.refreshFramed(i - named, context);
        }
    }

    public Object getObjectForRow(int i) {
        return ((DefaultMutableTreeNode) getTreeForRow(i).getModel().getRoot()).getUserObject();
    }

    /** The value registered under a name (a named tree or a value window). */
    public Object lookupObject(String name) {
        return HistoryStore.getInstance().lookup(name);
    }

    /** A named tree or value window was closed: its value may be collected again. */
    public void applyValue(Object item) {
        if (editor != null) {
            editor.select(item);
        }
    }

    // dialogs and windows

    private Window windowOf(Component parent) {
        // Without a parent the panel's own window or dialog becomes the owner.
        return DialogUtils.getWindowOrDialog(parent != null ? parent : this);
    }

    /**
     * Shows a value: in a new named tree when no title is given, else in a value window.
     * @return the tree to fill, or null if the user cancelled
     */
    public JTree chooseTree(Named item, String expression, boolean hasExpression, boolean browsable,
            Component parent, String title) {
        // A null title puts the value into a new row of the named-tree table instead of a window.
        if (title == null) {
            return treeTable.addTree(expression, false, item, parent);
        }
        Window owner = windowOf(parent);
        // The owner's type picks the Dialog or Frame constructor, so the window stays above
        // whichever window the user acted from.
        ValueViewerFrame viewer = owner instanceof Dialog
                ? new ValueViewerFrame((Dialog) owner, this, renderer, popupListener, item, title)
                : new ValueViewerFrame((Frame) owner, this, renderer, popupListener, item, title);
        viewer.setVisible(true);
        return viewer.getTree();
    }

    /** Evaluates an expression in a window of its own, again at every stop. */
    public void openNamedTree(String expression, Component parent) {
        Window owner = windowOf(parent);
        ValueViewerFrame viewer = owner instanceof Dialog
                ? new ValueViewerFrame((Dialog) owner, this, renderer, popupListener, expression)
                : new ValueViewerFrame((Frame) owner, this, renderer, popupListener, expression);
        viewer.setVisible(true);
        if (editor != null) {
            // Takes the index of the window just made visible as the count minus one, which the
            // message and the listener below both depend on.
            final int index = ValueViewerFrame.getDialogCount() - 1;
            Object result = editor.findNode(viewer.getTree(), expression, true);
            // A String result is shown as the window's message and no listener is added; any other
            // result registers a listener that refreshes this window with each new context.
            if (result instanceof String) {
                applyName(index, (String) result);
            } else {
                editor.addListener(new ContextListener() {
                    public void onContext(DebugContext context) {
                        applyContext(index, context, true);
                    }
                });
            }
        }
    }

    public void openNamedTreeAt(String expression, Component parent, Object position) {
        openNamedTree(expression, parent);
    }

    public boolean openInputDialog(String typeName, String componentTypeName, DropAcceptor setter,
            String displayName, Component parent) {
        Window owner = windowOf(parent);
        ChoiceDialog dialog = owner instanceof JDialog
                ? new ChoiceDialog((JDialog) owner, typeName, componentTypeName, setter, displayName)
                : new ChoiceDialog((JFrame) owner, typeName, componentTypeName, setter, displayName);
        return dialog.showDialog(parent);
    }

    public void openListDialog(List items, int mode, ChoiceResolver resolver, Object context, String subject,
            Component parent, String cacheKey) {
        Window owner = windowOf(parent);
        ItemChooserDialog dialog = owner instanceof JDialog
                ? new ItemChooserDialog((JDialog) owner, new ArrayList(items), mode, resolver, context, cacheKey,
                        subject, this)
                : new ItemChooserDialog((JFrame) owner, new ArrayList(items), mode, resolver, context, cacheKey,
                        subject, this);
        dialog.showCentered(parent);
    }

    public void openTypeEditor(DebugCallback handler, Object type, String name, Component parent) {
        Window owner = windowOf(parent);
        ValueEditDialog dialog = owner instanceof JDialog
                ? new ValueEditDialog((JDialog) owner, handler, type, name, this)
                : new ValueEditDialog((JFrame) owner, handler, type, name, this);
        dialog.showRelativeTo(parent);
    }

    public void registerDialog(Window dialog) {
        // Windows added here are hidden together by hideDialogs; they must also carry
        // getWindowListener so they leave the list when closed.
        dialogs.add(dialog);
    }

    public WindowListener getWindowListener() {
        return windowListener;
    }

    public void hideDialogs() {
        for (int i = 0; i < dialogs.size(); i++) {
            ((Window) dialogs.get(i)).setVisible(false);
        }
    }

    /** Drops the named trees. */
    public void confirmDiscard(Component parent) {
        treeTable.notifyListeners();
    }

    public void recordName(String expression) {
        expressionField.setSelectedItem(expression);
        expressionField.commitEditorText();
    }

    public void expressionFinished(String expression) {
        recordName(expression);
    }

    public void invocationFinished() {
        updateDirty();
    }

    // used by the panel's helpers

    static DocumentSink getEditorOf(BrowserPanel panel) {
        return panel.editor;
    }

    static RowTable getTableOf(BrowserPanel panel) {
        return panel.rowTable;
    }

    static boolean isEditorBusyOf(BrowserPanel panel) {
        // True only with a session attached and when the editor's getEditTreeMouseListener returns
        // true.
        return panel.editor != null && panel.editor.getEditTreeMouseListener();
    }

    static void showMenuOf(BrowserPanel panel, JTree tree, int x, int y, boolean local, boolean object) {
        // Does nothing without a session or when the point is not over a row of the tree.
        TreePath path = tree.getPathForLocation(x, y);
        if (panel.editor == null || path == null) {
            return;
        }
        Object item = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        TreeHandler menu = panel.editor.getItem(item, local, object, true);
        if (menu != null) {
            // The clicked path is stored on the menu before it is shown, so its actions know which
            // node they were opened on.
            menu.pendingSource = path;
            menu.show(tree, x, y);
        }
    }

    static String getBlankTextOf(BrowserPanel panel) {
        return "";
    }

    static Collection getUserTagsOf(BrowserPanel panel) {
        return panel.userTags;
    }

    static Collection getSystemTagsOf(BrowserPanel panel) {
        return panel.exclusionFilters;
    }

    /**
     * Joins the tags with ", " and no trailing separator: tags a, b, c give "a, b, c"; an empty
     * collection gives "".
     */
    static String formatTags(Collection tags) {
        StringBuffer text = new StringBuffer();
        for (Iterator it = tags.iterator(); it.hasNext();) {
            text.append(it.next());
            if (it.hasNext()) {
                text.append(", ");
            }
        }
        return text.toString();
    }
}
