package app.graph;

import app.ui.ActionMenuItem;
import app.ui.ButtonBase;
import app.ui.Changeable;
import app.ui.CheckBox2;
import app.ui.Document2;
import app.ui.DocumentWindow;
import app.ui.FileEntry;
import app.ui.InternalFrameBase;
import app.ui.MainFrame;
import app.ui.OpenListener2;
import app.ui.ProcessLauncher;
import app.ui.Refreshable;
import app.ui.ToolbarButton;
import app.ui.UiUtils;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.ScrolledLayoutCanvas;
import flgl.graph.Edge;
import flgl.graph.Node;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class GraphEditor extends InternalFrameBase implements ActionListener,
	DropTargetListener, LayoutDoubleClickObserver, LayoutSelectionObserver,
	Layout.PopupObserver, Changeable, Refreshable {
    private Layout layout = new Layout();
    private ScrolledLayoutCanvas canvas;
    private JSplitPane mainSplit;
    private JSplitPane splitPane;
    private JTabbedPane mainTabs;
    private JPanel leftPanel;
    private JScrollPane scrollPane;
    private ToolbarButton exportAction;
    private ToolbarButton actionOne;
    private ToolbarButton actionFour;
    private ActionMenuItem aboutItem;
    private Node currentNode;
    private HashMap cache = new HashMap();
    private static NodeStyle[] nodeStyles;
    private static EdgeStyle[] edgeStyles;
    private static int idCounter;
    private static TexturePaint hatchPaintB;
    private static TexturePaint dotTexture;
    private static int[] defaultStyles = new int[] { 2 };
    private static Rectangle2D.Double boundsRect;
    private static Line2D.Double guideLine;
    private int lastHitX = -1;
    private int lastHitY = -1;
    private ArrayList listeners;
    private JComboBox comboBox;
    private JList nodeList;
    private JList edgeList;
    private JLabel infoLabel2;
    private static int ALIGN_LEFT;
    private static int ALIGN_CENTER;
    private static int ALIGN_RIGHT;
    private static Border border;
    private int auxFlags = 11;
    private int colorFlags;
    private int modeIndex = 0;
    private static HashMap cache2;
    private static SharedTabPanel iconSet;
    private boolean dirty;
    private ButtonBase helpButton;
    private String lastError;
    private Document2 currentDoc;
    private File sourceFile = null;
    private String pattern = decodeString("");
    private CheckBox2 actionNew;
    private CheckBox2 actionOpen;
    private CheckBox2 actionExport;
    private JTextField searchField;
    private static final int MASK_2 = 2;
    private static final int MASK_4 = 4;
    private static final int DEFAULT_INDENT = 8;
    private static final int MASK_262144 = 262144;
    private static final int MASK_983040 = 983040;
    private static final int FLAG_SIGN_BIT = (1 << 31);
    private static final int FLAG_TWO = 2;
    private static final int FLAG_FOUR = 4;
    private static final int FLAG_EIGHT = 8;
    private static final int FLAG_SIXTEEN = 16;
    private static final int FLAG_CHECKED = 32;
    private static final int FLAG_SIXTYFOUR = 64;
    private static final int FLAG_128 = 128;
    private static final int FLAG_512 = 512;
    private static final int FLAG_NONE = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_EDIT = 2;
    private static final int DOC_NEW = 1;
    private static final int DOC_OPEN = 2;
    private static final int DOC_SAVE = 4;
    private static final int DOC_EXPORT = 8;
    private static final int DOC_PRINT = 16;
    private static final int DOC_CLOSE = 32;
    private static final int DOC_RECENT = 64;


    @Override
    protected void activate() {
	super.activate();
	MainFrame.getInstance().closeCurrentTab();
	moveToMainTabs(scrollPane, decodeString(""), decodeString(""));
	iconSet.register(leftPanel);
    }

    private static SharedTabPanel sharedTabs() {
	if (iconSet != null) {
	    return iconSet;
	}
	iconSet = new SharedTabPanel();

	UiUtils.addRefreshable(new RefreshTask());
	return iconSet;
    }

    private void moveToSharedTab(JComponent component,
	    SharedTabPanel sharedTabs, String name, String beforeName) {
	if (mainTabs.indexOfComponent(component) < 0) {
	    return;
	}

	mainTabs.remove(component);
	JTabbedPane tabs = MainFrame.getInstance().getTabbedPane();
	if (tabs.indexOfComponent(sharedTabs) < 0) {
	    Component selected = tabs.getSelectedComponent();
	    int insertIndex = (beforeName == null ? 0 : tabs
		    .indexOfTab(beforeName) + 1);
	    tabs.insertTab(name, null, sharedTabs, null, insertIndex);
	    if (selected != null) {
		tabs.setSelectedComponent(selected);
	    }
	}
	sharedTabs.attach(component);
    }

    private void moveToMainTabs(JComponent component, String name,
	    String beforeName) {
	if (mainTabs.indexOfComponent(component) < 0) {
	    return;
	}

	mainTabs.remove(component);
	JTabbedPane tabs = MainFrame.getInstance().getTabbedPane();
	Component selected = tabs.getSelectedComponent();
	int index = (beforeName == null ? 0 : tabs.indexOfTab(beforeName) + 1);
	tabs.insertTab(name, null, component, null, index);
	if (selected != null) {
	    tabs.setSelectedComponent(selected);
	}
    }

    private void restoreHiddenTab() {
	int index = mainTabs.indexOfTab(decodeString(""));
	if (index < 0) {
	    return;
	}

	Component tab = mainTabs.getComponentAt(index);
	mainTabs.remove(tab);
	JTabbedPane hostTabs = MainFrame.getInstance().getTabbedPane();
	hostTabs.addTab(decodeString(""), tab);
	if (MainFrame.getInstance().getSettings().getVisibleCount() > 0) {
	    hostTabs.setSelectedComponent(tab);
	}
    }

    @Override
    protected void deactivate() {
	super.deactivate();
	MainFrame.getInstance().openNewTab();
	if (!dirty) {
	    restoreMainTab(scrollPane, decodeString(""), decodeString(""));
	}
    }

    private void restoreMainTab(Component component, String name,
	    String beforeName) {
	if (mainTabs.indexOfComponent(component) >= 0) {
	    return;
	}

	JTabbedPane host = MainFrame.getInstance().getTabbedPane();
	Component selected = host.getSelectedComponent();
	if (selected == component) {
	    host.setSelectedIndex(0);
	}
	host.remove(component);
	int index = (beforeName == null ? 0 : mainTabs.indexOfTab(beforeName) + 1);
	mainTabs.insertTab(name, null, component, null, index);
	if (selected == component) {
	    mainTabs.setSelectedComponent(selected);
	} else if (selected != null) {
	    host.setSelectedComponent(selected);
	}
    }

    private void restoreSharedTab(Component component,
	    SharedTabPanel sharedTabs, String name, String beforeName) {
	if (mainTabs.indexOfComponent(component) >= 0) {
	    return;
	}

	sharedTabs.detach(component);

	JTabbedPane host = MainFrame.getInstance().getTabbedPane();
	Component selected = host.getSelectedComponent();
	if (sharedTabs.isShown()) {
	    if (selected == sharedTabs) {
		host.setSelectedIndex(0);
	    }
	    host.remove(sharedTabs);
	}
	int index = (beforeName == null ? 0 : mainTabs.indexOfTab(beforeName) + 1);
	mainTabs.insertTab(name, null, component, null, index);
	if (selected == sharedTabs) {
	    mainTabs.setSelectedComponent(component);
	} else if (selected != null) {
	    host.setSelectedComponent(selected);
	}
    }

    private void moveTabFromShared() {
	if (mainTabs.indexOfTab(decodeString("")) >= 0) {
	    return;
	}

	JTabbedPane host = MainFrame.getInstance().getTabbedPane();
	int index = host.indexOfTab(decodeString(""));
	if (index < 0) {
	    return;
	}

	Component tab = host.getComponentAt(index);
	Component selected = host.getSelectedComponent();
	if (selected == tab) {
	    host.setSelectedIndex(0);
	}
	host.remove(tab);
	mainTabs.addTab(decodeString(""), tab);
	if (selected == tab) {
	    mainTabs.setSelectedComponent(selected);
	}
    }

    @Override
    public void convertToInternal() {
	if (internalFrame != null) {
	    return;
	}

	splitPane.setRightComponent(null);
	mainSplit.setBottomComponent(canvas);
	if (helpButton != null) {
	    helpButton.setVisible(false);
	}
	super.convertToInternal();
	restoreHiddenTab();
    }

    @Override
    public void convertToExternal() {
	applyExternalMode(false);
    }

    public void applyExternalMode(boolean force) {
	if (!force && externalFrame != null) {
	    return;
	}
	mainSplit.setBottomComponent(splitPane);
	splitPane.setRightComponent(canvas);
	if (!force) {
	    dirty = true;
	    if (helpButton != null) {
		helpButton.setVisible(true);
	    }
	    super.convertToExternal();
	    if (helpButton != null) {
		helpButton.setSelected(UiUtils
			.getWindowFlag(externalFrame));
	    }
	    dirty = false;
	}

	Component selectedTab = MainFrame.getInstance().getTabbedPane()
		.getSelectedComponent();

	restoreSharedTab(leftPanel, sharedTabs(), decodeString(""), null);

	restoreMainTab(scrollPane, decodeString(""), decodeString(""));

	if (currentDoc.isPaused()) {
	    moveTabFromShared();
	}

	if (mainTabs.indexOfComponent(selectedTab) >= 0) {
	    mainTabs.setSelectedComponent(selectedTab);
	}

	splitPane.setDividerLocation(0.25);
    }

    private void syncFileTimes() {
	Iterator it = cache.values().iterator();

	while (it.hasNext()) {
	    ClassEntry entry = (ClassEntry) it.next();
	    if (entry.source != null
		    && entry.source.getName().endsWith(decodeString(""))
		    && entry.file != null) {
		long time = entry.source.lastModified();
		if (time > 0L) {
		    entry.file.setLastModified(time - 1L);
		}
	    }
	}
    }

    private void openFileSyncDialog(OpenListener2 listener) {
	HashMap nodeMap = new HashMap();
	Iterator values = cache.values().iterator();

	while (values.hasNext()) {
	    ClassEntry entry = (ClassEntry) values.next();
	    if (entry.source != null
		    && entry.source.getName().endsWith(decodeString(""))
		    && entry.file != null) {
		FileNode node = new FileNode();
		node.source = entry.source;
		nodeMap.put(entry.source, node);
	    }
	}

	Enumeration edges = layout.getGraph().getEdges();

	new HashMap();

	while (edges.hasMoreElements()) {
	    Edge edge = (Edge) edges.nextElement();
	    ClassEntry from = ((GraphNode) edge.getHead()).classEntry;
	    if (from == null) {
		continue;
	    }
	    ClassEntry to = ((GraphNode) edge.getTail()).classEntry;
	    if (to == null) {
		continue;
	    }
	    FileEntry fromFile = from.source;
	    if (fromFile == null) {
		continue;
	    }
	    FileNode fromNode = (FileNode) nodeMap.get(fromFile);
	    if (fromNode == null) {
		continue;
	    }
	    FileEntry toFile = to.source;
	    if (toFile == null) {
		continue;
	    }
	    FileNode toNode = (FileNode) nodeMap.get(toFile);
	    if (toNode == null) {
		continue;
	    }
	    fromNode.edges.put(toNode, "");
	}

	HashMap reachable = new HashMap();
	values = nodeMap.values().iterator();

	while (values.hasNext()) {
	    FileNode node = (FileNode) values.next();
	    if (node.visited) {
		continue;
	    }
	    reachable.put(node, "");
	    markReachable(node, reachable, node);
	}

	ArrayList filtered = new ArrayList(reachable.keySet());
	ArrayList documentFiles = new ArrayList(currentDoc.getFiles());

	for (int i = 0; i < documentFiles.size(); i++) {
	    File file = (File) documentFiles.get(i);
	    if (file.getName().endsWith(decodeString(""))
		    && !nodeMap.containsKey(file)) {
		FileNode node = new FileNode();
		node.source = file;
		filtered.add(node);
	    }
	}

	if (filtered.size() > 0) {
	    SyncDialog dialog = new SyncDialog(this, null);
	    dialog.files = filtered;
	    dialog.listener = listener;
	    dialog.document = currentDoc;
	    dialog.start(false, 0);
	}
    }

    // Marks nodes reachable from start and drops them from the map, except the root itself
    private static void markReachable(FileNode start, HashMap map, FileNode root) {
	start.visited = true;
	Iterator iterator = start.edges.keySet().iterator();

	while (iterator.hasNext()) {
	    FileNode adjacent = (FileNode) iterator.next();
	    if (adjacent == root) {
		continue;
	    }
	    map.remove(adjacent);
	    if (adjacent.visited) {
		continue;
	    }
	    markReachable(adjacent, map, root);
	}
    }

    @Override
    public void setOptionState(int i) {
	actionExport.setState((i == 1));
    }

    @Override
    public void setTitle(String string) {
	super.setTitle(string);
	if (currentDoc != null && aboutItem != null) {
	    aboutItem.setEnabled(!currentDoc.isActive());
	} else {
	    return;
	}

    }

    public Document2 getFileSet() {
	return currentDoc;
    }

    private void runOnSelectedFile(boolean flag1, boolean flag2,
	    OpenListener2 listener) {
	if (!ProcessLauncher.checkAbort(getContentPane())) {
	    return;
	}

	List entries = findEntries(flag1 ? 32768 : 16384);
	if (entries.size() == 0) {
	    if (flag1) {
		UiUtils
			.showError(
				getContentPane(),
				decodeString(""));
	    } else {
		UiUtils
			.showError(
				getContentPane(),
				decodeString(""));
	    }

	    return;
	}
	ClassEntry entry = null;
	if (entries.size() > 1) {
	    int selected = -1;
	    if (lastError != null) {
		for (int i = 0; i < entries.size(); i++) {
		    ClassEntry e = (ClassEntry) entries.get(i);
		    if (e.name.equals(lastError)) {
			selected = i;
			break;
		    }
		}
	    }
	    ChoiceDialog dialog = new ChoiceDialog(this, activeFrame,
		    getContentPane(), entries, selected, (flag1 ? decodeString("")
			    : decodeString("")),
		    (flag1 ? decodeString("")
			    : decodeString("")));

	    int selection = dialog.choose();

	    if (selection < 0) {
		return;
	    }
	    entry = (ClassEntry) entries.get(selection);
	} else {
	    entry = (ClassEntry) entries.get(0);
	}

	lastError = entry.name;
	if (flag2) {
	    DocumentWindow.exportDocument(entry.file.getAbsolutePath(),
		    entry.name,
		    3,
		    (actionNew.getState() ? 8 : 0)
			    | (actionOpen.getState() ? 32 : 0),
		    currentDoc, flag1, searchField
			    .getText(), getContentPane(), listener);
	} else {
	    DocumentWindow.runWithOptions(entry.file.getAbsolutePath(),
		    entry.name,
		    3,
		    (actionNew.getState() ? 8 : 0)
			    | (actionOpen.getState() ? 32 : 0),
		    currentDoc, flag1, searchField
			    .getText(), getContentPane(), listener);
	}
    }

    private List findEntries(int flags) {
	ArrayList result = new ArrayList();
	Iterator it = cache.values().iterator();

	while (it.hasNext()) {
	    ClassEntry entry = (ClassEntry) it.next();
	    if (entry.file == null || (entry.flags & flags) == 0) {
		continue;
	    }

	    result.add(entry);
	}
	Collections.sort(result);
	return result;
    }

    @Override
    protected StringBuffer getTitleText() {
	StringBuffer result = new StringBuffer();
	result.append("");
	if (isMinimizedPending()) {
	    result.append("");
	} else {
	    result.append((isMinimized() ? "" : ""));
	}
	result.append((externalFrame == null ? '0' : '1'));
	result
		.append(((internalFrame != null && internalFrame.isMaximum())
			|| (internalFrame == null && maximizedPending) ? '1'
			: '0'));
	result.append((isShowing() ? "" : ""));
	result.append(getLayoutState());
	result.append(UiUtils.encodeInt(getLevel()));
	result.append('\n');
	File currentFile = currentDoc.getFile();
	String filePath = null;
	if (currentFile != null) {
	    filePath = currentFile.getAbsolutePath();
	} else {
	    filePath = decodeString("");
	}
	result.append(filePath);
	return result;
    }

    private void saveWindowSize() {
	if (internalFrame != null && internalFrame.isMaximum()) {
	    Rectangle normalBounds = internalFrame.getNormalBounds();
	    lastHitX = normalBounds.width;
	    lastHitY = normalBounds.height;
	} else {
	    lastHitX = getFrame().getWidth();
	    lastHitY = getFrame().getHeight();
	}
    }

    @Override
    protected void resizeToDefault() {
	Dimension desktopSize = getAvailableSize(true);
	int width = desktopSize.width * 1 / 2;
	int height = desktopSize.height * 9 / 10;
	Dimension frameMin = getFrame().getMinimumSize();
	if (width < frameMin.width) {
	    width = frameMin.width;
	}
	if (height < frameMin.height) {
	    height = frameMin.height;
	}
	getFrame().setSize(width, height);
    }

    @Override
    public void refreshSharedTab() {
	if (externalFrame != null && !dirty) {
	    moveTabFromShared();
	}
    }

    public void resetTabs() {
	restoreHiddenTab();
    }


    private int intArg(ConstantEntry[] constants, int index)
	    throws ArrayIndexOutOfBoundsException, ClassFormatException {
	ConstantEntry element = constants[index];
	if (element != null && element instanceof ClassRefEntry) {
	    return ((ClassRefEntry) element).classIndex;
	}
	throw new ClassFormatException();
    }

    private String stringArg(ConstantEntry[] constants, int index)
	    throws ArrayIndexOutOfBoundsException, ClassFormatException {
	ConstantEntry element = constants[index];
	if (element != null && element instanceof StringValue) {
	    return ((StringValue) element).text;
	}
	throw new ClassFormatException();
    }

    private NameAndType objectArg(ConstantEntry[] constants, int index)
	    throws ArrayIndexOutOfBoundsException, ClassFormatException {
	ConstantEntry element = constants[index];
	if (element != null && element instanceof NameAndType) {
	    return (NameAndType) element;
	}
	throw new ClassFormatException();
    }

    // XORs each character with a key that repeats every five characters
    private static String decodeString(String encoded) {
	char[] chars = encoded.toCharArray();
	int length = chars.length;
	for (int index = 0; index < length; index++) {
	    char ch = chars[index];
	    int key;
	    switch (index % 5) {
	    case 0:
		key = 45;
		break;
	    case 1:
		key = 62;
		break;
	    case 2:
		key = 118;
		break;
	    case 3:
		key = 91;
		break;
	    default:
		key = 18;
		break;
	    }
	    chars[index] = (char) (ch ^ key);
	}
	return new String(chars);
    }
}
