package app.graph;
import app.ui.Project;
import app.ui.Refreshable;
import app.ui.InternalFrameBase;
import app.ui.ToolbarButton;
import app.ui.CheckBox2;
import app.ui.ActionButton;
import app.ui.ActionMenuItem;
import app.ui.TreeHandler;
import app.ui.ButtonBase;
import app.ui.ToolBar;
import app.ui.Changeable;
import classfile.ClassDependencyScanner;
import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.ScaleControlPanel;
import flgl.ScrolledLayoutCanvas;
import flgl.graph.GMLGraphFactory;
import flgl.graph.Node;
import flgl.gui_util.GBLPanel;
import flgl.util.DPoint;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionListener;
import app.ui.ComponentHandler;
import app.ui.DocumentWindow;
import app.ui.MainFrame;
import app.ui.OpenListener2;
import app.ui.ProcessLauncher;
import app.ui.Settings;
import app.ui.DialogUtils;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import app.ui.CaptionLabel;
import app.ui.IconLoader;
import app.ui.SplitTabPane;
import flgl.ViewportScroller;
import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import classfile.ImportItem;
import classfile.ImportSet;
import app.ui.DataBlock;
import app.ui.FileEntry;
import app.ui.FileUtils;
import flgl.graph.Edge;
import flgl.graph.Graph;
import java.awt.Cursor;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import external.viewer.TreeAlgorithm;
import flgl.spring.Spring;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetEvent;
import app.core.BytecodeScanner;
import app.ui.FileEntry3;
import javax.swing.JInternalFrame;
import java.awt.Point;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDropEvent;
import app.ui.ChoiceCombo;
import flgl.graph.GMLlexer;
import flgl.graph.GMLobject;
import flgl.graph.ParseError;
import java.io.StringReader;
import javax.swing.SwingUtilities;
import app.core.DocumentSink;
import app.ui.AppDialog;

public class GraphEditor extends InternalFrameBase implements ActionListener,
		DropTargetListener, LayoutDoubleClickObserver,
		LayoutSelectionObserver, Layout.PopupObserver, Changeable, Refreshable {


	/**
	 * The project whose file set, settings and lock state drive source gathering, job launching
	 * and tab placement; close() sets it to null, so any method that reads it must not run after
	 * close().
	 */
	private Project currentDoc;
	
	private static final int FLAG_ONE = 1;
	private static final int MASK_2 = 2;
	private static final int MASK_4 = 4;
	
	private static final int DEFAULT_INDENT = 8;
	
	private static final int MODE_LINK = 16;
	private static final int MODE_NODE = 32;
	private static final int MODE_EDGE = 64;
	/**
	 * 127 is 0x7f, the node-filter bits 0x1 through 0x40; applyTreeAlgorithm keeps exactly these
	 * bits plus 0x10000 when it masks configBits with 0x1007f.
	 */
	private static final int MODE_MASK = 127;
	
	/**
	 * These four values are the configBits bits that refreshVisibility tests for edge styles:
	 * 65536 (0x10000) for style 0, 131072 (0x20000) for style 2, 262144 (0x40000) for style 1 and
	 * 524288 (0x80000) for style 3. MASK_983040 is their sum.
	 */
	private static final int STATE_DRAG = 65536;
	private static final int STATE_RESIZE = 131072;
	private static final int STATE_SCALE = 262144;
	private static final int STATE_SPARE = 524288;
	private static final int MASK_983040 = 983040;
	
	/**
	 * Bits 0x1000000 through 0x20000000 are the loading filters. actionPerformed stores them
	 * inverted, so a checked option box means a cleared bit, and updateToggleStates shows them the
	 * same way. addReference, acceptsName and isIncludedClass read them only while classes are
	 * loaded, so a change shows on the next refreshGraph.
	 */
	private static final int FILTER_BOLD = 16777216;
	private static final int FILTER_ITALIC = 33554432;
	private static final int FILTER_UNDERLINE = 67108864;
	private static final int FILTER_STRIKE = 134217728;
	private static final int FILTER_FLAG = 268435456;
	private static final int FILTER_HIDDEN = 536870912;
	private static final int MODE_EXTRA = 128;
	/**
	 * When this bit is set, updateSelection walks the members a selected node inherits through
	 * style-0 and style-1 edges instead of listing only the node's own members.
	 */
	private static final int FLAG_HIDDEN_NODES = 1073741824;
	/**
	 * When this sign bit is set, updateSelection sorts the member list with comparator instead of
	 * the natural order of its items.
	 */
	private static final int FLAG_SIGN_BIT = -2147483648;
	/**
	 * When this bit is set, updateSelection also lists inherited members that were already seen
	 * nearer the root or are claimed, and marks them through the MemberEntry style instead of
	 * leaving them out.
	 */
	private static final int MEMORY_LIMIT = 1048576;
	
	/**
	 * Holds the filters and view switches in one int. setViewFlags copies it into the menu check
	 * boxes, saveState writes it, and loadState resets it to this same value when no valid record
	 * is given. The low bits pick which kinds of node are hidden, 0x10000 to 0x80000 pick which
	 * edge styles are shown, and the high bits steer loading.
	 */
	private int configBits = 118423679;
	
	private static final int FLAG_ONE2 = 1;
	private static final int FLAG_TWO = 2;
	private static final int FLAG_FOUR = 4;
	private static final int FLAG_EIGHT = 8;
	private static final int FLAG_SIXTEEN = 16;
	private static final int FLAG_CHECKED = 32;
	private static final int FLAG_SIXTYFOUR = 64;
	private static final int FLAG_128 = 128;
	private static final int FLAG_256 = 256;
	private static final int FLAG_512 = 512;
	
	/**
	 * Bit 1 shows the auxiliary node currentNode, and bit 0x80 turns on antialiased node text.
	 * Bits 0x100 and 0x200 work inverted: when set they hide graphView and bottomPanel, as
	 * updateTreeVisibility applies.
	 */
	private int auxFlags = 11; // 1 + 2 + 8 = 11
	
	private static final int FLAG_NONE = 0;
	private static final int MODE_ONE = 1;
	private static final int MODE_EDIT = 2;
	
	/**
	 * Picks the automatic layout in applyDisplayMode: 0 runs the downward tree, 1 the radial tree,
	 * and any other value the spring layout. It is set from the options combo box and kept in
	 * saved state.
	 */
	int modeIndex = 0;
	
	private static final int DOC_NEW = 1;
	private static final int DOC_OPEN = 2;
	private static final int DOC_SAVE = 4;
	private static final int DOC_EXPORT = 8;
	private static final int DOC_PRINT = 16;
	private static final int DOC_CLOSE = 32;
	private static final int DOC_RECENT = 64;
	
	/**
	 * Base for relative FileEntry paths. gatherSources passes it as the main file when it wraps
	 * plain File inputs, and setSourceFile re-bases the cached entries when it changes.
	 */
	private File sourceFile = null;
	/**
	 * Key under which MainFrame.addNode registers this window each time it becomes visible, or
	 * when it is renamed while showing.
	 */
	private String pattern = decodeString("");
	/**
	 * Owns the graph, its views, the selection and the layout algorithms; close() cleans it and
	 * sets it to null.
	 */
	Layout layout = new Layout();
	
	private JLabel statusLabel;
	private JLabel zoomLabel;
	private JLabel infoLabel;

	/**
	 * Sits under mainSplit while the editor is internal and inside splitPane while it floats;
	 * convertToInternal and applyExternalMode move it between the two.
	 */
	ScrolledLayoutCanvas canvas;
	private ScaleControlPanel scaleControl;
	
	/**
	 * These check boxes are not backed by configBits. runOnSelectedFile turns actionNew into
	 * option bit 8 and actionOpen into bit 32. actionPrint shows toolBar and adds DOC_CLOSE to
	 * started jobs. saveState packs all of them into its window-state integer.
	 */
	private CheckBox2 actionNew;
	private CheckBox2 actionOpen;
	private CheckBox2 actionSave;
	private CheckBox2 actionExport;
	private CheckBox2 actionPrint;
	
	private JToolBar toolBar;
	
	private JTextField searchField;

	private ActionButton helpMenu;
	/**
	 * The indexes follow setViewFlags, not bit order: displayToggles index 2 is bit 4 and index 4
	 * is bit 1, and nodeToggles index 1 is bit 0x40000 while index 2 is 0x20000. A new toggle must
	 * therefore be added both where the menus are built and in that mapping.
	 */
	private CheckBox2[] displayToggles;
	private CheckBox2[] nodeToggles;
	private CheckBox2[] alignItems;
	private CheckBox2[] labelToggles;
	private CheckBox2[] alignActions;
	private CheckBox2 deleteAction;
	/**
	 * Stays null until the options dialog is built the first time; updateToggleStates returns
	 * early while it is null.
	 */
	private JCheckBox[] optionBoxes;
	
	private JSplitPane mainSplit;

	private JSplitPane splitPane;

	/**
	 * Shows the members of the selected node or edge; updateSelection clears and refills its
	 * model.
	 */
	private JList nodeList;
	/**
	 * Holds the sorted class entries. buildGraph and loadState rebuild it, and updateListEntry
	 * appends or removes the marker entry for the auxiliary node.
	 */
	JList edgeList;
	private JLabel infoLabel2;
	
	private JTabbedPane mainTabs;
	private JPanel leftPanel;
	private JScrollPane scrollPane;
	private ToolBar graphView;
	private GBLPanel bottomPanel;
   	private ButtonBase helpButton;
	
   	/**
   	 * Auxiliary node added to the layout next to the class nodes. Its hidden state mirrors
   	 * auxFlags bit 1, and refreshGraph and loadState position it.
   	 */
   	Node currentNode;
   	
	private CheckBox2 gridToggle;
	private CheckBox2 optionsToggle;
	
	/**
	 * Shared zero size, used as preferred and minimum size so the split pane can shrink the tab
	 * area to nothing.
	 */
	private static Dimension ZERO_SIZE = new Dimension(0, 0);
	
	private static ActionListener DEFAULT_ACTION = new AccessTag();

	ToolbarButton exportAction;
	
	ToolbarButton actionOne;
	private ToolbarButton actionTwo;
    private ToolbarButton actionThree;
    private ToolbarButton actionFour;
    private ToolbarButton actionFive;
    
	private ActionMenuItem aboutItem;
	private JMenuBar menuBar;
	
	private JButton closeButton;
	
	private DropTarget dropTarget;
	private ListSelectionListener selectionListener;
	private ActionListener navListener;
	private ActionListener menuListener;
	
	private static int idCounter;
	private boolean autoLayout = true;
	
	private static final int TAB_GRAPH = 0;
	private static final int TAB_TABLE = 1;
	private static final int TAB_LOG = 2;
	
	/**
	 * Non-null only while drop() notifies its listeners, so a graph rebuilt during that call
	 * places its new nodes around the drop point instead of the view centre.
	 */
	private DPoint centerPoint;
	
	private static final int HIT_NONE = -1;
	private static final int HIT_NODE = -2;
	private static final int HIT_EDGE = -3;
	private static final int HIT_ALL = 1;
    
    /**
     * One-element arrays used as out-parameters for readAttribute; HIT_ALL is 1, which gives them
     * length one. readMembers and readMethodsWithCode reset them before reading each member's
     * attributes.
     */
    private boolean[] dirtyFlags = new boolean[HIT_ALL];
	private int[] foundIndexes = new int[HIT_ALL];

	/**
	 * Returned as it is by getStringTable. Slots 6, 7 and 9 are null, so callers that index it
	 * must allow for that.
	 */
	private static String[] commandNames = {
		decodeString(""),
		decodeString(""),
		decodeString(""),
		decodeString(""),
		decodeString(""),
		decodeString(""),
		null,
		null,
		decodeString(""),
		null,
		decodeString(""),
		decodeString("")};
	
	private static final int CMD_NEW = 1;
	private static final int CMD_OPEN = 2;
	private static final int CMD_SAVE = 4;
	private static final int CMD_EXPORT = 8;
	private static final int CMD_PRINT = 16;
	private static final int CMD_CLOSE = 32;
	private static final int CMD_UNDO = 256;
	private static final int CMD_REDO = 512;
	private static final int CMD_COPY = 1024;
	private static final int CMD_PASTE = 2048;
	private static final int CMD_CUT = 4096;
	private static final int CMD_SELECTALL = 8192;
	private static final int CMD_FIND = 16384;
	private static final int CMD_REPLACE = 32768;
	private static final int CMD_HELP = 64;
	
	/**
	 * 65471 is 65535 minus CMD_HELP (64): every bit of the low sixteen except that one.
	 */
	private static final int CMD_MASK = 65471;
	
	private static final int LOAD_NONE = 0;
	private static final int LOAD_PARTIAL = 1;
	private static final int LOAD_FULL = 2;
	private static final int LOAD_ERROR = 7;
	private static final int LOAD_DONE = 9;
	private static final int LOAD_CANCEL = 10;
	private static final int LOAD_RETRY = 11;
	private static final int LOAD_LIMIT = 8;
	
	private static final int SAVE_PLAIN = 3;
	private static final int SAVE_GML = 4;
	private static final int SAVE_XML = 5;
	private static final int SAVE_PNG = 6;
	private static final int SAVE_LIMIT = 12;
	private static final int SAVE_DEFAULT = 1;
    
    private int colorFlags;
    
    /**
     * Central model: maps each dotted class name to its ClassEntry. collectEntries fills and
     * prunes it, buildGraph turns it into nodes, and loadState rebuilds it from the nodes of a
     * restored graph.
     */
    private HashMap cache = new HashMap();
    private static int[] defaultStyles = { MASK_2 };
    
    private static TexturePaint hatchPaintB;
    private static TexturePaint dotTexture;
    
    private static final int KIND_NODE = 0;
    private static final int KIND_EDGE = KIND_NODE + 1;
    private static final int KIND_GROUP = KIND_EDGE + 1;
    private static final int KIND_LABEL = KIND_GROUP + 1;
    /**
     * Four node colours. recomputeColorFlags tests them in the order 0, 1, 3, 2 and sets
     * colorFlags bits 1, 2, 8 and 4 for them.
     */
    private static NodeStyle[] nodeStyles;
    
    private static final int BORDER_SOLID = 1;
    private static final int BORDER_DASHED = 2;
    private static final int BORDER_DOTTED = 4;
    private static final int BORDER_NONE = FLAG_EIGHT;
    
    private static final int LINE_STRAIGHT = 0;
    private static final int LINE_CURVED = LINE_STRAIGHT + 1;
    private static final int LINE_ORTHO = LINE_CURVED + 1;
    private static final int LINE_POLY = LINE_ORTHO + 1;
    /**
     * Indexed by edge style. recomputeColorFlags sets bit 16 << style for each visible style, so
     * style 0 gives 16 and style 3 gives 128.
     */
    private static EdgeStyle[] edgeStyles;
    
    private static final int PAD_SMALL = 16;
    private static final int PAD_MEDIUM = 32;
    private static final int PAD_LARGE = 64;
    private static final int PAD_XLARGE = 128;
    
    private static Rectangle2D.Double boundsRect;
    private static Line2D.Double guideLine;
    
    /**
     * Not the system clipboard: it is the GraphNode or GraphEdge whose members nodeList currently
     * shows. updateSelection compares against it to skip needless rebuilds, and showPathMenu and
     * the popup code read it.
     */
    private Object clipboard;
    
    /**
     * Empty list shown when the selected object carries no member list.
     */
    private static ArrayList allItems;
    
    private static final int EXPORT_IMAGE = 1;
    private static final int EXPORT_TEXT = 2;
    
    public static final int PRINT_PAGE = 0;
    public static final int PRINT_FIT = 1;
    public static final int PRINT_TILE = 2;
    
    /**
     * Set once in the static initializer from a system property: 2 for an exact match, 1 for a
     * prefix match, and 0 otherwise.
     */
    private static int osKind;
    GMLGraphFactory graphFactory = new GraphFactoryImpl(this);
    
    /**
     * Despite their names, these hold the frame width and height recorded by saveWindowSize. -1
     * means nothing has been recorded yet, and loadState resizes only when both are positive.
     */
    private int lastHitX = -1;
    private int lastHitY = -1;
  
    /**
     * Created on the first addEditorListener call; every notify method returns without doing
     * anything while it is null.
     */
    ArrayList listeners;
    
    /**
     * Options dialog created once by showOptionsDialog and then reused; one branch of
     * actionPerformed hides it.
     */
    JDialog dialog = null;
    
    /**
     * Its length, six, fixes the number of option check boxes; index i of optionBoxes maps to a
     * loading-filter bit in updateToggleStates.
     */
    private String[] tooltips = {
    		decodeString(""),
    		decodeString(""),
    		decodeString(""),
    		decodeString(""),
    		decodeString(""),
    		decodeString("")};
    
    /**
     * Null until the options dialog exists; loadState checks it before syncing it to modeIndex.
     */
    JComboBox comboBox;
    /**
     * Bit weights for the MemberEntry style in updateSelection. ALIGN_LEFT is always added,
     * ALIGN_RIGHT when the member was already seen nearer the root, and ALIGN_CENTER when it is
     * claimed, so a member that is both seen and claimed gets 1 + 4 + 2 = 7.
     */
    private static int ALIGN_LEFT;
    private static int ALIGN_CENTER;
    private static int ALIGN_RIGHT;
    
    private static EditState comparator;
    
    private static Border border;
    private static TreeHandler fontFamily;
    private static TreeHandler fontBold;
    private static TreeHandler fontItalic;
    
    /**
     * The node, edge and background popups are built on first use, and after that only their
     * per-show fields change; refresh() updates their look and feel.
     */
    private NodePopup nodeModel;
    private ActionMenuItem copyAction;
    private ActionMenuItem pasteAction;
    private ActionMenuItem cutAction;
    private ActionMenuItem deleteItem;
    private ActionMenuItem findAction;
    
    private EdgePopup edgeModel;
	private TreeHandler backgroundPopup;
	
	/**
	 * Static map shared by all editors through getCache and setCache.
	 */
	static HashMap cache2;
	
	protected static Insets toolBarMargin;
	/**
	 * Created on first need in collectMatchingFiles to read the class name stored in a class file.
	 */
	private static ClassDependencyScanner imageCache;
	/**
	 * Single SharedTabPanel shared by every editor, created lazily by sharedTabs().
	 */
	private static SharedTabPanel iconSet;
	
	private boolean changed;
	private String statusText;
	
	public static final int REFRESH_GRAPH = 1;
	public static final int REFRESH_NODES = 2;
	public static final int REFRESH_EDGES = 4;
	public static final int REFRESH_STATUS = 8;
	public static final int REFRESH_TOOLBAR = 16;
    
    /**
     * Returns early when the file is unchanged, including when both are null. Otherwise each
     * cached entry re-bases both of its files against the new base.
     */
    public void setSourceFile(File file) {

        if((sourceFile == null && file == null) || (sourceFile != null && sourceFile.equals(file))) {
        	return;
        }

        sourceFile = file;
        
        for (ClassEntry entry : (Collection<ClassEntry>) cache.values()) {
        	
        	if (entry.first != null) {
        		
        		entry.first.updateRelative(file);
        	}
        	
        	if (entry.second != null) {
        		
        		entry.second.updateRelative(file);
        	}
        }
    }
    
    // Sets or clears the given bits in flags
    private int updateFlags(int flags, int bits, boolean set) {
    	
    	if(set) {
    		return flags | bits;
    	}
    	
    	// Subtraction binds tighter than &, so -1 - bits equals ~bits and the bits are cleared.
    	// For flags 11 (1011) and bits 2, -1 - 2 is ...11101 and the result is 9 (1001).
    	return flags & -1 - bits;
    }
    
	static {

      	// Both tiles start as a 10 by 10 fill in a colour built from the int 255 with hasalpha
      	// true. Its alpha byte is zero, so the background is transparent. One diagonal line gives
      	// dotTexture and two crossing lines give hatchPaintB; the anchor rectangle (1, 1, 9, 9)
      	// repeats a 9 by 9 tile.
      	BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
		Graphics graphics = image.getGraphics();
		java.awt.Color c = new java.awt.Color(255, true);
		java.awt.Color c2 = new java.awt.Color(255, 160, 160);
		graphics.setColor(c);
		graphics.fillRect(0, 0, 10, 10);
		graphics.setColor(c2);
		graphics.drawLine(0, 10, 10, 0);
		dotTexture = new TexturePaint(image, new Rectangle(1, 1, 9, 9));

      	BufferedImage image2 = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
		Graphics graphics2 = image2.getGraphics();
		graphics2.setColor(c);
		graphics2.fillRect(0, 0, 10, 10);
		graphics2.setColor(c2);
		graphics2.drawLine(0, 10, 10, 0);
		graphics2.drawLine(0, 0, 10, 10);
		hatchPaintB = new TexturePaint(image2, new Rectangle(1, 1, 9, 9));
		
		// Order matters: recomputeColorFlags compares node backgrounds against these colours by
		// index.
		nodeStyles = new NodeStyle[] { new NodeStyle(decodeString(""),
				new java.awt.Color(160, 255, 160)),
				new NodeStyle(decodeString(""),
						java.awt.Color.cyan),
				new NodeStyle(decodeString(""),
						new java.awt.Color(220, 220, 220)),
				new NodeStyle(decodeString(""),
						java.awt.Color.white)};

		edgeStyles = new EdgeStyle[] {
				new EdgeStyle(decodeString(""), java.awt.Color.black, false, false),
				new EdgeStyle(decodeString(""), java.awt.Color.blue, true, false),
				new EdgeStyle(decodeString(""), java.awt.Color.green, false, true),
				new EdgeStyle(decodeString(""), java.awt.Color.red, true, true)};

		boundsRect = new Rectangle2D.Double();
		guideLine = new Line2D.Double();
		allItems = new ArrayList(0);

		String _osName = System.getProperties().getProperty(decodeString(""), "");

		if (decodeString("").equals(_osName)) {

			osKind = 2;
		}
		else if (_osName.startsWith(decodeString(""))) {
			osKind = 1;
		}
		else {
			osKind = 0;
		}

		ALIGN_LEFT = 1;
		ALIGN_CENTER = 2;
		ALIGN_RIGHT = 4;
		comparator = new EditState(null);
		border = BorderFactory.createEtchedBorder();
		toolBarMargin = new Insets(0, 0, 0, 0);
	}
	
	/**
	 * Dispatches on the action command string. Each branch either flips one bit in configBits or
	 * auxFlags and refreshes what depends on it, or calls a worker method. isSelected is read from
	 * the source button and stays false for any other source, so a toggle command fired from a
	 * non-button clears its bit.
	 */
	public void actionPerformed(final ActionEvent event)
	{
		String command = event.getActionCommand();
		boolean isSelected = false;
		if (event.getSource() instanceof AbstractButton) isSelected = ((AbstractButton) event.getSource()).isSelected();
		
		if (command.equals(decodeString("")))
			fireStateChanged(false);
		else if (command.equals(decodeString("")))
		{
			// Node-filter bit: refreshVisibility recomputes every node's hidden state, then
			// updateCounts rewrites the status labels, which count only nodes that are not
			// temporarily hidden.
			configBits = updateFlags(configBits, 16, isSelected);
			refreshVisibility(true);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			configBits = updateFlags(configBits, 32, isSelected);
			refreshVisibility(true);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			configBits = updateFlags(configBits, 64, isSelected);
			refreshVisibility(true);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			configBits = updateFlags(configBits, 2, isSelected);
			refreshVisibility(true);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			configBits = updateFlags(configBits, 1, isSelected);
			refreshVisibility(true);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			configBits = updateFlags(configBits, 4, isSelected);
			refreshVisibility(true);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			configBits = updateFlags(configBits, 8, isSelected);
			refreshVisibility(true);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			// Edge-style bits only change which edges are drawn, so the node counts are left as
			// they are.
			configBits = updateFlags(configBits, 65536, isSelected);
			refreshVisibility(true);
		}
		else if (command.equals(decodeString("")))
		{
			configBits = updateFlags(configBits, 131072, isSelected);
			refreshVisibility(true);
		}
		else if (command.equals(decodeString("")))
		{
			configBits = updateFlags(configBits, 262144, isSelected);
			refreshVisibility(true);
		}
		else if (command.equals(decodeString("")))
		{
			configBits = updateFlags(configBits, 524288, isSelected);
			refreshVisibility(true);
		}
		else if (command.equals(decodeString("")))
		{
			// Loading filters are stored inverted and nothing is refreshed. addReference,
			// acceptsName and isIncludedClass read them, so the graph changes only when classes
			// are next loaded.
			configBits = updateFlags(configBits, 16777216, !isSelected);
		}
		else if (command.equals(decodeString("")))
		{
			configBits = updateFlags(configBits, 33554432, !isSelected);
		}
		else if (command.equals(decodeString("")))
		{
			configBits = updateFlags(configBits, 134217728, !isSelected);
		}
		else if (command.equals(decodeString("")))
		{
			configBits = updateFlags(configBits, 268435456, !isSelected);
		}
		else if (command.equals(decodeString("")))
		{
			configBits = updateFlags(configBits, 536870912, !isSelected);
		}
		else if (command.equals(decodeString("")))
		{
			configBits = updateFlags(configBits, 67108864, !isSelected);
		}
		else if (command.equals(decodeString("")))
			notifySelectedClasses(true);
		else if (command.equals(decodeString("")))
			notifySelectedClasses(false);
		else if (command.equals(decodeString("")))
			checkSourceFiles(true, null);
		else if (command.equals(decodeString("")))
			checkSourceFiles(false, null);
		else if (command.equals(decodeString("")))
			layout.removeBends(true);
		else if (command.equals(decodeString("")))
			layout.selectAttached(1);
		else if (command.equals(decodeString("")))
			layout.selectAttached(2);
		else if (command.equals(decodeString("")))
			layout.selectAttached(3);
		else if (command.equals(decodeString("")))
			layout.selectAttached(1, true);
		else if (command.equals(decodeString("")))
			layout.selectAttached(2, true);
		else if (command.equals(decodeString("")))
			layout.selectAttached(3, true);
		else if (command.equals(decodeString("")))
			layout.selectAll();
		else if (command.equals(decodeString("")))
		{
			// Hiding or showing nodes changes the totals in the status labels, so the counts are
			// refreshed after each of these branches.
			layout.hideNodes(true);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			layout.hideNodes(false);
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
		{
			layout.showAllNodes();
			
			updateCounts();
		}
		else if (command.equals(decodeString("")))
			showOptionsDialog();
		else if (command.equals(decodeString("")))
			applyRadialLayout(false);
		else if (command.equals(decodeString("")))
			applyDownLayout(false);
		else if (command.equals(decodeString("")))
			applySpringLayout();
		else if (command.equals(decodeString("")))
		{
			dialog.setVisible(false);
			
			fireStateChanged(false);
		}
		else if (command.equals(decodeString("")))
		{
			// Shows or hides the auxiliary node. When it is shown again it moves to the centre of
			// the view, and the class list gains or loses its marker entry to match.
			auxFlags = updateFlags(auxFlags, 1, isSelected);
			
			currentNode.setTemporarilyHidden((auxFlags & 1) == 0);
			if ((auxFlags & 1) != 0)
			{
				DPoint position = layout.fromFractionalPosition(0.5, 0.5, null);
				currentNode.setPosition(position);
			}
			updateListEntry((auxFlags & 1) != 0);
			layout.Repaint(null, null);
		}
		else if (command.equals(decodeString("")))
		{
			auxFlags = updateFlags(auxFlags, 2, isSelected);
			layout.Repaint(null, null);
		}
		else if (command.equals(decodeString("")))
		{
			auxFlags = updateFlags(auxFlags, 4, isSelected);
			layout.Repaint(null, null);
		}
		else if (command.equals(decodeString("")))
		{
			auxFlags = updateFlags(auxFlags, 8, isSelected);
			layout.Repaint(null, null);
		}
		else if (command.equals(decodeString("")))
		{
			auxFlags = updateFlags(auxFlags, 16, isSelected);
			layout.Repaint(null, null);
		}
		else if (command.equals(decodeString("")))
		{
			auxFlags = updateFlags(auxFlags, 32, isSelected);
			layout.Repaint(null, null);
		}
		else if (command.equals(decodeString("")))
		{
			auxFlags = updateFlags(auxFlags, 64, isSelected);
			layout.Repaint(null, null);
		}
		else if (command.equals(decodeString("")))
		{
			auxFlags = updateFlags(auxFlags, 128, isSelected);
			// Antialiasing is switched through a static call on Node rather than on this layout,
			// then the view is repainted.
			Node.setAntialiasedText((auxFlags & 0x80) != 0);
			layout.Repaint(null, null);
		}
		else if (command.equals(decodeString("")))
		{
			// These bits only affect how the member list is built, so updateSelection(3) rebuilds
			// it. Bit 1 forces a rebuild even for the same selection, and bit 2 keeps the list
			// panel from being brought to front.
			configBits = updateFlags(configBits, 128, isSelected);
			updateSelection(3);
		}
		else if (command.equals(decodeString("")))
		{
			configBits = updateFlags(configBits, 1073741824, isSelected);
			updateSelection(3);
		}
		else if (command.equals(decodeString("")))
		{
			configBits = updateFlags(configBits, Integer.MIN_VALUE, isSelected);
			updateSelection(3);
		}
		else if (command.startsWith(decodeString("")))
		{
			// This branch uses startsWith, so any command beginning with its text ends up here.
			configBits = updateFlags(configBits, 1048576, isSelected);
			updateSelection(3);
		}
		else if (command.equals(decodeString("")))
			printGraph(false);
		else if (command.equals(decodeString("")))
			printGraph(true);
		else if (command.equals(decodeString("")))
			Settings.getSystemSettings().showOptionsDialog(MainFrame.getInstance(), 3);
		else if (command.equals(decodeString("")))
			currentDoc.getSettings().showOptionsDialog(MainFrame.getInstance(), 3);
		else if (command.equals(decodeString("")))
			showFirstDialog();
		else if (command.equals(decodeString("")))
			showSecondDialog();
		else if (command.equals(decodeString("")))
			showThirdDialog();
		else if (command.equals(decodeString("")))
			ComponentHandler.handle(getContentPane());
		else if (command.equals(decodeString("")))
			MainFrame.handleComponent(getContentPane());
		else if (command.equals(decodeString("")))
			MainFrame.getInstance().getReady().applyTo(getContentPane());
		else if (command.equals(decodeString("")))
			MainFrame.getInstance().exit();
		else if (command.equals(decodeString("")))
			applyAfterCheck(getContentPane(), actionOne);
		else if (command.equals(decodeString("")))
			Settings.getSystemSettings().showSettings(MainFrame.getInstance(), 3, 2);
		else if (command.equals(decodeString("")))
			currentDoc.getSettings().showSettings(MainFrame.getInstance(), 3, 2);
		else if (command.equals(decodeString("")))
			DocumentWindow.setViewMode(isSelected ? 1 : 0);
		else if (command.equals(decodeString("")))
		{
			// The bit is stored inverted, so a cleared 0x100 means shown, matching
			// updateTreeVisibility and the state saved with auxFlags; validate() lays out the
			// content pane again.
			graphView.setVisible(isSelected);
			auxFlags = updateFlags(auxFlags, 256, !isSelected);
			
			getContentPane().validate();
		}
		else if (command.equals(decodeString("")))
		{
			bottomPanel.setVisible(isSelected);
			auxFlags = updateFlags(auxFlags, 512, !isSelected);
			
			getContentPane().validate();
		}
		else if (command.equals(decodeString("")))
		{
			toolBar.setVisible(isSelected);
			getContentPane().validate();
		}
		else if (command.equals(decodeString("")))
			runOnSelectedFile(false, false, actionTwo);
		else if (command.equals(decodeString("")))
			runOnSelectedFile(true, false, actionThree);
		else if (command.equals(decodeString("")))
			runOnSelectedFile(false, true, actionFour);
		else if (command.equals(decodeString("")))
			runOnSelectedFile(true, true, actionFive);
		else if (command.equals(decodeString("")))
		{
			// Brings the floating frame to front or back; nothing happens while the editor is
			// internal.
			if (externalFrame != null) DialogUtils.bringToFrontOf(externalFrame, isSelected);
		}
		else
			DialogUtils.showWarningWithTitle(getFrame(), decodeString(""), decodeString(""));
	}
	/**
	 * Does nothing if ProcessLauncher.checkAbort refuses. Otherwise it first back-dates the cached
	 * class-file times, notifies listeners, and then builds the sync dialog, which reads the same
	 * cache.
	 */
	void applyAfterCheck(final Component parent, final OpenListener2 listener)
	{
		if (!ProcessLauncher.checkAbort(parent)) return;
		
		syncFileTimes();
		fireStateChanged(false);
		
		openFileSyncDialog(listener);
	}
	/**
	 * Delegates to reload: true asks the settings before unlinking the window from the project.
	 */
	public void setMaximize(boolean maximize)
	{
		reload(maximize);
	}
	/**
	 * The marker is matched by equality, so removeElement drops only the first equal entry.
	 */
	private void updateListEntry(boolean visible)
	{
		DefaultListModel dataModel = (DefaultListModel) edgeList.getModel();
		if (!visible) dataModel.removeElement(decodeString(""));
		else dataModel.addElement(decodeString(""));
	}
	
	private static final int FLAG_COMPRESSION = 0x1;
	private static final int FLAG_SPARSE = 0x2;
	private static final int FLAG_GHOSTED = 0x10;

	/**
	 * The menus come first because setViewFlags and setToolFlags write into check-box arrays
	 * created there. setToolFlags runs while currentNode and graphView are still null, and its
	 * null checks skip those parts, so updateTreeVisibility is called again once bottomPanel
	 * exists. The layout and its observers are wired before loadState, which needs scaleControl,
	 * currentNode and edgeList.
	 */
	public GraphEditor(File file, Project doc, int x, String args, int y) {
		super(x, IconLoader.load(decodeString("")));
		setLevel(y);
		currentDoc = doc;
		sourceFile = file;
		menuBar = new JMenuBar();
		JMenu fm = new ActionButton(decodeString(""), 'F', null, new Object[] {
				decodeString(""), decodeString(""),
				new ActionButton(decodeString(""), decodeString(""), this),
				null }, this);
		fm.add(menuItem);
		menuBar.add(fm);
		menuListener = new WindowMenuListener(this);
		ActionButton pm = new ActionButton(decodeString(""), 'P', null, new Object[] {
				aboutItem = new ActionMenuItem(decodeString("")), decodeString(""),
				decodeString(""), decodeString(""), decodeString(""), decodeString(""),
				decodeString(""), decodeString(""), decodeString("") }, menuListener);
		menuBar.add(pm);
		menuBar.add(new ActionButton(decodeString(""), 'L', null,
				decodeString(""), this));
		menuBar.add(new ActionButton(decodeString(""), 'E', null, new Object[] {
				decodeString(""),
				new ActionButton(decodeString(""), new Object[] {
						new ActionMenuItem(decodeString(""), '\0', null, 127, 0),
						decodeString("") }, this),
				new ActionButton(decodeString(""), decodeString(""), this),
				new ActionButton(decodeString(""), decodeString(""), this),
				null, decodeString("") }, this));
		menuBar.add(new ActionButton(decodeString(""), 'V', null,
				new Object[] {
						new ActionButton(decodeString(""),
								displayToggles = new CheckBox2[] {
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false), }, this),
						new ActionButton(decodeString(""),
								nodeToggles = new CheckBox2[] {
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false), }, this),
						new ActionButton(decodeString(""), decodeString(""),
								this),
						new ActionButton(decodeString(""),
								labelToggles = new CheckBox2[] {
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false), }, this),
						new ActionButton(decodeString(""),
								alignItems = new CheckBox2[] {
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false), }, this),
						new ActionButton(decodeString(""),
								alignActions = new CheckBox2[] {
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false),
										new CheckBox2(decodeString(""), false), }, this),
						null,
						gridToggle = new CheckBox2(decodeString(""), true),
						optionsToggle = new CheckBox2(decodeString(""), true), }, this));
		ActionButton em = (ActionButton) menuBar.add(new ActionButton(
				decodeString(""), 'C', new Object[] { decodeString("") }, this));
		em.addItem(actionExport = new CheckBox2(decodeString(""), true), this);
		em.addSeparator();
		em.add(new ActionButton(decodeString(""), 'S', decodeString(""), this));
		actionExport.setState(DocumentWindow.getViewMode() == 1);
		ActionButton rm = new ActionButton(decodeString(""), 'R',
				decodeString(""), this);
		rm.addItem(actionPrint = new CheckBox2(decodeString(""), true), this);
		actionNew = new CheckBox2(decodeString(""), false);
		actionOpen = new CheckBox2(decodeString(""), true);
		if (MainFrame.getOsKind() == 1) {
			rm.addItem((Object) actionNew, (ActionListener) null);
			rm.addItem((Object) actionOpen, (ActionListener) null);
		}
		menuBar.add(rm);
		JMenu wm = new ActionButton(decodeString(""), 'W', null,
				decodeString(""), this);
		menuBar.add(wm);
		actionSave = new CheckBox2(decodeString(""), true);
		if (MainFrame.getOsKind() == 1) {
			wm.addSeparator();
			wm.add(actionSave);
		}
		menuBar.add(helpMenu = new ActionButton(decodeString(""), 'H',
				new JMenuItem[] {
						new ActionMenuItem(decodeString(""), decodeString("")),
						new ActionMenuItem(decodeString(""), decodeString("")),
						new ActionMenuItem(decodeString(""), decodeString("")),
						new ActionMenuItem(decodeString(""), decodeString("")), }, DEFAULT_ACTION));
		helpMenu.addItem(decodeString(""), this);
		// Fills the help menu from the current layout-state entries and registers for later
		// changes; close() removes this listener again.
		changed(MainFrame.getInstance().getLayoutState().getEntries());
		MainFrame.getInstance().getLayoutState().addListener(this);
		setViewFlags(configBits);
		setToolFlags(auxFlags);
		setMenuBar(menuBar);
		mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainSplit.setOneTouchExpandable(true);
		JPanel ip = new JPanel(false);
		ip.setLayout(new BorderLayout());
		JPanel p = new JPanel(false);
		p.setLayout(new BorderLayout());
		p.add(mainSplit);
		toolBar = new JToolBar();
		toolBar.setMargin(toolBarMargin);
		toolBar.add(new JLabel(decodeString("")));
		searchField = new JTextField();
		toolBar.add(searchField);
		// The search toolbar follows actionPrint here; loadState may change both again from saved
		// state.
		toolBar.setVisible(actionPrint.getState());
		p.add(toolBar);
		ip.add(p);
		getContentPane().add(ip);
		graphView = new ToolBar();
		navListener = new ToolbarListener(this);
		graphView.addButtons(new AbstractButton[] {}, navListener);
		ip.add(graphView);
		GBLPanel np = new GBLPanel();
		ViewportScroller slider = new ViewportScroller(100, 0, false);
		slider.setBackground(Color.white);
		slider.setBorder(new BevelBorder(BevelBorder.LOWERED));
		np.add(slider, 1422);
		scaleControl = new ScaleControlPanel(new double[] { -2.0, -1.2, 1001.0,
				1.2, 2.0 }, new String[] {
				decodeString(""), decodeString(""), "",
				decodeString(""), decodeString("") });
		scaleControl.setBorder(BorderFactory.createLoweredBevelBorder());
		np.add(scaleControl, 1412);
		closeButton = np.addButton(decodeString(""), 1025, this);
		np.finish();
		JScrollPane sc = new JScrollPane(np);
		sc.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		mainSplit.setTopComponent(sc);
		// The divider sits at the preferred height of the control row, so the canvas gets the
		// remaining height.
		mainSplit.setDividerLocation(sc.getPreferredSize().height);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setOneTouchExpandable(true);
		nodeList = new JList(new DefaultListModel());
		nodeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListMouseHandler m = new ListMouseHandler(this);
		nodeList.addMouseListener(m);
		nodeList.setCellRenderer(new ListItemRenderer(this, null));
		leftPanel = new ListPanel(this);
		leftPanel.setLayout(new BorderLayout());
		infoLabel2 = new CaptionLabel(" ");
		infoLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		leftPanel.add(infoLabel2);
		JScrollPane scrollPane2 = new JScrollPane(nodeList);
		leftPanel.add(scrollPane2);
		edgeList = new JList(new DefaultListModel());
		selectionListener = new SelectionHandler(this);
		edgeList.addListSelectionListener(selectionListener);
		mainTabs = new SplitTabPane(SwingConstants.BOTTOM, 0.33, 0.33);
		mainTabs.addTab(decodeString(""), leftPanel);
		scrollPane = new JScrollPane(edgeList);
		scrollPane.setPreferredSize(ZERO_SIZE);
		mainTabs.addTab(decodeString(""), scrollPane);
		mainTabs.setMinimumSize(ZERO_SIZE);
		splitPane.setLeftComponent(mainTabs);
		canvas = new ScrolledLayoutCanvas(0, 0, false);
		canvas.setBackground(Color.white);
		statusLabel = new JLabel(" ");
		zoomLabel = new JLabel(" ", SwingConstants.RIGHT);
		infoLabel = new JLabel("");
		bottomPanel = new GBLPanel();
		// The window-flag button exists only where it is supported, and it is visible only while
		// the editor floats; close() checks it for null.
		if (DialogUtils.isWindowFlagSupported()) {
			helpButton = DialogUtils.createIconButton(statusLabel);
			helpButton.setVisible(externalFrame != null);
			helpButton.addActionListener(this);
			bottomPanel.add(helpButton, 1408);
		}
		bottomPanel.add(statusLabel, 1408);
		bottomPanel.add(zoomLabel, 1408);
		bottomPanel.add(infoLabel, 17800);
		getContentPane().add(bottomPanel);
		mainSplit.setBottomComponent(canvas);
		// Registers the canvas as a view of the layout and connects the slider and scale control
		// before any graph is loaded.
		layout.addView(canvas);
		layout.setButtonActions(new int[] {});
		layout.disallowNodeActions(25);
		layout.disallowEdgeActions(13);
		layout.setShowAxes(null, false);
		layout.addScrollControl(slider, canvas);
		layout.addScaleControl(scaleControl, canvas);
		layout.addDoubleClickObserver(this);
		layout.addSelectionObserver(this);
		// The auxiliary node is added once here and survives graph reloads through currentNode;
		// its visibility follows auxFlags bit 1.
		currentNode = new AuxiliaryNode(this);
		layout.addAuxillaryNode(currentNode);
		currentNode.setTemporarilyHidden((auxFlags & FLAG_ONE) == 0);
		layout.setPopupObserver(this);

		// Drops on the drawing area reach the DropTargetListener methods below; close() removes
		// the listener.
		dropTarget = new DropTarget(canvas.getDrawingComponent(), this);
		updateTreeVisibility();
		resetTabs();
		// With saved state, the graph and flags are restored and the labels recounted. Without it,
		// the frame gets the default size and loadState(null) resets graph, flags and scale.
		if (args != null) {
			loadState(args);
			updateCounts();
		} else {
			resizeToDefault();
			loadState(null);
		}
		// Records the frame size right after restoring, so a later saveState has values even if
		// the frame was never shown.
		saveWindowSize();
		// A frame that already floats at construction is rearranged with force, which skips the
		// conversion step itself.
		if (externalFrame != null) {
			applyExternalMode(true);
		}
		getFrame().validate();
		DialogUtils.tryFocus(getFrame());
	}

	/**
	 * The window is unlinked from the project only when the settings allow it for this content
	 * pane.
	 */
	public void onClose() {
		super.onClose();
		if (MainFrame.getInstance().getSettings().canProceed(
				getContentPane(), currentDoc)) {
			currentDoc.unlinkWindow();
		}
	}

	/**
	 * When reload is false the window is unlinked without asking; otherwise only when the settings
	 * agree.
	 */
	public void reload(boolean reload) {
		if (!reload
				|| MainFrame.getInstance().getSettings().canProceed(
						getContentPane(), currentDoc)) {
			currentDoc.unlinkWindow();

		}
	}

	/**
	 * Removes this editor as a listener from menus, toolbar, buttons, drop target, layout state
	 * and list before clearing them, then cleans and drops the layout and cache. Afterwards most
	 * fields are null, so no other method may run on this editor.
	 */
	public void close() {
		getFrame().transferFocus();
		getContentPane();
		super.dispose2();
		DialogUtils.getFrameAncestor(bottomPanel);
		MainFrame.getInstance().unregister(this);
		DialogUtils.removeActionListenerRecursive(bottomPanel, this);
		bottomPanel.removeAll();
		DialogUtils.removeActionListenerRecursive((JComponent) menuBar, (ActionListener) this);
		DialogUtils.removeActionListenerRecursive((JComponent) menuBar, menuListener);
		menuBar.removeAll();
		DialogUtils.removeActionListenerRecursive(graphView, navListener);
		graphView.removeAll();
		if (helpButton != null) {
			helpButton.removeActionListener(this);
		}
		helpButton = null;
		closeButton.removeActionListener(this);
		closeButton = null;
		currentNode = null;
		dropTarget.removeDropTargetListener(this);
		dropTarget = null;
		super.clearListeners();
		MainFrame.getInstance().getLayoutState().removeListener(this);
		layout.removeView(canvas);
		layout.clean();
		layout = null;
		cache = null;
		((DefaultListModel) edgeList.getModel()).removeAllElements();
		edgeList.removeListSelectionListener(selectionListener);
		selectionListener = null;
		currentDoc = null;
		canvas = null;
		scaleControl = null;
	}
  private static final int FILTER_PRIVATE = 0x10000000;
  private static final int FILTER_PUBLIC = 0x40000000;
  private boolean dirty;

  /**
   * Reloads classes for the given files and rebuilds the graph, keeping the previous selection
   * when discardOld is false. initialLoad is passed to collectEntries as keepOld, so old entries
   * are kept rather than pruned. Returns whether any source was found.
   */
  public boolean refreshGraph(Collection filenames, boolean initialLoad,
          boolean discardOld) {
    getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    ArrayList pending = new ArrayList();
    Object state = null;
    Node[] selection = null;
    // The selected nodes and the single selected object are remembered before the reload, and
    // reselected afterwards only if the new graph still contains them.
    if (!discardOld) {
      selection = layout.getSelectedNodes();
      state = layout.getSelectedNode();
      if (state == null) {
        state = layout.getSelectedEdge();
      }
    }
    // Clearing first means that after buildGraph the selection is exactly the new or re-shown
    // nodes plus whatever is restored below.
    layout.unselectAll();
    boolean found = collectEntries(filenames, cache, pending, initialLoad);
    // Spread the 0x8000 and 0x40 flags along kind-0 references until nothing changes
    boolean modified = true;
    // ref.name is the referenced class and ref.value the referring one, so the 0x8000 and 0x40
    // marks flow from supertypes down to the classes below them. One pass can miss a deeper step
    // when the list order is unfavourable, so the loop repeats until a pass changes nothing. With
    // C extends B extends A, A marked, and the list ordered B-to-C before A-to-B, the third pass
    // is the first to change nothing.
    while (modified) {
      modified = false;
      for (int i = 0; i < pending.size(); i++) {
        ClassReference ref = (ClassReference) pending.get(i);
        if (ref.index == 0) {
          ClassEntry source = (ClassEntry) cache.get(ref.name);
          ClassEntry dest = (ClassEntry) cache.get(ref.value);
          if (source == null || dest == null) {
            continue;
          }
          if ((source.index & 0x8000) != 0
                  && (dest.index & 0x8000) == 0) {
            dest.index |= 0x8000;
            modified = true;
          }
          if ((source.index & 0x40) != 0
                  && (dest.index & 0x40) == 0) {
            dest.index |= 0x40;
            modified = true;
          }
        }
      }
    }
    // 0x9240 is 0x8000 | 0x1000 | 0x200 | 0x40. Implied classes, interfaces and classes already
    // marked are skipped, so only unmarked concrete classes are sent to
    // DocumentWindow.collectResults.
    List pool = new ArrayList(cache.values());
    List targets = new ArrayList();
    List sourceRefs = new ArrayList();
    for (int i = 0; i < pool.size(); i++) {
      ClassEntry entry = (ClassEntry) pool.get(i);
      if ((entry.index & 0x9240) == 0) {
        targets.add(entry);
        sourceRefs.add(entry.label);
      }
    }
    if (sourceRefs.size() > 0) {
      Set fileset = currentDoc.getFiles();
      boolean[] matches = DocumentWindow.collectResults(getContentPane(),
              collectMatchingFiles((Collection) fileset, (String) null),
              0, currentDoc.getSettings(), null, currentDoc,
              sourceRefs);
      // Results are matched to targets by position, which relies on collectResults returning one
      // flag per name in the order of sourceRefs. Afterwards each such entry carries either 0x8000
      // or 0x40.
      for (int i = 0; i < matches.length; i++) {
        ClassEntry entry = (ClassEntry) targets.get(i);
        entry.index |= matches[i] ? 32768 : 64;
      }
    }
    // buildGraph returns how many nodes it created.
    int nodeCount = buildGraph(cache, pending);
    boolean recenter = false;
    // Every cache entry got a fresh node only when the graph was built from scratch; that is when
    // the auxiliary node is placed above it at the end. An empty cache parks the auxiliary node at
    // the view centre instead.
    if (cache.size() == nodeCount && nodeCount > 0) {
      recenter = true;
    } else if (cache.isEmpty()) {
      DPoint center = layout.fromFractionalPosition(0.5, 0.5, null);
      currentNode.setPosition(center);
    }
    // An automatic layout runs only when more than one node was created; adding a single class
    // keeps the existing positions and just refreshes visibility.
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
    // Refreshes the member list for the restored selection without bringing its panel to front.
    selectionsChanged(false);
    updateCounts();
    getContentPane().setCursor(Cursor.getDefaultCursor());
    if (recenter) {
      // Place the selected node centered above the topmost node
      ArrayList values = new ArrayList(cache.values());
      double top = Double.MAX_VALUE;
      double left = Double.MAX_VALUE;
      double right = -Double.MAX_VALUE;
      boolean nodeFound = false;
      // Worked example: nodes centred at x 100 and x 300, whose highest top edge (y minus half the
      // height) is 40, and an auxiliary node 20 high, put the auxiliary node at x 200, y 40 - 15 =
      // 25. Entries without a node are skipped, and with none at all it goes to the origin.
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
      currentNode.setX((left + right) / 2.0);
      currentNode.setY(top - currentNode.getHeight() * 0.75);
      return found;
    }
    return found;
  }

  /**
   * Counts the class nodes that are not temporarily hidden; nodes for which isHidden() is true go
   * into selected. The status label shows the total and, when such nodes exist, the total minus
   * them; zoomLabel shows their count or a blank.
   */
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
        int flags = ((GraphNode) n).attributes.index;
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

  /**
   * Passes compact as true, so the tree layouts don't ask the user about the selected node.
   */
  private void applyDisplayMode() {
    if (modeIndex == 0) {
      applyDownLayout(true);
    } else if (modeIndex == 1) {
      applyRadialLayout(true);
    } else {
      applySpringLayout();
    }
  }

  /**
   * Copies configBits into the View menu boxes using the fixed per-index mapping noted at the
   * array fields; updateToggleStates then syncs the option dialog boxes if they exist.
   */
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

  /**
   * Hiding saves the frame size first, and the first show sets the split divider once. Tabs move
   * between this editor and the main window's tabbed pane. Only when visibility actually changes
   * is the hidden tab restored or, for a floating editor of a locked project, pulled back from the
   * host.
   */
  public void setVisible(boolean enable) {
    if (!enable) {
      saveWindowSize();
    }
    // autoLayout is a one-shot flag: later shows leave the divider where the user put it.
    if (autoLayout && enable) {
      autoLayout = false;
      splitPane.setDividerLocation(0.25);
    }
    if (!enable) {
      moveToSharedTab(leftPanel, sharedTabs(), decodeString(""), (String) null);
      moveToMainTabs(scrollPane, decodeString(""), decodeString(""));
    } else if (internalFrame != null) {
      moveToSharedTab(leftPanel, sharedTabs(), decodeString(""),
              decodeString(""));
      moveToMainTabs(scrollPane, decodeString(""), decodeString(""));
    }
    if (enable != getFrame().isVisible()) {
      // While dirty is true, as during applyExternalMode, restoreHiddenTab runs instead of
      // moveTabFromShared.
      if (!enable || externalFrame == null || dirty) {
        restoreHiddenTab();
      } else if (currentDoc.isLocked()) {
        moveTabFromShared();
      }
    }
    super.setVisible(enable);
    if (enable) {
      MainFrame.getInstance().addNode(pattern, this);
    }
  }

  /**
   * Re-registers under the new name right away only when the window is showing; otherwise
   * setVisible does it on the next show.
   */
  public void setPattern(String name) {
    this.pattern = name;
    if (isShowing()) {
      MainFrame.getInstance().addNode(pattern, this);
    }
  }

  /**
   * Each box is checked when its bit is clear, matching the inverted writes in actionPerformed.
   * Indexes 0 to 5 map to bits 0x1000000, 0x2000000, 0x4000000, 0x8000000, 0x10000000 and
   * 0x20000000.
   */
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

  /**
   * Antialiasing is applied before the null checks, so it takes effect even during construction,
   * when the check-box arrays, currentNode and graphView may not exist yet.
   */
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
    if (currentNode != null) {
      currentNode.setTemporarilyHidden((auxFlags & 1) == 0);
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

  /**
   * Each panel is shown, and its box checked, when its auxFlags bit is clear.
   */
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
    // Works in phases: clear the marks, read every source in mode 0 to record classes, demote
    // stale entries when keepOld is false, read everything again in mode 1 to collect references,
    // prune, link members, and finally compute each entry's kind. Mode 1 needs all mode-0 entries
    // in place, which is why the sources are read twice.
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
    // Entries not read again this time, and not already implied, become implied. The assignment
    // replaces all their flags with 4096 (0x1000) rather than adding that bit.
    if (!keepOld) {
      for (String key: (Set<String>)cache.keySet()) {
        ClassEntry entry = (ClassEntry) cache.get(key);
        if (!entry.visible && (entry.index & 0x1000) == 0) {
          entry.index = 4096;
        }
      }
    }
    // Mode 1 marks every class it references as selected through addReference, and the pruning
    // below relies on that mark.
    for (int i = 0; i < sources.size(); i++) {
      ClassSource c = (ClassSource) sources.get(i);
      loadClassSource(c, cache, pending, null, null, 1);
    }
    if (!keepOld) {
      // The keys are copied first so entries can be removed from the map inside the loop.
      List list = new ArrayList(cache.keySet());
      for (int i = 0; i < list.size(); i++) {
        String key = (String) list.get(i);
        ClassEntry entry = (ClassEntry) cache.get(key);
        // An entry survives only if it was read (visible) or referenced (selected) in this run and
        // still passes the filters; its node leaves the layout together with it.
        if ((!entry.selected && !entry.visible) || !isIncludedClass(entry)) {
          if (entry.node != null) {
            layout.removeNode(entry.node);
          }
          cache.remove(key);
        }
      }
    }
    // The key "name descriptor" matches the one readMethodsWithCode writes into the properties of
    // the referenced class, so each member carried by a reference is chained to the member that
    // class recorded under the same name and descriptor.
    for (int i = 0; i < pending.size(); i++) {
      ClassReference ref = (ClassReference) pending.get(i);
      ClassEntry entry = (ClassEntry) cache.get(ref.name);
      if (entry == null) {
        continue;
      }
      for (ClassMember member: (ArrayList<ClassMember>)ref.items) {
        ClassMember old = (ClassMember) entry.properties.get(new StringBuffer()
                .append(ClassMember.getText(member)).append(" ").append(
                        ClassMember.getRawValue(member)).toString());
        if (old != null) {
          ClassMember.setNext(member, old);
        }
      }
    }
    Map openDocs = DocumentWindow.openWindows();
    // State 1: the entry's file changed since it was read or is open
    for (String key: (Set<String>)cache.keySet()) {
      ClassEntry entry = (ClassEntry) cache.get(key);
      // Each entry starts at kind 0; this loop may raise it to 1, and the next loop to 2.
      entry.kind = 0;
      File file = entry.first;
      // Entries without a first file, implied entries, and first files without the checked suffix
      // stay at kind 0.
      if (file == null|| (entry.index & 0x1000)
              != 0) {
        continue;
      } else if (!file.getName().endsWith(decodeString(""))) {
        continue;
      } else if (file.lastModified() > entry.timestamp) {
        entry.kind = 1;
      } else if (openDocs.containsKey(file)) {
        entry.kind = 1;
      } else {
        entry.kind = 0;
      }
    }

    // State 2: an entry it refers to changed or is newer
    for (int i = 0; i < pending.size(); i++) {
      ClassReference ref = (ClassReference) pending.get(i);
      ClassEntry source = (ClassEntry) cache.get(ref.name);
      ClassEntry entry = (ClassEntry) cache.get(ref.value);
      if (source == null || entry == null) {
        continue;
      } else if (entry.kind != 0) {
        continue;
      }
      // This local dirty hides the field of the same name inside the loop.
      boolean dirty = (source.kind == 1);
      if (!dirty && source.first != null
              && source.first.lastModified() > entry.timestamp) {
        dirty = true;
      }
      if (dirty) {
        entry.kind = 2;
      }
    }
    return found;
  }

  /**
   * Turns the given files into ClassSource items. Directories contribute their suffix-matching
   * files one level deep, files matching either of the two pass-through suffixes become sources as
   * they are, and files with the remaining suffix are read for names by FileUtils.createBean and
   * matched against class files in their own directory. Inputs are sorted first, so results come
   * in a stable order and files of one directory follow each other, which lets the directory
   * listing be reused.
   */
  private List gatherSources(Collection files, File main) {
    StringBuffer t = new StringBuffer();
    int ch = 0;
    int i;
    File dir;
    ArrayList sources = new ArrayList();
    File[] names = null;
    File last = null;
    AbstractList sorted = new ArrayList(files);
    Collections.sort(sorted);
    for (File file0: (AbstractList<File>)sorted) {
      FileEntry source;
      if (file0 instanceof FileEntry) {
        source = ((FileEntry) file0).copy();
      } else {
        source = new FileEntry(file0.getAbsoluteFile(), main, null);
      }
      long modified = source.lastModified();
      String fileName = source.getName();
      boolean isclass = true;
      if (DialogUtils.isRealDirectory(source)) {
        File[] children = source.listFiles();
        // listFiles returns null for a directory that can't be read, and such a directory is
        // skipped.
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
          // Children keep the relative base only when the directory entry itself is relative.
          if (source.isRelative()) {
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
        explicit = allImports.names;
        explicit.addAll(allImports.extraNames);
      }
      // When no names are found, a single source is built from the file path plus a suffix and
      // given a label, so loadClassSource records a placeholder if that file is missing.
      if (explicit == null || explicit.size() == 0) {
        File dotClassFilename = new File(new StringBuffer()
                .append(source.getAbsolutePath()).append(decodeString(""))
                .toString());
        FileEntry dc2;
        if (source.isRelative()) {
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
      // The listing is read again only when the directory changes, which relies on the sort above.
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
        String baseFull = importItem.name;
        int len = baseFull.length();
        boolean hasBaseFile = false;
        File classFile = new File(dir, new StringBuffer().append(baseFull)
                .append(decodeString("")).toString());
        int baseIdx = Arrays.binarySearch(names, classFile);
        if (baseIdx >= 0) {
          hasBaseFile = true;
        }
        // A missing base file still becomes a labelled source, so mode 0 records it as a
        // placeholder entry; the directed flag says whether the name came from extraNames.
        if (!hasBaseFile) {
          FileEntry rel;
          if (source.isRelative()) {
            rel = new FileEntry(classFile, main, null);
          } else {
            rel = new FileEntry(classFile, null, null);
          }
          sources.add(new ClassSource(rel, source, baseFull,
                  allImports.extraNames.contains(importItem)));
        }
        boolean okFirst = true;
        // okFirst is false when the base class file exists but is older than the input; that keeps
        // the log below quiet.
        if (hasBaseFile && names[baseIdx].lastModified() < modified) {
          okFirst = false;
        }
        // Walk the sorted directory listing from the base name onwards
        i = Arrays.binarySearch(names, new File(dir, baseFull));
        // binarySearch returns -(insertion point) - 1 when the name is absent, so this recovers
        // the first position at or after the base name.
        if (i < 0) {
          i = (-i) - 1;
        }
        for (i5 = i; i5 < names.length; i5++) {
          if (DialogUtils.isRealDirectory(names[i5])) {
            continue;
          }
          String other = names[i5].getName();
          int olen = other.length();
          // The sort keeps names with this prefix together, so the first name without it ends the
          // walk. A name is taken when it is exactly the base plus six characters ending in the
          // suffix, or when it continues with '$'. For base "Foo", "Foo$1" plus suffix is taken,
          // while "FooBar" plus suffix is passed over with continue and does not stop the walk.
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
          // Logs when an inner class file is older than the input while the base file is not.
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
            if (source.isRelative()) {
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

  /**
   * Resets the two per-load marks before a new pass: mode 0 sets visible and addReference sets
   * selected.
   */
  private void clearMarks() {
    for (ClassEntry entry :  (Collection<ClassEntry>)cache.values()) {
      entry.visible = false;
      entry.selected = false;
    }
  }

    private static final int FLAG_COLOR_FILTERS = 0x10000000;
    private static final int FLAG_CLASS_REFS = 0x2;
    private static final int FLAG_ROOT_REFS = 0x4;

    /**
     * Marks the existing edges, creates or updates one node per cache entry, rebuilds the class
     * list, recreates edges from the references, and finally drops the edges still marked. Returns
     * the number of nodes created.
     */
    private int buildGraph(HashMap classMap, List references) {
        int added = 0;
        // Edges pointing at missing classes are removed at the end unless re-added below.
        Enumeration edges = layout.getGraph().getEdges();
        while (edges.hasMoreElements()) {
            GraphEdge edge = (GraphEdge) edges.nextElement();
            edge.setDashed(((GraphNode) edge.getHead()).attributes.missing);
        }
        // New nodes gather around the drop point during a drop and around the view centre
        // otherwise.
        DPoint anchor = centerPoint != null ? centerPoint : layout.fromFractionalPosition(0.5, 0.5, null);
        int n = 0;
        ClassEntry[] entries = new ClassEntry[classMap.size()];
        Set keys = classMap.keySet();
        ArrayList classNames = new ArrayList(keys);
        // Names are sorted so that node placement follows a stable order.
        Collections.sort(classNames);
        int count = classNames.size();
        for (int k = 0; k < count; k++) {
            ClassEntry entry = (ClassEntry) classMap.get(classNames.get(k));
            entries[k] = entry;
            if (entry.children != null) {
                Collections.sort(entry.children);
            }
            GraphNode node;
            if (entry.node != null) {
                node = (GraphNode) entry.node;
            } else {
                node = new GraphNode(this);
                added++;
            }
            // Read before applyAttributes, so it records whether the node was hidden under its old
            // attributes.
            boolean lastColorOption = node.isTemporarilyHidden();
            node.applyAttributes(entry);
            if (entry.node != null) {
                // A node that reappears after being hidden is moved near the anchor and selected,
                // just like a new one.
                if (lastColorOption && !isNodeHidden(node)) {
                    // The offset n - count / 2 uses integer division. With 5 entries, n runs 0 to
                    // 4 and the offsets -2 to 2, a short diagonal around the anchor that the
                    // automatic layout then spreads out.
                    node.setPosition(anchor.x + n - count / 2, anchor.y + n - count / 2);
                    layout.setNodeSelected(node, true);
                }
            } else {
                node.setPosition(anchor.x + n - count / 2, anchor.y + n - count / 2);
                layout.addNode(node);
                layout.setNodeSelected(node, true);
                entry.node = node;
                node.attributes = entry;
            }
            n++;
        }
        DefaultListModel model = (DefaultListModel) edgeList.getModel();
        model.clear();
        // Sorted by the natural order of ClassEntry for the list, which may differ from the name
        // order used above.
        Arrays.sort(entries);
        for (int k = 0; k < count; k++) {
            model.addElement(entries[k]);
        }
        if (currentNode != null && currentNode.isVisible()) {
            model.addElement(decodeString(""));
        }
        // Edges are keyed by tail index (high 32 bits) and head index (low 32 bits).
        HashMap edgeMap = new HashMap();
        // Three passes fill edgeMap in the order type 2, type 0, type 1. A later pass replaces the
        // map entry for the same node pair but copies over the member list of the edge it
        // replaces, so inheritance edges win over plain references while keeping the referenced
        // members. For nodes 3 and 7 the key is (3L << 32) + 7.
        for (ClassReference ref : (List<ClassReference>) references) {
            if (ref.index == 2) {
                ClassEntry fromEntry = (ClassEntry) classMap.get(ref.name);
                ClassEntry toEntry = (ClassEntry) classMap.get(ref.value);
                if (fromEntry != null && toEntry != null) {
                    Node fromNode = fromEntry.node;
                    Node toNode = toEntry.node;
                    int edgeType = 3;
                    String fromName = fromEntry.label;
                    String toName = toEntry.label;
                    // Inner/outer class pairs get their own edge type.
                    int fromDollar = fromName.lastIndexOf(36);
                    if (fromDollar >= 0 && toName.equals(fromName.substring(0, fromDollar))) {
                        edgeType = 2;
                    } else {
                        int toDollar = toName.lastIndexOf(36);
                        if (toDollar >= 0 && fromName.equals(toName.substring(0, toDollar))) {
                            edgeType = 2;
                        }
                    }
                    GraphEdge edge = new GraphEdge(this, fromNode, toNode, edgeType, ref.items);
                    edgeMap.put(new Long(((long) fromNode.getIndex() << 32) + toNode.getIndex()), edge);
                }
            }
        }
        for (ClassReference ref : (List<ClassReference>) references) {
            if (ref.index == 0) {
                ClassEntry fromEntry = (ClassEntry) classMap.get(ref.name);
                ClassEntry toEntry = (ClassEntry) classMap.get(ref.value);
                if (fromEntry != null && toEntry != null) {
                    Node fromNode = fromEntry.node;
                    Node toNode = toEntry.node;
                    GraphEdge edge = new GraphEdge(this, fromNode, toNode, 0, null);
                    Long key = new Long(((long) fromNode.getIndex() << 32) + toNode.getIndex());
                    GraphEdge existing = (GraphEdge) edgeMap.get(key);
                    if (existing != null) {
                        GraphEdge.setWeights(edge, GraphEdge.getWeights(existing));
                    }
                    edgeMap.put(key, edge);
                }
            }
        }
        for (ClassReference ref : (List<ClassReference>) references) {
            if (ref.index == 1) {
                ClassEntry fromEntry = (ClassEntry) classMap.get(ref.name);
                ClassEntry toEntry = (ClassEntry) classMap.get(ref.value);
                if (fromEntry != null && toEntry != null) {
                    Node fromNode = fromEntry.node;
                    Node toNode = toEntry.node;
                    GraphEdge edge = new GraphEdge(this, fromNode, toNode, 1, null);
                    Long key = new Long(((long) fromNode.getIndex() << 32) + toNode.getIndex());
                    GraphEdge existing = (GraphEdge) edgeMap.get(key);
                    if (existing != null) {
                        GraphEdge.setWeights(edge, GraphEdge.getWeights(existing));
                    }
                    edgeMap.put(key, edge);
                }
            }
        }
        // HashMap order is arbitrary, so edges are added in no fixed order.
        Iterator it = edgeMap.values().iterator();
        while (it.hasNext()) {
            GraphEdge edge = (GraphEdge) it.next();
            if (GraphEdge.getWeights(edge) != null) {
                Collections.sort(GraphEdge.getWeights(edge));
            }
            addEdge(edge);
        }
        // Edges marked at the start and not matched by addEdge are removed here.
        Enumeration edges2 = layout.getGraph().getEdges();
        while (edges2.hasMoreElements()) {
            GraphEdge edge = (GraphEdge) edges2.nextElement();
            if (edge.isDashed()) {
                layout.removeEdge(edge);
            }
        }
        return added;
    }

    /**
     * An edge of the same style between the same two nodes is reused: it loses its mark and takes
     * the new member list, so its drawn shape is kept. Otherwise the new edge goes through
     * replaceEdge.
     */
    private void addEdge(GraphEdge edge) {
        int fromIndex = edge.getTail().getIndex();
        int toIndex = edge.getHead().getIndex();
        Edge[] existing = layout.getGraph().getEdges(fromIndex, toIndex);
        for (int i = 0; i < existing.length; i++) {
            if (existing[i] instanceof GraphEdge) {
                GraphEdge current = (GraphEdge) existing[i];
                if (current.getStyleIndex() == edge.getStyleIndex()) {
                    current.setDashed(false);
                    GraphEdge.setWeights(current, GraphEdge.getWeights(edge));
                    return;
                }
            }
        }
        layout.replaceEdge(edge);
    }

    /**
     * The spring layout uses closer spacing (20) than the two tree layouts (30).
     */
    private void applySpringLayout() {
        layout.hSpacing = 20.0;
        layout.vSpacing = 20.0;
        layout.applyAlgorithm(new Spring());
    }

    private void applyRadialLayout(boolean compact) {
        layout.hSpacing = 30.0;
        layout.vSpacing = 30.0;
        applyTreeAlgorithm('r', compact);
    }

    private void applyDownLayout(boolean compact) {
        layout.hSpacing = 30.0;
        layout.vSpacing = 30.0;
        applyTreeAlgorithm('d', compact);
    }

    /**
     * When a node is selected and compact is false, the user is asked: any answer but 2 keeps
     * nodes fixed, and answer 1 also selects the attached nodes first. The layout then runs with
     * configBits masked to 0x1007f, which keeps the node-filter bits 0x1 to 0x40 and only the
     * style-0 edge bit 0x10000, so the tree is built on style-0 edges alone. The saved flags are
     * restored and visibility refreshed afterwards.
     */
    private void applyTreeAlgorithm(char orientation, boolean compact) {
        boolean keepFixed = compact;
        if (!compact && layout.getSelectedNode() != null) {
            int choice = DialogUtils.showYesNoCancel(getContentPane(), decodeString(""),
                    decodeString(""),
                    decodeString(""), decodeString(""));
            if (choice != 2) {
                keepFixed = true;
            }
            if (choice == 1) {
                layout.selectAttached(2, true);
            }
        }
        // Lay out with only the low flag bits set, then restore the previous flags.
        int saved = configBits;
        configBits &= 0x1007f;
        // false skips the repaint, since the layout runs right after.
        refreshVisibility(false);
        TreeAlgorithm algorithm = new TreeAlgorithm(orientation);
        algorithm.setMode(keepFixed ? 1 : 0);
        layout.applyAlgorithm(algorithm);
        configBits = saved;
        refreshVisibility(true);
    }

    /**
     * Reads one source in the given mode. An archive is opened and each matching entry parsed, or
     * only the entry for targetClass when one is given; the archive counts as read once any entry
     * parses. For a single file, a missing file becomes a placeholder entry in mode 0 when the
     * source has a label. Errors are logged when errorSink is null and returned as text.
     */
    private String loadClassSource(ClassSource source, HashMap classMap, List references, String targetClass, ErrorSink errorSink, int mode) {
        FileEntry file = source.source;
        FileEntry root = source.target;
        if (file.getName().endsWith(decodeString(""))) {
            String entryName = null;
            if (targetClass != null) {
                // targetClass in dotted form is turned into the matching entry path.
                String path = targetClass.replace('.', '/');
                entryName = new StringBuffer().append(path).append(decodeString("")).toString();
            }
            JarFile jar = null;
            try {
                jar = new JarFile(file);
            } catch (IOException e) {
                String error = new StringBuffer().append(decodeString("")).append(file.getPath()).append(decodeString(""))
                        .append(e.getMessage()).toString();
                if (errorSink == null) {
                    MainFrame.log(new StringBuffer().append(error).append("\n").toString(), 3);
                }
                return error;
            }
            boolean anySucceeded = false;
            boolean loaded = false;
            Enumeration entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = (JarEntry) entries.nextElement();
                String currentName = entry.getName();
                // With entryName set only that entry is read, and the loop stops after it.
                if (!currentName.endsWith(decodeString("")) || (entryName != null && !currentName.equals(entryName))) {
                    continue;
                }
                InputStream in = null;
                try {
                    in = jar.getInputStream(entry);
                } catch (IOException e) {
                    continue;
                }
                DataInputStream din = new DataInputStream(in);
                loaded = true;
                String classError = loadClassRecord(din, classMap, references, mode, root, file, errorSink);
                if (classError != null) {
                    classError = new StringBuffer().append(decodeString("")).append(currentName)
                            .append(decodeString("")).append(file.getPath())
                            .append(decodeString("")).append(classError).toString();
                }
                if (classError != null && errorSink == null) {
                    MainFrame.log(new StringBuffer().append(classError).append("\n").toString(), 3);
                }
                // Failures of single entries are logged, but the archive counts as read if any
                // entry succeeded.
                anySucceeded = anySucceeded || classError == null;
                try {
                    din.close();
                } catch (IOException e) {
                }
                if (entryName != null) {
                    break;
                }
            }
            try {
                jar.close();
            } catch (IOException e) {
            }
            if (errorSink != null && loaded == false) {
                String error = new StringBuffer().append(decodeString("")).append(targetClass).append(decodeString(""))
                        .append(decodeString("")).append(file.getPath())
                        .append(decodeString("")).toString();
                if (errorSink == null) {
                    MainFrame.log(new StringBuffer().append(error).append("\n").toString(), 3);
                }
                return error;
            }
            if (anySucceeded == false) {
                String symError = new StringBuffer().append(decodeString(""))
                        .append(file.getPath()).append(decodeString(""))
                        .toString();
                if (errorSink == null) {
                    MainFrame.log(new StringBuffer().append(symError).append("\n").toString(), 3);
                }
                return symError;
            }
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // A missing class file is recorded as a placeholder entry.
            if ((mode == 0) && (source.label != null)) {
                ClassEntry missing = (ClassEntry) classMap.get(source.label);
                if (missing == null) {
                    missing = new ClassEntry();
                }
                // A placeholder keeps only the 512 mark, and only when directed. Its timestamp of
                // 0 makes any real file newer, and it is marked missing, so buildGraph dashes the
                // edges whose head it is.
                missing.index = source.directed ? FLAG_512 : 0;
                missing.label = source.label;
                missing.first = root;
                missing.second = file;
                missing.timestamp = 0L;
                missing.missing = true;
                missing.properties.clear();
                classMap.put(source.label, missing);
                return null;
            }
            // Without a label a missing file is an error; with a label outside mode 0 it is passed
            // over with null.
            if (source.label == null) {
                String error = new StringBuffer().append(decodeString("")).append(file.getPath())
                        .append(decodeString("")).toString();
                if (errorSink == null) {
                    MainFrame.log(new StringBuffer().append(error).append("\n").toString(), 3);
                }
                return error;
            }
            return null;
        }
        DataInputStream din = new DataInputStream(in);
        String classError = loadClassRecord(din, classMap, references, mode, root, file, errorSink);
        if (classError != null) {
            classError = new StringBuffer().append(decodeString("")).append(file.getPath())
                    .append(decodeString("")).append(classError).toString();
        }
        if (classError != null && errorSink == null) {
            MainFrame.log(new StringBuffer().append(classError).append("\n").toString(), 3);
        }
        try {
            din.close();
        } catch (IOException e) {
        }
        return classError;
    } // no-op


    // reads a class file; mode 0 only records the basic data of the class,
    // mode 1 adds pending edges for the classes it refers to, mode 2 looks
    // for the member references described by sink; returns an error
    // message, or null
    private String loadClassRecord(DataInputStream stream, HashMap nameSet,
        List edges, int mode, FileEntry file, FileEntry source, ErrorSink sink)
    {
        // The class header and constant pool are read in every mode. Mode 0 returns right after
        // recording the class; modes 1 and 2 go on through interfaces, fields and methods, which
        // must be read in file order because the stream can't go back.
        int i;
        int superclassInd, classInd;
        ClassEntry entry = null;
        boolean checkMembers;
        HashMap pendingMap, othersMap, entryMap;
        String className, errorMsg;

        try {
            // check class file signature
            if (stream.readInt() != 0xCAFEBABE)
                return decodeString("");
            stream.readUnsignedShort(); // skip file version data
            stream.readUnsignedShort();
            int constantsCount = stream.readUnsignedShort();
            // Slot 0 stays empty, as in the class-file format, so valid indexes run from 1 to
            // constantsCount - 1.
            ConstantEntry[] pool = new ConstantEntry[constantsCount];

            // now build constant pool table
            if ((errorMsg = readConstantPool(stream, pool, constantsCount)) !=
                null)
                return errorMsg;

            int accessFlags = stream.readUnsignedShort();
            classInd = stream.readUnsignedShort(); // index in constant pool
            superclassInd = stream.readUnsignedShort();
            checkMembers = false;
            String superclass = resolveClassName(pool, superclassInd);
            // In mode 2, references made through the class itself are searched too when the wanted
            // class is this class's superclass.
            if (mode == 2 && sink.title.equals(superclass))
                checkMembers = true;
            className = stringArg(pool,
                    intArg(pool, classInd)).replace('/','.');

            // Mode 0 only records the class. The emptiness test below reads the counts only until
            // one is nonzero and reads none for interfaces; the stream position no longer matters
            // because mode 0 returns right after.
            if (mode == 0) {
                entry = (ClassEntry)nameSet.get(className);
                if (entry == null)
                    entry = new ClassEntry();
                // 0x0fbf keeps the standard low flags such as public (0x1) and interface (0x200)
                // and clears 0x40 and everything from 0x1000 up, leaving those bits free for the
                // editor's own marks.
                entry.index = accessFlags & 0x0fbf;
                entry.label = className;
                entry.first = file;
                entry.second = source;
                entry.timestamp = source.lastModified();
                entry.visible = true;
                entry.properties.clear();
                // a class without interfaces, fields and methods
                if ((entry.index & 0x200) == 0 &&
                    stream.readUnsignedShort() == 0 &&
                    stream.readUnsignedShort() == 0 &&
                    stream.readUnsignedShort() == 0)
                    entry.index |= 0x2000;
                // A superclass with one of two prefixes marks the class: 0x40 for most such names,
                // and 0x8000 for two exact names. Other superclasses leave both bits clear for
                // refreshGraph to propagate or decide.
                if (superclass.startsWith(decodeString("")) ||
                    superclass.startsWith(decodeString(""))) {
                    if (!superclass.equals(decodeString("")) &&
                        !superclass.equals(decodeString("")))
                        entry.index |= 0x40;
                    else
                        entry.index |= 0x8000;
                }
                nameSet.put(className, entry);
                return null;
            }

            // Mode 1 needs the entry recorded in mode 0, so its absence is an error; a class that
            // the filters exclude adds no references at all.
            if (mode == 1) { // add edge to the superclass
                entry = (ClassEntry)nameSet.get(className);
                if (entry == null)
                    return new StringBuffer().append(
                        decodeString("")).append(
                        className).append(decodeString("")).toString();
                if (!isIncludedClass(entry))
                    return null; // no relevant class, done
                if (superclassInd > 0) {
                    // The superclass is the referenced name and this class the referrer; bit
                    // 0x1000000 decides whether an unknown superclass becomes an implied entry.
                    addReference(resolveClassName(pool, superclassInd),
                        className, 16777216, 0, nameSet, edges);
                }
            }
            // Read in every mode past 0 so the stream stays aligned, even in mode 2, which skips
            // the entries.
            int ifacesCount = stream.readUnsignedShort(); // interface count
            pendingMap = null;
            othersMap = null;
            entryMap = null;
            if (mode == 1) {
                // an interface extends its interfaces (type 0), a class
                // implements them (type 1)
                int refType = (entry.index & 0x200) != 0 ? 0 : 1;
                for (i = 0; i < ifacesCount; i++) {
                    addReference(resolveClassName(pool,
                        stream.readUnsignedShort()), className,
                        33554432, refType, nameSet, edges);
                }

                // class constants other than the class itself
                pendingMap = new HashMap();
                othersMap = new HashMap();
                // pendingMap keys each reference by pool index, so the member references found
                // next can be attached to the edge of their target class. othersMap remembers the
                // names, so names taken from descriptors don't add a second edge. A class constant
                // rejected by addReference is in neither map.
                for (i = 1; i < constantsCount; i++) {
                    if (i != classInd && pool[i] != null &&
                        pool[i].tag == 7) {
                        String refClassName = resolveClassName(pool, i);
                        ClassReference other = addReference(refClassName,
                            className, 67108864, 2, nameSet, edges);
                        if (other != null) {
                            pendingMap.put(new Integer(i), other);
                            othersMap.put(refClassName, "");
                        }
                    }
                }

                // field, method and interface method references
                entryMap = new HashMap();
                // References to this class's own members are redirected to the superclass and kept
                // in entryMap by descriptor index. readMembers and readMethodsWithCode remove the
                // ones this class declares, so what remains are inherited members, which are later
                // attached to the superclass edge.
                for (i = 1; i < constantsCount; i++) {
                    if (pool[i] != null &&
                        (pool[i].tag == 9 ||
                         pool[i].tag == 10 ||
                         pool[i].tag == 11)) {
                        MemberRefEntry fieldEntry = (MemberRefEntry)pool[i];
                        int targetClassInd = fieldEntry.x;
                        boolean tempSelf = targetClassInd == classInd ? true :
                                           false;
                        if (tempSelf)
                            targetClassInd = superclassInd;
                        String targetClassName =
                            resolveClassName(pool, targetClassInd);
                        NameAndType type =
                            objectArg(pool, fieldEntry.y);
                        String memberName = stringArg(pool, type.width);
                        String memberType = stringArg(pool,
                            type.height);
                        ClassMember fieldMember = new ClassMember(
                            memberName, memberType, targetClassName);
                        if (tempSelf) {
                            entryMap.put(new Integer(type.height),
                                fieldMember);
                        } else {
                            ClassReference pe =
                                (ClassReference)pendingMap.get(
                                new Integer(targetClassInd));
                            if (pe != null)
                                pe.items.add(fieldMember);
                        }
                    }
                }

                // The field and method readers append to this new list.
                entry.children = new ArrayList();
            } else { // context search for the member references in sink
                // Logs a warning when the sink's saved time is older than a first file with the
                // checked suffix, or otherwise differs from the time of the class file just
                // opened.
                if (sink.timestamp > 0) {
                    if (file != null && file.getName().endsWith(
                            decodeString("")) &&
                        sink.timestamp < file.lastModified())
                        MainFrame.log(new StringBuffer().append(
                            decodeString("")).append(
                            file.getPath()).append(decodeString("")).append(
                            decodeString("")).toString(),
                            3);
                    else if (sink.timestamp != source.lastModified()) {
                        MainFrame.log(new StringBuffer().append(
                            decodeString("")).append(
                            source.getPath()).append(decodeString("")).append(
                            decodeString("")).toString(),
                            3);
                    }
                }
                sink.width = -1; // reset reference indices
                sink.height = -1;
                for (i = 1; i < constantsCount; i++) {
                    if (pool[i] == null)
                        continue;
                    if (pool[i].tag != 9 &&
                        pool[i].tag != 10 &&
                        pool[i].tag != 11)
                        continue;
                    MemberRefEntry fieldEntry = (MemberRefEntry)pool[i];
                    int targetClassInd = fieldEntry.x;
                    boolean tempSelf;
                    if (checkMembers && targetClassInd == classInd)
                        tempSelf = true;
                    else if (!resolveClassName(pool, targetClassInd).equals(
                                sink.title))
                        continue;
                    else
                        tempSelf = false;
                    NameAndType type = objectArg(pool,
                        fieldEntry.y);
                    if (!stringArg(pool, type.width).equals(
                            sink.author) ||
                        !stringArg(pool, type.height).equals(
                            sink.version))
                        continue;
                    // A match made through this class goes to height, a direct match to width; the
                    // loop stops once the index or indexes it needs are known.
                    if (tempSelf)
                        sink.height = i;
                    else
                        sink.width = i;
                    if (!checkMembers && sink.width >= 0 ||
                        checkMembers && sink.width >= 0 &&
                        sink.height >= 0)
                        break;
                }
                // When lastId is not -1 and no usable reference index was found, the search
                // returns null without reading any members.
                if (sink.lastId != -1) {
                    if (!checkMembers && sink.width < 0)
                        return null;
                    if (checkMembers && sink.width < 0 &&
                        sink.height < 0)
                        return null;
                }
                // Interface indexes are two bytes each and unused in mode 2.
                stream.skipBytes(ifacesCount * 2);
            }
            int fieldsCount = stream.readUnsignedShort(); // field count

            // read fields
            ArrayList members = null;
            // members stays null in mode 2, which makes readMembers skip attributes instead of
            // recording members.
            if (entry != null)
                members = entry.children;
            if ((errorMsg = readMembers(stream, fieldsCount, pool, className,
                    members, entryMap, sink)) != null)
                return errorMsg;

            // read methods
            int methodsCount = stream.readUnsignedShort();
            HashMap methodMap = null;
            if (entry != null)
                methodMap = entry.properties;
            if ((errorMsg = readMethodsWithCode(stream, methodsCount, pool,
                    className, members, entryMap, methodMap,
                    sink)) != null)
                return errorMsg;

            // Mode 2 ends here once methods have been scanned.
            if (mode != 1)
                return null; // done with context search

            // collect the classes named in member descriptors
            HashMap missingEdges = new HashMap();
            for (i = 0; i < members.size(); i++) {
                ClassMember member = (ClassMember)members.get(i);
                String type = ClassMember.getRawValue(member);
                collectClassNames(type, 0, type.length(), missingEdges);
                // public static member with the wanted name and descriptor
                if (!ClassMember.isMethodOf(member))
                    continue;
                if (!ClassMember.getText(member).equals(decodeString("")))
                    continue;
                if (!type.equals(decodeString("")))
                    continue;
                // Flags 9 are public (0x1) and static (0x8) in the class-file format. A match sets
                // 0x4000, which findEntries(16384) looks for in runOnSelectedFile.
                if ((ClassMember.getNumericValue(member) & 9) != 9)
                    continue;
                entry.index |= 0x4000;
            }
            ArrayList namesSet = new ArrayList(missingEdges.keySet());
            // Names found only in descriptors get a type-2 reference unless they are this class or
            // already referenced through a class constant.
            for (i = 0; i < namesSet.size(); i++) {
                String refName = (String)namesSet.get(i);
                if (!refName.equals(
                    className) && // do not self-reference
                !othersMap.containsKey(refName) &&
                (ClassReference)pendingMap.get(new Integer(classInd)) ==
                null) {
                    addReference(refName, className, 67108864,
                        2, nameSet, edges);
                }
            }

            // members referenced on the class itself go to the edge of
            // its superclass
            if (entryMap.size() > 0) {
                // Reuses the superclass's type-2 reference from the constant pool when there is
                // one, otherwise creates it; members already on it are not added twice.
                ClassReference other =
                    (ClassReference)pendingMap.get(new Integer(superclassInd));
                if (other == null) {
                    other = addReference(resolveClassName(pool, superclassInd),
                        className, 67108864, 2,
                        nameSet, edges);
                }
                if (other != null) {
                    for (Iterator it2 = entryMap.values().iterator();
                         it2.hasNext(); ) {
                        Object field = it2.next();
                        if (!other.items.contains(field))
                            other.items.add(field);
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException ae1) {
            // Malformed input shows up as index, cast or ClassFormatException errors and is turned
            // into a message instead of escaping.
            return decodeString("");
        } catch (IOException except) {
            return new StringBuffer().append(
                decodeString("")).append(
                except.getMessage()).append("").toString();
        } catch (ClassCastException ae2) {
            return decodeString("");
        } catch (ClassFormatException fe) {
            return decodeString("");
        }
        return null;
    }

    // appends a readable form of the type descriptor starting at index1;
    // formalName, if not null, follows the type; for a method descriptor
    // flag selects formalName instead of the return type; returns the
    // position behind the parsed type
    private static int appendTypeDescriptor(String value, int index1,
        int endPos, String formalName, StringBuffer buffer,
        boolean flag)
    {
        // For "(I[Ljava/lang/String;)V" the loop reads 'I' and moves to index 2, then '[' and 'L'
        // up to the ';' at 20 and returns 21. Index 21 is ')', so the return type 'V' at 22 is
        // appended before the parameter text. With flag set, the formal name is written instead of
        // the return type. A descriptor with nothing after ')' returns before any of the method
        // text is appended.
        if (value.charAt(index1) == '(') { // method signature
            StringBuffer buff2 = new StringBuffer();
            buff2.append('(');
            boolean f = true;
            for (++index1; index1 < endPos && value.charAt(index1) != ')';
                 f = false) {
                // recursive call, but do not generate formal name
                if (!f)
                    buff2.append(decodeString(""));
                index1 = appendTypeDescriptor(value, index1, endPos, null,
                    buff2, false);
            }
            if (++index1 >= endPos)
                return index1; // error
            buff2.append(')');
            if (flag)
                buffer.append(formalName);
            else
                // return type
                appendTypeDescriptor(value, index1, endPos, formalName,
                    buffer, false);
            buffer.append((Object)buff2);
            return endPos;
        }
        // Each leading '[' is counted and later appended as a suffix after the element type, so
        // "[[I" gives one element name followed by two suffixes.
        int arraySize = 0; // count array dimensionality
        while (index1 < endPos && value.charAt(index1) == '[') {
            index1++;
            arraySize++;
        }
        if (index1 >= endPos) {
            buffer.append("");
            return index1;
        }
        switch (value.charAt(index1)) {
        case 'B':
            buffer.append(decodeString(""));
            break;
        case 'C':
            buffer.append(decodeString(""));
            break;
        case 'D':
            buffer.append(decodeString(""));
            break;
        case 'F':
            buffer.append(decodeString(""));
            break;
        case 'I':
            buffer.append(decodeString(""));
            break;
        case 'J':
            buffer.append(decodeString(""));
            break;
        case 'L':
            int p = value.indexOf(';', index1);
            if (p < 0) {
                buffer.append("");
                return endPos;
            }
            // For 'L', the class name up to ';' is appended with '/' turned into '.', and index1
            // moves to the ';' so the final return steps past it.
            buffer.append(
                value.substring(index1 + 1, p).replace('/', '.'));
            index1 = p; // skip semicolon
            break;
        case 'S':
            buffer.append(decodeString(""));
            break;
        case 'V':
            buffer.append(decodeString(""));
            break;
        case 'Z':
            buffer.append(decodeString(""));
            break;
        default:
            buffer.append("");
            break;
        }
        for (int j = 0; j < arraySize; j++) {
            buffer.append(decodeString(""));
        }
        if (formalName != null) {
            buffer.append(" ");
            buffer.append(formalName);
        }
        return index1 + 1; // skip past type field
    }

    // helper member function; isolates all references objects inside method
    // argument and/or return types, and adds them to the set 'others';
    // returns index position behind last position parsed
    private static int collectClassNames(String value, int index1, int endPos,
        HashMap others)
    {
        // Same walk as appendTypeDescriptor without building text: for
        // "(Ljava/util/List;[Lfoo/Bar;)V" it adds "java.util.List" and "foo.Bar", while primitive
        // letters are stepped over by the final index1 + 1.
        if (value.charAt(index1) == '(') { // method signature
            for (++index1; index1 < endPos && value.charAt(index1) != ')';) {
                index1 = collectClassNames(value, index1, endPos, others);
            }
            if (++index1 >= endPos)
                return index1; // error
            index1 = collectClassNames(value, index1, endPos, others);
            return endPos;
        }
        while (index1 < endPos && value.charAt(index1) == '[')
            index1++;
        if (index1 >= endPos)
            return index1;
        if (value.charAt(index1) == 'L') {
            int p = value.indexOf(';', index1);
            if (p < 0) {
                return endPos;
            }
            String refName = value.substring(index1 + 1,
                p).replace('/', '.');
            others.put(refName, "");
            index1 = p; // skip semicolon
        }
        return index1 + 1; // skip past type field
    }

    // resolve class name for class in constant pool
    private String resolveClassName(ConstantEntry[] pool, int index) throws
        ArrayIndexOutOfBoundsException, ClassFormatException
    {
        // A class constant points to a UTF-8 name whose slashes become dots; a slot of the wrong
        // type throws ClassFormatException.
        return stringArg(pool,
            intArg(pool, index)).replace('/', '.');
    }

    // context help functions: add new pending or implied class edge for
    // possibly new dependency node to nameSet; returns pending edge context
    // object in case of success, null if filters result in being ignored
    private ClassReference addReference(String className, String referringClass,
        int bitFlag, int type, HashMap nameSet, List edges)
    {
        // For class B extending A, mode 1 calls this with A and B, so the reference has name A and
        // value B, and buildGraph takes A as fromEntry. An unknown class becomes an implied entry
        // (0x1000) only when its configBits filter bit is set and the name is accepted. An
        // existing implied class gets a reference only under that same bit.
        ClassEntry other = (ClassEntry)nameSet.get(className);
        if (other == null && (configBits & bitFlag) != 0 &&
            acceptsName(className)) {
            // generate class for implied edge
            other = new ClassEntry();
            other.index = 4096;
            other.selected = true;
            other.label = className;
            nameSet.put(className, other);
        }
        if (other != null && isIncludedClass(other) &&
            ((other.index & 0x1000) == 0 ||
             (configBits&bitFlag) != 0)) {
            other.selected = true;
            ClassReference other2 = new ClassReference(this, null);
            other2.index = type;
            other2.name = className;
            other2.value = referringClass;
            other2.items = new ArrayList();
            edges.add(other2);
            return other2;
        }
        return null;
    }

    // determine whether given class state is selected for inclusion from
    // current filter state
    private boolean isIncludedClass(ClassEntry entry) {
        // Hides classes marked 0x2000 (no interfaces, fields or methods) unless bit 0x20000000 is
        // set.
        if (!acceptsName(entry.label))
            return false;
        if ((configBits & FILTER_HIDDEN) == 0 &&
            (entry.index & 0x2000) != 0)
            return false;
        return true;
    }

    // determine if candidate class name is acceptable for current filters
    private boolean acceptsName(String className) {
        // Package checks: with bit 0x8000000 clear, the names isExcludedPackage matches are
        // refused; with it set, one particular name is refused unless bit 0x10000000 is also set.
        if (className.startsWith(""))
            return true;

        // filter out non-applicable package names
        if ((configBits & 0x8000000) == 0) {
            if (isExcludedPackage(className))
                return false;
        } else if ((configBits & 0x10000000) == 0 &&
            className.equals(decodeString("")))
            return false;
        if (className.startsWith(""))
            return false;
        return true;
    }

    // filter names of well-known standard packages
    private static boolean isExcludedPackage(String className) {
        // Matches four fixed prefixes; isSupportedName exposes this same test.
        return className.startsWith(decodeString("")) ||
        className.startsWith(decodeString("")) ||
        className.startsWith(decodeString("")) ||
        className.startsWith(decodeString(""));
    }

    // reads the constant pool entries 1..count-1; always returns null
    private String readConstantPool(DataInputStream stream,
        ConstantEntry[] pool, int count) throws IOException
    {
        ConstantEntry newConstant;
        int i = 1;
        int tag;

        // build constant pool table from class file data
        while (i < count) {
            // Each turn reads one tag and its payload and fills at least one slot, so for a
            // well-formed pool the loop ends exactly at count.
            tag = stream.readUnsignedByte();
            switch (tag) {
            case 3: // integer
                newConstant = new IntEntry(tag, stream.readInt());
                break;
            case 4: // float
                newConstant = new FloatEntry(tag, stream.readFloat());
                break;

            // these need special handling since they occupy two slots in pool
            case 5: // long
                // For a pool of count 5 with a long at index 1, pool[1] holds the long, pool[2]
                // the placeholder, and reading continues at 3, matching class-file numbering.
                newConstant = new LongEntry(tag, stream.readLong());
                pool[i++] = newConstant;
                newConstant = new PlaceholderEntry();
                break;
            case 6: // double
                newConstant = new DoubleEntry(tag, stream.readDouble());
                pool[i++] = newConstant;
                newConstant = new PlaceholderEntry();
                break;

            case 7: // class
            case 8: // string
                newConstant = new ClassRefEntry(tag, stream.readUnsignedShort());
                break;
            case 9: // field reference
            case 10: // method reference
            case 11: // interface method reference
                newConstant = new MemberRefEntry(tag, stream.readUnsignedShort(),
                    stream.readUnsignedShort());
                break;
            case 12: // name and type
                newConstant = new NameAndType(tag,
                    stream.readUnsignedShort(), stream.readUnsignedShort());
                break;
            case 1: // utf8
                newConstant = new StringValue(tag, stream.readUTF());
                break;
            // Kinds the editor does not use still have their bytes consumed; their slots stay
            // null, so any lookup of them throws ClassFormatException.
            case 15: // method handle
                stream.readUnsignedByte(); // its kind, then an index as below
            case 16: // method type
            case 19: // module
            case 20: // package
                stream.readUnsignedShort();
                newConstant = null;
                break;
            case 17: // dynamic
            case 18: // invoke dynamic
                // The two two-byte indexes of a dynamic entry are consumed together as one int.
                stream.readInt();
                newConstant = null;
                break;
            default: // unknown tags leave the slot empty
                newConstant = null;
                break;
            }
            pool[i++] = newConstant;
        }
        return null;
    }

    // apply user settings possibly changed visibility settings for nodes
    // and/or containment relations
    public void refreshVisibility(boolean updateSel) {
        // Recomputes the hidden state of every node and edge from configBits, then the colour
        // flags, which must come after because they look only at visible items. Edge style 0
        // follows bit 0x10000, style 1 follows 0x40000, style 2 follows 0x20000 and style 3
        // follows 0x80000.
        Graph graph = layout.getGraph();
        Node node = graph.firstNode();
        while (node != null) {
            node.setTemporarilyHidden(isNodeHidden(node));
            node = graph.nextNode(node);
        }
        Enumeration edges = graph.getEdges();
        while (edges.hasMoreElements()) {
            GraphEdge edge = (GraphEdge)edges.nextElement();
            int style = edge.getStyleIndex();
            if (style == 0)
                edge.setTemporarilyHidden((configBits & 0x10000)
                    == 0);
            else if (style == 3)
                edge.setTemporarilyHidden((configBits & 0x80000)
                    == 0);
            else if (style == 1)
                edge.setTemporarilyHidden((configBits & 0x40000)
                    == 0);
            else if (style == 2)
                edge.setTemporarilyHidden((configBits
                    & 0x20000) == 0);
        }
        recomputeColorFlags();
        // Callers about to run a layout pass false to skip this repaint.
        if (updateSel)
            layout.Repaint(null, null);
    }

    // test if node should be hidden from current filter settings
    private boolean isNodeHidden(Node node) {
        // The rules apply in order, and the first one that matches decides.
        String name = node.getLabel();
        int pos = name.indexOf('\n');

        // only the first line of the label
        if (pos >= 0)
            name = name.substring(0, pos);

        // With bit 2 clear, every name containing '$' is hidden, so bit 1 only matters when bit 2
        // is set. Then "a.Outer$1" is hidden because its '$' is followed by a digit from 1 to 9,
        // while "a.Outer$Inner" stays.
        if ((configBits & 2) == 0 &&
            name.indexOf('$') >= 0) // must be inner class or member
            return true; // inner classes hidden
        if ((configBits & 1) == 0) {
            int p = name.indexOf('$');
            if (p >= 0 && p < name.length() - 1) {
                char ch = name.charAt(p + 1);
                if ('1' <= ch && ch <= '9')
                    return true;
            }
        }
        int flags = ((GraphNode)node).attributes.index;
        // Implied classes are decided by bit 0x40 alone, before the access and kind rules.
        if ((flags & 0x1000) != 0) { // implied classes
            if ((configBits & 0x40) == 0)
                return true;
            else
                return false;
        }
        // Bits 4 and 8 keep public and non-public classes, and bits 0x20 and 0x10 keep interfaces
        // and classes; a node must pass both pairs to stay shown.
        if ((configBits & 4) == 0 &&
            (flags & 1) != 0) // public
            return true;
        if ((configBits & 8) == 0 &&
            (flags & 1) == 0) // not public
            return true;
        if ((configBits & 0x20) == 0 &&
            (flags & 0x200) != 0) // interfaces
            return true;
        if ((configBits & 0x10) == 0 &&
            (flags & 0x200) == 0) // classes
            return true;
        return false;
    }

    // generate color type flags bitfield array from visible nodes and
    // edges
    public void recomputeColorFlags() {
        // Read through getCounter: bits 1 to 8 stand for node colours and bits from 16 up for edge
        // styles.
        colorFlags = 0;
        Graph graph = layout.getGraph();
        Node node = graph.firstNode();
        while (node != null) {
            if (node.isVisible()) {
                Color color = node.getBackground();
                if (color.equals(nodeStyles[0].color))
                    colorFlags |= 1;
                else if (color.equals(nodeStyles[1].color))
                    colorFlags |= FLAG_TWO;
                else if (color.equals(nodeStyles[3].color))
                    colorFlags |= 8;
                else if (color.equals(nodeStyles[2].color))
                    colorFlags |= FLAG_FOUR;
            }
            node = graph.nextNode(node);
        }
        Enumeration edges = graph.getEdges();
        while (edges.hasMoreElements()) {
            GraphEdge edge = (GraphEdge)edges.nextElement();
            if (!edge.isVisible())
                continue;
            int style = edge.getStyleIndex();
            if (style >= 0 && style < edgeStyles.length)
                colorFlags |= (16 << style); // edge kinds start at bit 4
        }
    }
    // helper method that accepts a drag of a file list for copying
    private void acceptFileDrag(DropTargetDragEvent event) {
        // Accepts only a file list that its source allows to be copied; anything else is rejected,
        // so the drag shows a refusal.
        if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor) &&
            (event.getSourceActions() & DnDConstants.ACTION_COPY) != 0)
            event.acceptDrag(DnDConstants.ACTION_COPY);
        else
            event.rejectDrag();
    }

    public void dragEnter(DropTargetDragEvent event) {
        acceptFileDrag(event);
    }

    public void dragOver(DropTargetDragEvent event) {
        acceptFileDrag(event);
    }

    public void dropActionChanged(DropTargetDragEvent event) {
        acceptFileDrag(event);
    }

    public void dragExit(DropTargetEvent event) {
    }

	private static final int PAINT_NO_SPECIAL = 0;

	
	/**
	 * Reads the dropped file list and reports completion, then turns the drop location into graph
	 * coordinates in centerPoint while listeners are notified, so a graph rebuilt during that call
	 * places new nodes there. centerPoint is cleared afterwards, and a failed read completes the
	 * drop as unsuccessful.
	 */
	public void drop(DropTargetDropEvent dropTargetDropEvent) {
		if (!dropTargetDropEvent.isDataFlavorSupported(
			DataFlavor.javaFileListFlavor) ||
			(dropTargetDropEvent.getSourceActions() & DnDConstants.ACTION_COPY) ==
				0) {
			dropTargetDropEvent.rejectDrop();
			return;
		}

		dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY);

		List data = null;
		try {
			data = (List)dropTargetDropEvent.getTransferable().getTransferData(
							DataFlavor.javaFileListFlavor);
			} catch (IOException e) {
		    } catch (UnsupportedFlavorException e) {
		    	}
				
		if (data == null) {
			dropTargetDropEvent.dropComplete(false);
			return;
			}

		HashMap pathnames = new HashMap();
		for (int i = 0; i < data.size(); i++) {
			pathnames.put((File)data.get(i), "");
			}

		dropTargetDropEvent.dropComplete(true);

		Point dropPoint = dropTargetDropEvent.getLocation();
		centerPoint = layout.fromScreenPosition(dropPoint.x, dropPoint.y, null);
		notifyListenersAdded(data);
		fireStateChanged(true);
		centerPoint = null;
		}

	
	
	public void selectionsChanged(boolean plusControl) {
		updateSelection(2);
		}

	/**
	 * Bit 1 of options forces a rebuild for a selected node even when it is the object already
	 * shown; bit 2 keeps the panel from being brought to front. Only nodes and edges fill the
	 * list, and a null selection clears it.
	 */
	public void updateSelection(int options) {
		Object selectedUserObject = layout.getSelectedObject();

		if (selectedUserObject == clipboard &&
			(!(selectedUserObject instanceof GraphNode) ||
			(options & 1) == 0)) {
			if ((selectedUserObject instanceof GraphNode
				|| selectedUserObject instanceof GraphEdge) &&
				(options & 2) == 0) {
				DialogUtils.bringToFront(leftPanel);
				}
			return;
			}

		DefaultListModel listModel = (DefaultListModel)nodeList.getModel();

		if (selectedUserObject == null) {
			if (clipboard != null) {
				listModel.clear();
				infoLabel2.setText(" ");
				}
			clipboard = null;
			return;
			}
		else if (selectedUserObject instanceof GraphEdge
			|| selectedUserObject instanceof GraphNode) {
			}
		else {
			return;
			}

		if ((options & 2) == 0) {
			DialogUtils.bringToFront(leftPanel);
			}

		clipboard = selectedUserObject;

		ArrayList items = null;
		boolean resource = false;

		if (clipboard instanceof GraphEdge) {
			GraphEdge edge = (GraphEdge)clipboard;

			// For an edge, the list shows the members stored on the edge, and the label names the
			// head's class and then the tail's.
			items = GraphEdge.getWeights(edge);

			GraphNode head = (GraphNode)edge.getHead();
			GraphNode tail = (GraphNode)edge.getTail();

			infoLabel2.setText(
				head.attributes.label +
				decodeString("") +
				tail.attributes.label);
			}

		else { // GraphNode selected
			GraphNode node = (GraphNode)clipboard;

			items = node.attributes.children;

			String separator = (node.attributes.index & 0x2000) != 0 ? "" : "";
			infoLabel2.setText(separator + node.attributes.label);
			// Implied classes show only a placeholder line, added below.
			resource = (node.attributes.index & 0x1000) != 0;

			if (items != null && (configBits & 0x40000000) != 0) {
				HashMap stopAt = new HashMap(items.size());
				HashMap itemsHash = new HashMap(items.size());
				for (int i = 0; i < items.size(); i++) {
					stopAt.put(items.get(i), "");
					itemsHash.put(new MemberEntry(
						(ClassMember)items.get(i), PAINT_NO_SPECIAL, null, 0), "");
					}

				Enumeration edges = layout.getGraph().getEdges();
				
				// Maps each head node to the tail nodes of its edges of kind 0 or 1
				HashMap neighbours = new HashMap();
				// Maps each head to the tails of its style-0 and style-1 edges; this is the graph
				// the inherited-member walk follows.
				while (edges.hasMoreElements()) {
					GraphEdge edge = (GraphEdge)edges.nextElement();
					if (GraphEdge.getStyleIndexOf(edge) == 0 ||
						GraphEdge.getStyleIndexOf(edge) == 1) {
						ArrayList list = (ArrayList)neighbours.get(edge.getHead());
						if (list == null) {
							list = new ArrayList();
							neighbours.put(edge.getHead(), list);
							}
						list.add(edge.getTail());
						}
					}
					
				ArrayList currentGeneration = new ArrayList();
				currentGeneration.add(node);
				
				HashMap reached = new HashMap();
				reached.put(node, "");
				
				int level = 1;
				
				// Breadth-first pass: level counts the generations from the node, and each list
				// drops the nodes reached earlier, which changes the lists inside neighbours.
				// Afterwards each reached node appears in only one list, its parent's, so the walk
				// below sees a tree no deeper than level - 1 and stack arrays of size level are
				// enough.
				while(true) {
					Iterator it = currentGeneration.iterator();
					ArrayList nextGeneration = new ArrayList();
					while(it.hasNext()) {
						ArrayList targetList = (ArrayList)neighbours.get(it.next());
						if (targetList == null) {
							continue;
							}
						Iterator its = targetList.iterator();
						ArrayList beenReached = new ArrayList();
						while(its.hasNext()) {
							Object item = its.next();
							if(reached.containsKey(item)) {
								beenReached.add(item);
								}
							else {
								reached.put(item, "");
								nextGeneration.add(item);
								}
							}
						targetList.removeAll(beenReached);
						}
					if(nextGeneration.size() == 0) {
						break;
						}
					currentGeneration = nextGeneration;
					level++;
					}
				
				// Depth-first walk over the search tree, using explicit stacks
				// instead of recursion.
				
				int visitIndice[] = new int[level];
				GraphNode visitNode[] = new GraphNode[level];
				HashMap stopAts[] = new HashMap[level];
				
				int depth = 0;
				visitNode[0] = node;
				stopAts[0] = stopAt;

				boolean stopNode = (node.attributes.index & 0x200) != 0;

				String rootName = node.attributes.label;
				int ix = rootName.lastIndexOf('.');
				String prefix = "";
				if(ix >= 0) {
					prefix = rootName.substring(0, ix);
					}
				
				// Depth-first walk over that tree with explicit stacks: visitIndice[d] counts the
				// children already taken at depth d, and stopAts[d] collects the members seen at
				// that depth.
				while(true) {
					GraphNode currentNode = visitNode[depth];
					ArrayList currentList = (ArrayList)neighbours.get(currentNode);
					if(currentList == null ||
						visitIndice[depth] >= currentList.size()) {
						// pop
						stopAts[depth] = null;
						visitIndice[depth] = 0;
						depth--;
						if(depth < 0) {
							break;
							}
						continue;
						}
					// push
					visitIndice[depth]++;
					depth++;
					GraphNode destinationNode = (GraphNode)currentList.get(
						visitIndice[depth - 1] - 1);
					visitNode[depth] = destinationNode;
					stopAts[depth] = new HashMap();
					
					boolean destinationIsResource =
						(destinationNode.attributes.index & 0x200) != 0;
					
					// Fill stopAts[depth] and itemsHash
					
					ArrayList destinationMembers = destinationNode.attributes.children;
					for(int i = 0; destinationMembers != null &&
						i < destinationMembers.size(); i++) {
						ClassMember member = (ClassMember)destinationMembers.get(i);

						// Fixed members of an interface are skipped unless the root itself is an
						// interface, and constructors are skipped in every case.
						if(!stopNode && destinationIsResource &&
							ClassMember.isFixed(member)) {
							continue;
							}
						
						if(member.isConstructor()) {
							continue;
							}
						
						boolean hasBeenVisited = false; 
						// A member counts as visited when a shallower level, the root included,
						// already listed it.
						for(int i2 = depth - 1; i2 >= 0; i2--) {
							if(stopAts[i2].containsKey(member)) {
								hasBeenVisited = true;
								break;
								}
							}
						
						boolean claimed = false;
						int memberFlags = ClassMember.getNumericValue(member);
						// Private members (0x2) are claimed, and so are package-private ones
						// (neither 0x1 nor 0x4) outside the root's package. For root "a.b.C" the
						// prefix is "a.b" and ix is 3: "a.x.D" has its dot at the same place but
						// not the prefix, and "a.bc.E" has its dot at 4, so both are claimed.
						if ((memberFlags & 2) != 0) {
							claimed = true;
							}
						String destinationName = destinationNode.attributes.label;
						if ((memberFlags & 5) == 0) {
							if (ix != destinationName.lastIndexOf('.')) {
								claimed = true;
								}
							else if (destinationName.startsWith(prefix) == false) {
								claimed = true;
								}
							}
						
						stopAts[depth].put(member, "");

						// Without bit 0x100000, only members neither visited nor claimed are
						// listed; with it, all are listed and told apart by their style.
						if(!hasBeenVisited && !claimed || (configBits & 0x100000) != 0) {
							itemsHash.put(new MemberEntry(member,
								ALIGN_LEFT + (hasBeenVisited ? ALIGN_RIGHT : 0)
									+ (claimed ? ALIGN_CENTER : 0),
								destinationName, depth), "");
							}
						}
					}
				items = new ArrayList(itemsHash.keySet());
				if ((configBits & 0x80000000) != 0) {
					Collections.sort(items, comparator);
					}
				else {
					Collections.sort(items);
					}
				}
			} // Edge or Node?

		// The list is rebuilt from scratch on each call.
		listModel.clear();

		if (resource) {
			listModel.addElement(ClassMember.emptyAttribute());
			return;
			}

		listModel.addElement(ClassMember.defaultAttribute());

		if (items == null) {
			items = allItems;
			}

		Iterator it = items.iterator();
		boolean addedPublic = false;
		boolean addedProtected = false;
		boolean beenSpaced = false;
		
		// For a node with bit 0x80 clear, members flagged 0x2000 by the readers are left out.
		boolean filterThis = clipboard instanceof GraphNode &&
				(configBits & 0x80) == 0;
		
		while (it.hasNext()) {
			
			Object o = it.next();
			ClassMember member;
			if (o instanceof ClassMember) {
				member = (ClassMember)o;
				}
			else {
				member = ((MemberEntry)o).attribute;
				}
			
			if(filterThis &&
				(ClassMember.getNumericValue(member) & 0x2000) != 0) {
				continue;
				}

			// Header entries are inserted before the first method and before the first method that
			// is not a constructor. If the loop meets neither, the same headers are added at the
			// end, so every non-implied selection shows both.
			if (addedPublic == false && member.isMethod()) {
				if (beenSpaced == false) {
					listModel.addElement(ClassMember.spaceAttribute());
					}
				listModel.addElement(ClassMember.hiddenAttribute());
				beenSpaced = false;
				addedPublic = true;
				}
			if (addedProtected == false && member.isMethod() &&
					member.isConstructor() == false) {
				if (beenSpaced == false) {
					listModel.addElement(ClassMember.spaceAttribute());
					}
				listModel.addElement(ClassMember.boldAttribute());
				addedProtected = true;
				}
			listModel.addElement(o);
			beenSpaced = true;
			}
		if (addedPublic == false) {
			if (beenSpaced == false) {
				listModel.addElement(ClassMember.spaceAttribute());
				}
			listModel.addElement(ClassMember.hiddenAttribute());
			}
		if (addedProtected == false) {
			if (addedPublic == false) {
				listModel.addElement(ClassMember.spaceAttribute());
				}
			listModel.addElement(ClassMember.boldAttribute());
			}
		}
	
	/**
	 * Opens nothing itself: the first file of a class is handed to the listeners' removeItems,
	 * while a missing or absent file produces a message instead.
	 */
	public void nodeDoubleClicked(Node node) {
		if (!(node instanceof GraphNode)) {
			return;
			}

		GraphNode cn = (GraphNode)node;

		File file = cn.attributes.first;
		if (file == null) {
			showMessage(decodeString(""));
			return;
			}
		if (!file.exists()) {
			showMessage(decodeString("") +
				file.getAbsolutePath() + decodeString(""));
			return;
			}
		
		ArrayList geishas = new ArrayList();
		geishas.add(file);
		notifyListenersRemoved(geishas);
		}

	public void edgeDoubleClicked(Edge dummy) {
		}
	
	public void showMessage(String s) {
		DialogUtils.showError(getContentPane(), s);
		}
	
	/**
	 * Reads each field's flags, name, descriptor and attributes. If the search sink is waiting for
	 * a reference made through this class and this class declares the member, height is reset,
	 * since the member is then not inherited. A member flagged by readAttribute gets 0x2000, and
	 * recorded members are also dropped from uoCachedRefs by descriptor index.
	 */
	private String readMembers(DataInputStream in,
		int membersCount, ConstantEntry pool[], String nodeName,
		ArrayList uoMembers, HashMap uoCachedRefs, ErrorSink errorSink)
		throws ArrayIndexOutOfBoundsException, IOException, ClassFormatException {

		for (int i = 0; i < membersCount; i++) {
			
			int flags = in.readUnsignedShort();			
			int nameIdx = in.readUnsignedShort();
			int descriptorIdx = in.readUnsignedShort();
			
			if(errorSink != null && errorSink.height >= 0 &&
				errorSink.author.equals(stringArg(pool, nameIdx)) &&
				errorSink.version.equals(stringArg(pool, descriptorIdx))) {
				errorSink.height = -1;
				}
	
			int attribCount = in.readUnsignedShort();

			dirtyFlags[0] = false;
			
			// Without a member list, each attribute is skipped by its stored length.
			for(int i1 = 0; i1 < attribCount; i1++) {
				if (uoMembers != null) {
					String s = readAttribute(in, pool, dirtyFlags, null, null, null);
					if(s != null) {
						return s;
						}
					}
				else {
					in.readUnsignedShort();
					in.skipBytes(in.readInt());
					}
				}
			
			if(dirtyFlags[0]) {
				flags |= 0x2000;
				}

			if (uoMembers != null) {
				uoMembers.add(new ClassMember(stringArg(pool, nameIdx),
					stringArg(pool, descriptorIdx), nodeName, flags));
				uoCachedRefs.remove(new Integer(descriptorIdx));
				}
			}
		return null;
		}
	
	/**
	 * Works like readMembers, and also links accessor-like methods: a method flagged by
	 * readAttribute whose Code also yields a member index is stored in genKiller with the member
	 * it reaches.
	 */
	private String readMethodsWithCode(DataInputStream in,
		int membersCount, ConstantEntry pool[], String nodeName,
		ArrayList uoMembers, HashMap uoCachedRefs, HashMap genKiller, ErrorSink errorSink)
		throws ArrayIndexOutOfBoundsException, IOException, ClassFormatException {

		for(int i = 0; i < membersCount; i++) {
			
			int flags = in.readUnsignedShort();
			int nameIdx = in.readUnsignedShort();
			int descriptorIdx = in.readUnsignedShort();
			
			if(errorSink != null && errorSink.height >= 0 &&
				errorSink.author.equals(stringArg(pool, nameIdx)) &&
				errorSink.version.equals(stringArg(pool, descriptorIdx))) {
				errorSink.height = -1;
				}
			
			int attribCount = in.readUnsignedShort();

			if(errorSink == null) {
				dirtyFlags[0] = false;
				foundIndexes[0] = -1;
				}
			
			// For a node search, the method matching the sink gets lastId -2, so readAttribute
			// records the first source line of its Code.
			if(errorSink != null && errorSink.lastId == -1 &&
				errorSink.author.equals(stringArg(pool, nameIdx)) &&
				errorSink.version.equals(stringArg(pool, descriptorIdx))) {
				errorSink.lastId = -2; // means scan for line number
				}
			
			for(int i1 = 0; i1 < attribCount; i1++) {
				if(errorSink == null) {
					String s = readAttribute(in, pool, dirtyFlags, foundIndexes,
						null, null);
					if(s != null) {
						return s;
						}
					}
				else {
					String s = readAttribute(in, pool, null, null, null, errorSink);
					if(s != null) {
						return s;
						}
					}
				}
			
			if(uoMembers != null) {
				if(dirtyFlags[0]) {
					flags |= 0x2000;
					}
				
				ClassMember cm = new ClassMember(stringArg(pool, nameIdx),
					stringArg(pool, descriptorIdx), nodeName, flags);
				
				// A flagged method whose code ends with a member access and a return points at
				// that member. The member is stored in genKiller under "name descriptor", the key
				// collectEntries uses to chain members.
				if(dirtyFlags[0] && foundIndexes[0] >= 0) {
					ConstantEntry poolEntry = pool[foundIndexes[0]];
					if(poolEntry == null || poolEntry instanceof MemberRefEntry == false) {
						throw new ClassFormatException(null);
						}
					MemberRefEntry methodref = (MemberRefEntry)poolEntry;
					String className = resolveClassName(pool, methodref.x);
					NameAndType nameAndType = objectArg(pool, methodref.y);
					String name = stringArg(pool, nameAndType.width);
					String descriptor = stringArg(pool, nameAndType.height);
					ClassMember cm1 = new ClassMember(name, descriptor, className);
					genKiller.put(ClassMember.getText(cm) + " " +
						ClassMember.getRawValue(cm), cm1);
					}

				uoMembers.add(cm);
				
				uoCachedRefs.remove(new Integer(descriptorIdx));
				}
			}
		return null;
		}

	/**
	 * Reads one attribute so that the stream ends right after it; which parts are looked at
	 * depends on which of the out-parameters and the sink are non-null.
	 */
	private String readAttribute(DataInputStream in, ConstantEntry pool[],
			boolean[] monkey, int[] foundIndex, int[] indexStartpathExceptions,
			ErrorSink errorSink)
			throws ArrayIndexOutOfBoundsException, IOException, ClassFormatException {
		String attributeName = stringArg(pool, in.readUnsignedShort());
		// monkey[0] is set once an attribute with one particular name is seen, and stays set for
		// the rest of the member.
		if (monkey != null) {
			if (monkey[0] == false) {
				if (attributeName.equals(decodeString(""))) {
					monkey[0] = true;
					}
				}
			}
		int attributeLength = in.readInt();
		if(indexStartpathExceptions != null &&
			attributeName.equals(decodeString(""))) {
			indexStartpathExceptions[0] = in.readUnsignedShort();
			}
		else if(foundIndex != null && attributeName.equals(decodeString(""))) {
			// Code layout in the class-file format: max_stack and max_locals (2 bytes each) and
			// code_length (4), so 8 bytes precede the code and attributeLength - 8 - sizeCode
			// bytes follow it.
			in.readUnsignedShort(); // max stack
			in.readUnsignedShort(); // max locals
			// Next is the length of the code that follows
			int sizeCode = in.readInt();
			if (sizeCode < 4) {
				in.skipBytes(attributeLength - 8);
				}
			else {
				// Look at the last four bytes of the code only
				in.skipBytes(sizeCode - 4);
				// Only the last four code bytes are checked: an opcode, a two-byte pool index and
				// the final opcode. For code 2a b4 00 07 b0 (aload_0, getfield #7, areturn) this
				// reads b4, 7 and b0, and if pool[7] is a field or method reference, foundIndex[0]
				// becomes 7.
				int lastmostByte = in.readUnsignedByte();
				int recentTwoBytes = in.readUnsignedShort();
				int lastBytes = in.readUnsignedByte();
				in.skipBytes(attributeLength - 8 - sizeCode); // rest of the attribute
				if(recentTwoBytes < pool.length &&
					lastBytes >= 0xac && lastBytes <= 0xb1 && // *return
					(lastmostByte >= 0xb2 && lastmostByte <= 0xb5 // getstatic etc.
					|| lastmostByte == 0xb7) && // invokespecial
					pool[recentTwoBytes] != null &&
					(pool[recentTwoBytes].tag == 9 ||
					pool[recentTwoBytes].tag == 10 ||
					pool[recentTwoBytes].tag == 11)
					) {
					foundIndex[0] = recentTwoBytes;
					}
				}
			}
		else if(errorSink != null && attributeName.equals(decodeString("")) &&
			(errorSink.width >= 0 || errorSink.height >= 0 ||
			errorSink.lastId == -2)) {
			in.readUnsignedShort(); // max stack
			in.readUnsignedShort(); // max locals
			// Next is the length of the code that follows
			int sizeCode = in.readInt();
			
			// The code bytes are kept only when a reference index is wanted; a search for the
			// first source line alone skips them.
			boolean dous = errorSink.width >= 0 || errorSink.height >= 0;
			byte opcode[] = null;
			
			if (dous) {
				opcode = new byte[sizeCode];
				for(int i = 0; i < sizeCode; i++) {
	        		opcode[i] = (byte)in.readUnsignedByte();
					}
				}
			else {
				opcode = null;
				in.skipBytes(sizeCode);
				}
			
			// Only in Code is there an exception_table:
			int sizeExceptions = in.readUnsignedShort();
			// Each exception-table entry takes 8 bytes.
			in.skipBytes(sizeExceptions * 8);
			
			// Now "attributes_count" and "attribute_info[attributes_count]".

			int countAttributes = in.readUnsignedShort();
			
			HashMap byteCodeStartToLineNum = new HashMap();
			
			for (int i = 0; i < countAttributes; i++) {
				String whatever = stringArg(pool, in.readUnsignedShort());
				
				int attLength = in.readInt();
				
				if(whatever.equals(decodeString(""))) {
					// The matching nested attribute is read as pairs of bytecode start offset and
					// source line; any other nested attribute is skipped by length.
					int lineNumberTableLength = in.readUnsignedShort();
					for (int j = 0; j < lineNumberTableLength; j++) {
						int bytecodeStart = in.readUnsignedShort();  
						int sourceLine = in.readUnsignedShort();

						byteCodeStartToLineNum.put(new Integer(bytecodeStart),
							new Integer(sourceLine));
						}
					}
				else {
					in.skipBytes(attLength);
					}
				}
			
			if(byteCodeStartToLineNum.size() > 0) {
				// Bit 1 of counter tells showPathMenu that source-line data existed for at least
				// one method.
				errorSink.counter |= 1;
				ArrayList lines = new ArrayList(byteCodeStartToLineNum.keySet());
				Collections.sort(lines);
				
				// The line of the lowest start offset is the method's first source line.
				if(errorSink.lastId == -2) {
					errorSink.lastId = (Integer)byteCodeStartToLineNum.get(lines.get(0));
					}
				
				if(dous) {
					if(errorSink.width >= 0) {
						// Offsets returned by BytecodeScanner.scan for the wanted index become
						// source lines through remapValues; results for width go to nodesById and
						// results for height to edgesById.
						int rawMayhemArray[] = BytecodeScanner.scan(
							opcode, sizeCode, errorSink.width);
						remapValues(rawMayhemArray, lines, byteCodeStartToLineNum);
	
						for(int i = 0; i < rawMayhemArray.length; i++) {
							errorSink.nodesById.put(
								new Integer(rawMayhemArray[i]), "");
							}
						}
					
					if(errorSink.height >= 0) {
						int rawMayhemArray[] = BytecodeScanner.scan(
							opcode, sizeCode, errorSink.height);
						remapValues(rawMayhemArray, lines, byteCodeStartToLineNum);
						
						for(int i = 0; i < rawMayhemArray.length; i++) {
							errorSink.edgesById.put(
								new Integer(rawMayhemArray[i]), "");
							}
						return null;
						}
					}
				}
			
			}
		else {
			in.skipBytes(attributeLength);
			}
		return null;
		}
	
	// Replaces each bytecode offset in values by the value mapped to the
	// greatest key (keys sorted ascending) not above that offset.
	private static void remapValues(int[] values, ArrayList keys, HashMap vault) {
		final int infinityStartpath = Integer.MAX_VALUE;
						
		int pointer = 0;
		int value = 0;
		int size = keys.size();
		
		Integer compare = pointer < size ? (Integer)keys.get(pointer++) :
			new Integer(infinityStartpath);

		int max = -1;
		
		for(int i = 0; i < values.length; i++) {
			while(values[i] >= compare.intValue()) {
				value = ((Integer)vault.get(compare)).intValue();
				if(value < max) {
					value = max;
					}
				compare = pointer < size ? (Integer)keys.get(pointer++) :
					new Integer(infinityStartpath);
				}
			values[i] = value;
			}
		}
    private static final int FLAG_BIT_30 = 1073741824;
    private static final int FLAG_BIT_31 = -2147483648;    // view configuration bits
    private static final int FLAG_2 = 2;
    private static final int FLAG_32 = 32;
    private static final int FLAG_64 = 64;
    private static final int MODE_FIRST = 0;
    private static final int MODE_LAST = 2;        // the mode selection combo box
    private static TreeHandler contextMenu; // popup menu

    // saves the state of the graph for later loading by the application
    public String saveState() {
        // Writes the graph and the editor state under separate keys: both flag words, the scale,
        // the view centre, modeIndex, level, the last frame size, a packed window-state number
        // and, if visible, the auxiliary node's position.
        GMLobject pt =
         new GMLobject(decodeString(""),3);
        this.layout.getGraph().setGMLvalues(pt,this.graphFactory);
        pt.setValue(decodeString(""),0,new Integer(this.configBits));
        pt.setValue(decodeString(""),0,new Integer(this.auxFlags));
        pt.setValue(decodeString(""),
         1,new Double(this.scaleControl.getValue()));
        DPoint dpoint = this.layout.fromFractionalPosition(0.5,0.5, null);
        pt.setValue(decodeString(""),
         1,new Double(dpoint.x));
        pt.setValue(decodeString(""),
         1,new Double(dpoint.y));
        pt.setValue(decodeString(""),
         0,new Integer(this.modeIndex));
        pt.setValue(decodeString(""),
         0,new Integer(getLevel()));
        // The size is refreshed only while the frame is visible, so a hidden frame keeps the size
        // it had when last shown.
        if (getFrame().isVisible()) {
            saveWindowSize();
        }
        pt.setValue(decodeString(""),0,new Integer(this.lastHitX));
        pt.setValue(decodeString(""),0,new Integer(this.lastHitY));
        // Bits: 1 floating, 2 maximized (or a pending maximize while not internal), 4 minimized, 8
        // actionPrint off, 16 actionOpen off, 32 actionNew on, 64 actionSave on. A floating window
        // with actionPrint, actionOpen and actionSave on and actionNew off stores 1 + 64 = 65;
        // loadState reads bits 8 to 64 with the same polarity.
        pt.setValue(decodeString(""),0,
         new Integer(
          ((this.externalFrame!=null)?1:0) +
          (((this.internalFrame!=null && ((JInternalFrame) internalFrame).isMaximum()) ||
          (this.internalFrame==null && this.maximizedPending))?2:0) +
          (this.isMinimized()?4:0) + ((this.actionPrint.getState())?0:8) +
          ((this.actionOpen.getState())?0:16) +
          ((this.actionNew.getState())?32:0) +
          ((this.actionSave.getState())?64:0)));
        if (this.currentNode.isVisible()) {
            pt.setValue(decodeString(""),
             1,new Double(this.currentNode.getX()));
            pt.setValue(decodeString(""),
             1,new Double(this.currentNode.getY()));
        }
        return(pt.valueString(1));
    }

    // this method returns true if there are no nodes currently loaded
    // in this instance of the graph editor
    public boolean isGraphEmpty() {
        return(this.layout.getGraph().numberOfNodes() == 0);
    }

    // loads the state of the graph from a String; returns an error text or null
    public String loadState(String str) {
        GMLobject pt1,pt2;
        // The cache is emptied first and rebuilt below from the nodes of whichever graph ends up
        // in the layout.
        cache.clear();
        String errorText = null;
        pt2 = null;
        // A read or parse error leaves pt2 null, so an unreadable string falls through to the
        // reset branch, and the error text is returned.
        if (str != null) {
            pt1 = null;
            try {
                GMLlexer lexer = new GMLlexer(new StringReader(str));
                pt2 =
                 new GMLobject(lexer,decodeString(""));
            } catch (IOException ioexception) {
                errorText = decodeString("");
            } catch (ParseError parseerror) {
                errorText = decodeString("");
            }
        }
        if (pt2 != null) {    // we have found a GML record in the string
            // the stored view size is read but not applied
            Integer integer;
            if ((integer =
             (Integer)pt2.getValue(decodeString(""),0)) != null) {
            }
            if ((integer =
             (Integer)pt2.getValue(decodeString(""),0)) != null) {
            }
            // The size fields are not read from the record; they resize the frame only when an
            // earlier saveWindowSize left positive values.
            if (this.lastHitX > 0 && this.lastHitY > 0) {
                setSize2(this.lastHitX,this.lastHitY);
                getFrame().validate();
            }
            if ((integer =
             (Integer)pt2.getValue(decodeString(""),0)) != null) {
                int i = integer.intValue();
                this.actionPrint.setState((i&8)==0);
                this.actionOpen.setState((i&16)==0);
                this.actionNew.setState((i&32)!=0);
                this.actionSave.setState((i&64)!=0);
                this.toolBar.setVisible((i&8)==0);
            }
            else {
                this.actionPrint.setState(true);
            }

            // normalize returns the shift it applied to the loaded graph, which is added to the
            // saved origin below.
            Graph loadedGraph = new Graph(pt2,graphFactory);
            DPoint dpoint2 = loadedGraph.normalize();
            this.layout.setGraph(loadedGraph);
            // view configuration bits
            if ((integer =
             (Integer)pt2.getValue(decodeString(""),0)) != null) {
                setViewFlags(integer.intValue());
            }
            if ((integer =
             (Integer)pt2.getValue(decodeString(""),0)) != null) {
                setToolFlags(integer.intValue());
            }
            // get view scale
            Double double1;
            if ((double1 =
             (Double)pt2.getValue(decodeString(""),1)) != null) {
                this.scaleControl.setValue(double1.doubleValue());
            }
            double originX = 0.0;
            double originY = 0.0;
            int numOriginCoords = 0;
            double nodeX = 0.0;
            double nodeY = 0.0;
            int numNodePos = 0;
            // get view origin
            if ((double1 =
             (Double)pt2.getValue(decodeString(""),1)) != null) {
                originX=double1.doubleValue();
                numOriginCoords++;
            }
            if ((double1 =
             (Double)pt2.getValue(decodeString(""),1)) != null) {
                originY=double1.doubleValue();
                numOriginCoords++;
            }
            // get currentNode position
            if ((double1 =
             (Double)pt2.getValue(decodeString(""),1)) != null) {
                nodeX=double1.doubleValue();
                numNodePos++;
            }
            if ((double1 =
             (Double)pt2.getValue(decodeString(""),1)) != null) {
                nodeY=double1.doubleValue();
                numNodePos++;
            }
            double offsetX;
            double offsetY;
            // The saved origin is used only when both coordinates are present: with origin (120,
            // 80) and a shift of (-20, 10), the view centre goes to (100, 90); otherwise it goes
            // to (0, 0).
            if (numOriginCoords < 2) {
                offsetX = 0.0;
                offsetY = 0.0;
            }
            else {
                offsetX = originX + dpoint2.x;
                offsetY = originY + dpoint2.y;
            }
            this.layout.setFractionalViewOffsets(offsetX,offsetY,
             0.5D,0.5D, null);

            if ((integer =
             (Integer)pt2.getValue(decodeString(""),0)) != null) {
                this.modeIndex = integer.intValue();
                if (this.comboBox != null) {
                    this.comboBox.setSelectedIndex(this.modeIndex);
                }
            }
            if ((integer=
             (Integer)pt2.getValue(decodeString(""),0)) != null) {
            }
            // The auxiliary node needs both saved coordinates; otherwise it goes to the view
            // centre.
            if (numNodePos >= 2) {
                this.currentNode.setPosition(nodeX,
                 nodeY);
            }
            else {
                DPoint dpoint1 =
                 this.layout.fromFractionalPosition(0.5D,0.5D,
                 null);
                this.currentNode.setPosition(dpoint1);
            }
        }
        else {    // there is no legal GML; reset variables
            // These defaults match the field initializers.
            this.layout.setGraph(new Graph());
            this.modeIndex = 0;
            if (this.comboBox != null) {
                this.comboBox.setSelectedIndex(this.modeIndex);
            }
            setViewFlags(118423679);
            setToolFlags(11);
            this.scaleControl.setValue(1.0D);
            DPoint dpoint3 =
             this.layout.fromFractionalPosition(0.5D,0.5D, null);
            this.currentNode.setPosition(dpoint3);
        }
        Graph graph = this.layout.getGraph();

        // keep the first node of each class name in the cache, collect the rest
        ArrayList redundantNodes = new ArrayList<>();
        // Nodes are collected and removed after the loop, so the graph is not changed while it is
        // being walked.
        for (Node cur0 = graph.firstNode(); cur0 != null;
         cur0 = graph.nextNode(cur0)) {
            GraphNode gnode = (GraphNode)cur0;
            if (gnode.attributes.label != null &&
             this.cache.get(gnode.attributes.label) == null) {
                this.cache.put(gnode.attributes.label,gnode.attributes);
            }
            else {
                redundantNodes.add(gnode);
            }
        }

        // remove redundant nodes
        Iterator iterator = redundantNodes.iterator();
        while (iterator.hasNext()) {
            this.layout.removeNode((Node)iterator.next());
        }
        this.refreshVisibility(true);
        // recreate class list from cache
        DefaultListModel model = (DefaultListModel) this.edgeList.getModel();
        model.clear();
        Object items[] = this.cache.values().toArray();
        Arrays.sort(items);
        for (int ix = 0; ix < items.length; ix++) {
            model.addElement(items[ix]);
        }
        if (this.currentNode != null && this.currentNode.isVisible()) {
            model.addElement(decodeString(""));
        }
        return(errorText);
    }

    // adds a FileSelectionListener
    public void addEditorListener(FileSelectionListener listenerx) {
        // Duplicate registrations are allowed and each one is notified; removeEditorListener drops
        // one occurrence.
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        this.listeners.add(listenerx);
    }

    // removes a FileSelectionListener
    public void removeEditorListener(
     FileSelectionListener listenerx) {
        if (this.listeners == null) {
            return;
        }
        this.listeners.remove(listenerx);
    }

    // notifies all registered FileSelectionListeners
    private void notifyListenersAdded(List jarClassPaths) {
        if (this.listeners == null) {
            return;
        }
        // Each listener's updateItems receives the dropped or found files.
        for (int ix = 0; ix < this.listeners.size(); ix++) {
            ((FileSelectionListener)this.listeners.get(ix)).updateItems(jarClassPaths);
        }
    }

    // notifies all registered FileSelectionListeners
    private void notifyListenersRemoved(List jarClassPaths) {
        if (this.listeners == null) {
            return;
        }
        for (int ix = 0; ix < this.listeners.size(); ix++) {
            ((FileSelectionListener)this.listeners.get(ix)).removeItems(jarClassPaths);
        }
    }

    // notifies all registered FileSelectionListeners of a state change
    private void fireStateChanged(boolean isGraph) {
        if (this.listeners == null) {
            return;
        }
        for (int i = 0; i < this.listeners.size(); i++) {
            ((FileSelectionListener)this.listeners.get(i)).setEditable(isGraph);
        }
    }

    // passes the files of all classes whose node selection state
    // equals selectState to the registered FileSelectionListeners
    private void notifySelectedClasses(
     boolean selectState) {
        // A map keyed by file removes duplicates when several entries share one class file.
        HashMap fileMap = new HashMap<>();

        for (ClassEntry entry : (Collection<ClassEntry>)this.cache.values()) {
            Node node = entry.node;
            if (node != null && this.layout.isSelected(node) == selectState) {
                FileEntry cfile = entry.second;
                if (cfile == null) {
                    continue;
                }
                fileMap.put(cfile,"");
            }
        }

        Set files =
         fileMap.keySet();
        // With no listeners, nothing is shown and no state change is fired.
        if (this.listeners == null) {
            return;
        }
        for (int ix = 0; ix < this.listeners.size(); ix++) {
            ((FileSelectionListener)this.listeners.get(ix)).showPopup(files, getContentPane());
        }
        this.fireStateChanged(false);
    }

    // looks up the source file of each loaded class (only selected ones if
    // selOnly, only classname if given) below the known class path roots;
    // reports missing and ambiguous files and passes the found ones on
    private void checkSourceFiles(boolean selOnly, String classname) {
        // classpaths collects candidate roots: each class file's directory without its package
        // folders. For "/out/a/b/C.class" with label "a.b.C", the parent "/out/a/b" loses "/a/b"
        // and gives "/out".
        HashMap classpaths = new HashMap<>();

        // extract class path roots from the class files
        for (ClassEntry entry : (Collection<ClassEntry>)this.cache.values()) {
            if (entry.label != null && entry.second != null) {
                String classpath = entry.second.getParent();
                if (classpath == null) {
                    continue;
                }
                int last = classpath.length()-1;
                if (classpath.charAt(last) == File.separatorChar) {
                    classpath = classpath.substring(0,last);    // remove trailing separator
                }
                classpaths.put(stripPackagePath(classpath,entry.label),"");
            }
        }

        // loop over the classes and search their source files;
        // collect error messages for missing and ambiguous ones
        StringBuffer buffer = new StringBuffer();
        ArrayList dupfiles = new ArrayList<>();
        for (ClassEntry entry : (Collection<ClassEntry>)this.cache.values()) {
            // Only implied entries (0x1000) are looked up, and inner names are cut at '$', so
            // "a.B$C" searches for the file of "a.B".
            if (entry.label != null && (entry.index&0x1000) != 0 &&
             (classname == null || entry.label.equals(classname))) {
                Node node = entry.node;
                if (node == null || selOnly && !this.layout.isSelected(node)) {
                    continue;
                }
                int ix2 = entry.label.indexOf('$');
                String subName;
                if (ix2 >= 0) {
                    subName = entry.label.substring(0,ix2);
                }
                else {
                    subName = entry.label;
                }
                subName = subName.replace('.',File.separatorChar);
                String sourceName = subName+decodeString("");
                File sourceFile = null;
                boolean found = false;
                for (String path : (Set<String>)classpaths.keySet()) {
                    File file = new File(path,sourceName);
                    if (!file.exists()) {
                        continue;
                    }
                    // A second hit makes the class ambiguous: the message is appended, the first
                    // hit is dropped and the search ends, so the class is neither passed on nor
                    // reported missing.
                    if (sourceFile != null) {
                        buffer.append(decodeString("") + sourceName +
                         decodeString("") +
                         sourceFile.getAbsolutePath() + decodeString("") +
                         file.getAbsolutePath()+decodeString(""));
                        sourceFile = null;
                        break;
                    }
                    sourceFile = file;
                    found = true;
                }
                if (sourceFile != null) {
                    dupfiles.add(sourceFile);
                }
                else if (!found) {
                    buffer.append(decodeString("") + sourceName +
                    decodeString(""));
                }
            }
        }
        if (buffer.length() > 0) {
            DialogUtils.showWarningMessage(buffer.toString());
        }
        if (dupfiles.size() > 0) {
            this.notifyListenersAdded(dupfiles);
            this.fireStateChanged(false);
        }
    }

    // strips the package directories of class dotName from the end of
    // cpath; returns cpath unmodified if it does not end with them
    private static String stripPackagePath(String cpath,
     String dotName) {
        // For a class in the default package, i is -1 and sub is the separator alone; a path
        // already stripped of its trailing separator is then returned unchanged.
        int i = dotName.lastIndexOf('.');
        String string = (i > 0)?dotName.substring(0,i):"";
        String sub =File.separatorChar+string.replace('.',
         File.separatorChar);
        if (cpath.endsWith(sub)) {
            return(cpath.substring(0,cpath.length()-sub.length()));
        }
        return(cpath);
    }

    /**
     * Builds the dialog once and reuses it on later calls. pack runs only when the dialog is
     * hidden, so an open dialog keeps its size.
     */
    private void showOptionsDialog() {
        if (this.dialog == null) {
            this.dialog =
             new OptionsDialog(this,this.activeFrame);
            this.dialog.setTitle(decodeString(""));
            GBLPanel pane =
             new GBLPanel();
            this.dialog.getContentPane().add(pane);

            this.optionBoxes = new JCheckBox[this.tooltips.length];
            pane.addLabel(decodeString(""),34305);

            // add option checkboxes
            for (int ix = 0; ix < this.tooltips.length; ix++) {
                JCheckBox box =
                 new JCheckBox(this.tooltips [ix]);
                box.addActionListener(this);
                // An extra label goes in before box 3; the layout constants are passed through as
                // they are.
                if (ix == 3) {
                    pane.addLabel(decodeString(""),
                     33793);
                }
                pane.add(box,
                 0x8001 | ((ix != 2 &&
                 ix != this.tooltips.length-1)?1024:0));
                this.optionBoxes [ix] = box;
            }

            pane.addLabel(decodeString(""),32768);
            this.comboBox = new ChoiceCombo();
            this.comboBox.addItem(decodeString(""));
            this.comboBox.addItem(decodeString(""));
            this.comboBox.addItem(decodeString(""));
            this.comboBox.setSelectedIndex(this.modeIndex);
            this.comboBox.addActionListener(
             new ModeComboListener(this));
            pane.add(this.comboBox,
             32905);
            pane.add(new JPanel(false),
             1433);

            pane.addButtonPanel(decodeString(""),decodeString(""),
             515,this);
            pane.finish();

            // Must come after the loop, since updateToggleStates does nothing while optionBoxes is
            // null.
            this.updateToggleStates();    // initialize/update toggle states
        }
        if (!this.dialog.isVisible()) {
            this.dialog.pack();
        }
        this.dialog.setLocationRelativeTo(getContentPane());
        this.dialog.setVisible(true);
    }

    private void printGraph(boolean silent) {
        Layout.PrintData pd;
        Settings setting = this.currentDoc.getSettings();
        // The numeric setting ids are passed to Layout.PrintData unchanged; print returns error
        // text or null.
        pd=new Layout.PrintData(null,
                setting.getDouble(21),
                setting.getDouble(22),
                setting.getDouble(19),
                setting.getDouble(20),
                setting.getDouble(30),
                setting.getDouble(31),
                setting.getDouble(32),
                setting.getDouble(33),
                setting.getBool(18),
                setting.getInt(69),
                setting.getInt(70));
        String text = this.layout.print(pd, silent);
        if (text != null) {
            DialogUtils.showErrorMessage(text);
        }
    }

    // centers the display on the given node.
    public void centerOnNode(Node node) {
        // Puts the node's coordinates at the middle of the view in both directions.
        this.layout.setFractionalViewOffsets(
         node.getX(),node.getY(),0.5D,0.5D, null);
    }

    /**
     * Runs the member search in header mode at (0, 0), which hands its results to listeners
     * instead of showing a menu.
     */
    private void activateItem(ClassMember lelement) {
        // check clipboard and accept if appropriate
        if (this.clipboard != null &&
         (this.clipboard instanceof GraphNode ||
         this.clipboard instanceof GraphEdge)) {
            this.showPathMenu(lelement,0,0,true);
            return;
        }
    }

    /**
     * Uses the row under the mouse at once, while the row's selection is applied later on the
     * event thread. Inherited entries (level above 0) get a fixed context menu; other members
     * start the search unless they are fixed.
     */
    private void showPopupMenu(int x, int y) {
        if (this.clipboard != null &&
         (this.clipboard instanceof GraphNode ||
         this.clipboard instanceof GraphEdge)) {
            int ix = this.nodeList.locationToIndex(new Point(x,y));
            if (ix < 0) {
                return;
            }
            Object node;
            if (!this.nodeList.isSelectedIndex(ix)) {    // node under mouse not selected
                node = this.nodeList.getModel().getElementAt(ix);
                SwingUtilities.invokeLater(new SelectNodeTask(this,ix));
            }
            else {    // intended node already selected
                node = this.nodeList.getSelectedValue();
            }
            if (node == null) {
                return;
            }
            if (node instanceof MemberEntry) {
                if (((MemberEntry)node).level > 0) {
                    if (contextMenu == null) {
                        contextMenu =
                         new TreeHandler(
                         new JMenuItem [] {
                         new ActionMenuItem(decodeString(""))},
                         null);
                    }
                    contextMenu.show(this.nodeList,x,y);
                    return;
                }
                node = ((MemberEntry)node).attribute;
            }
            ClassMember lelement = (ClassMember)node;
            if (ClassMember.isFixed(lelement)) {
                return;
            }
            this.showPathMenu(lelement,x,y,false);
            return;
        }
    }

   private static final int FLAG_NAME_HELP = 128;
   private static TreeHandler leftPopup;
   private static TreeHandler rightPopup;
   private static TreeHandler treePopup;


   /**
    * The popup that owns the clicked item carries the search results: file name, positions,
    * first-line index, labels and member. One command does nothing, one logs the results, others
    * forward them to listeners, and any other command is read as a position from the numbered menu
    * items; text that doesn't parse is ignored.
    */
   private void onMenuAction(ActionEvent event)
   {
      String command = event.getActionCommand();
      FileListPopup model = (FileListPopup) ((JComponent)event.getSource()).getParent();
      if (command.equals(decodeString(""))) {
         return;
      } 
      if (command.equals(decodeString(""))) {
         ArrayList items = model.items;
         int index = model.index;
         String dir = model.name;
         if (!dir.endsWith(decodeString(""))) {
            dir = decodeString("");
         }
         
         MainFrame frame = MainFrame.getInstance();
         frame.toFront();
         MainFrame.log(decodeString("") + model.description + "" + model.model + decodeString("") + model.label + decodeString(""), 1);
         if (index >= 0) {
            // Log levels: every line gets 0 except the last, which gets 2; with no positions, this
            // first-line entry is itself the last.
            MainFrame.log(dir + "" + index + decodeString(""), items.size() > 0 ? 0 : 2);
         }
         
         for (int i = 0; i < items.size(); i++) {
            MainFrame.log(dir + "" + items.get(i) + decodeString(""), i < items.size() - 1 ? 0 : 2);
         }
         
      } else {
         int i;
         if (command.equals(decodeString(""))) {
            if (listeners != null) {
               for (i = 0; i < listeners.size(); i++) {
                  ((FileSelectionListener)listeners.get(i)).setChoices(model.name, model.items);
               }
               
            }
         } else {
            if (command.equals(decodeString("")) || command.equals(decodeString(""))) {
               boolean flag;
               if (listeners != null) {
                  flag = command.equals(decodeString(""));
                  for (i = 0; i < listeners.size(); i++) {
                     ((FileSelectionListener)listeners.get(i)).setChoicesEnabled(model.name, model.items, flag);
                  }
               }
            } else {
               if (command.equals(decodeString(""))) {
                  if (listeners != null) {
                     for (i = 0; i < listeners.size(); i++) {
                        ((FileSelectionListener)listeners.get(i)).setIndex(model.name, model.index);
                     }
                     
                  }
               } else {
                  if (command.equals(decodeString(""))) {
                     if (listeners != null) {
                        for (i = 0; i < listeners.size(); i++) {
                           ((FileSelectionListener)listeners.get(i)).setChoices(model.name, null);
                        }
                        
                     }
                  } else {
                     // any other command is a position number
                     try {
                        i = Integer.parseInt(command);
                     } catch (NumberFormatException exception) {
                        return;
                     } 
                     for (int j = 0; listeners != null && j < listeners.size(); j++) {
                        ((FileSelectionListener)listeners.get(j)).setIndex(model.name, i);
                     }
                     
                  } 
               } 
            } 
         } 
      } 
   }

   /**
    * Searches where a member is used. For a selected node it looks inside that node's own class;
    * for an edge it looks in the head's class for uses of a member of the tail's class. The class
    * is re-read in mode 2 with an ErrorSink carrying name, descriptor and wanted class, and the
    * source lines found are then offered.
    */
   private void showPathMenu(ClassMember member, int x, int y, boolean header) {
      ErrorSink context = new ErrorSink(null);
      boolean same;
      ClassEntry oEntry;
      ClassEntry entry;
      if (clipboard instanceof GraphNode) {
         GraphNode node = (GraphNode)clipboard;
         // lastId -1 lets readMethodsWithCode find the member's own declaration and readAttribute
         // its first source line.
         context.lastId = -1;
         entry = oEntry = node.attributes;
      } else {
         GraphNode head = (GraphNode) ((GraphEdge)clipboard).getHead();
         oEntry = head.attributes;
         entry = ((GraphNode) ((GraphEdge)clipboard).getTail()).attributes;
      } 
      FileEntry fileEntry = oEntry.second;
      if (fileEntry == null) {
         DialogUtils.showError(nodeList, decodeString(""));
         return;
      } 
      String jarName = oEntry.label;
      context.author = ClassMember.getText(member);
      context.version = ClassMember.getRawValue(member);
      context.title = entry.label;
      same = context.title.equals(context.author);
      // When the member name equals the class label, it is replaced with a fixed name before the
      // search.
      if (same) {
         context.author = decodeString("");
      } 
      context.timestamp = oEntry.timestamp;
      ClassSource source = new ClassSource(fileEntry, oEntry.first, null, false);
      String error = loadClassSource(source, null, null, jarName, context, 2);
      if (error == null) {
         ArrayList<Integer> positions = new ArrayList<>(context.nodesById.keySet());
         ArrayList<Integer> innerPositions;
         // Lines from references made through the class itself are added only when such references
         // were sought.
         if (context.height >= 0) {
            innerPositions = new ArrayList<>(context.edgesById.keySet());
            for (int i = 0; i < innerPositions.size(); i++) {
               positions.add(innerPositions.get(i));
            }
         } 
         if (header && context.lastId >= 0 && !positions.contains(new Integer(context.lastId))) {
            positions.add(new Integer(context.lastId));
         } 
         Collections.sort(positions);
         String libFileName = oEntry.first.getPath();
         boolean internalDep = libFileName.endsWith(decodeString(""));

         // Header mode hands the lines to listeners only when the first file has the checked
         // suffix, and it never shows a menu.
         if (header) {
            if (internalDep && listeners != null) {
               for (int i = 0; i < listeners.size(); i++) {
                  ((FileSelectionListener)listeners.get(i)).setChoicesEnabled(libFileName, positions, false);
               }

            }
            return;
         } 
         // The error message depends on what was found: no matching reference at all, or no
         // source-line data (counter bit 1 clear).
         if (context.lastId < 0 && positions.size() <= 0) {
            String message = decodeString("");
            if (context.width < 0 && context.height < 0) {
               message = decodeString("");
            }
            if ((context.counter & FLAG_ONE2) == FLAG_NONE) {
               message = decodeString("");
            }
            
            DialogUtils.showError(nodeList, message);
            return;
         } 
         ArrayList items = new ArrayList();
         if (!internalDep) {
            items.add(new ActionMenuItem(decodeString("")));
         } else {
            items.add(new ActionMenuItem(""));
            if (context.lastId >= 0) {
               items.add(new ActionMenuItem(decodeString("")));
            }
            if (positions.size() > 0) {
               items.add(null);
               items.add(new ActionMenuItem(decodeString("")));
               items.add(new ActionMenuItem(decodeString("")));
               items.add(null);
               items.add(new ActionMenuItem(decodeString("")));
               items.add(new ActionMenuItem(decodeString("")));
               items.add(new ActionMenuItem(decodeString("")));
               items.add(null);
               // At most ten numbered items. Exactly eleven positions show the eleventh as well,
               // and more add one summary item with the count beyond ten, so fifteen positions
               // give ten items and a summary with 5. Each numbered item's command is its source
               // line, which onMenuAction parses.
               for (int i = 0; i < positions.size() && i < 10; i++) {
                  items.add(new ActionMenuItem(decodeString("") + positions.get(i), positions.get(i).toString()));
               }
               
               if (positions.size() == 11) {
                  items.add(new ActionMenuItem(decodeString("") + positions.get(10), positions.get(10).toString()));
               } else {
                  if (positions.size() > 10) {
                     items.add(new ActionMenuItem("" + (positions.size() - 10) + decodeString(""), decodeString("")));
                  } 
               } 
            } 
         } 
         FileListPopup menu = new FileListPopup(items.toArray(), new FileListActionListener(this));
         menu.items = positions;
         menu.index = context.lastId;
         menu.name = libFileName;
         menu.description = entry.label;
         menu.label = jarName;
         menu.model = member;
         menu.show(nodeList, x, y);
      } else {
         DialogUtils.showError(nodeList, decodeString("") +error);
      } 
   }

   /**
    * The popup is built once; each call only refreshes its target fields and enabled states from
    * the clicked node's entry.
    */
   public void flglNodePopup(Node node, Component component, int x, int y) {
      ClassEntry entry;
      if (!(node instanceof GraphNode)) { 
         flglBackgroundPopup(component, x, y);
         return;
      } 
      GraphNode gnode = (GraphNode)node;
      entry = gnode.attributes;

      String val = entry.label;
      if (nodeModel == null) {
         copyAction = new ActionMenuItem(decodeString(""));
         pasteAction = new ActionMenuItem(decodeString(""));
         cutAction = new ActionMenuItem(decodeString(""));
         deleteItem = new ActionMenuItem(decodeString(""));
         findAction = new ActionMenuItem(decodeString(""));
         
         Object items[] = {decodeString(""), decodeString(""),
               copyAction, pasteAction, decodeString(""), cutAction,
               deleteItem, findAction, new ActionButton(decodeString(""), decodeString(""), this)};
         
         nodeModel = new NodePopup(items, new NodeActionListener(this));
      } 

      nodeModel.node = node;
      nodeModel.command = val;
      nodeModel.component = component;
      Object searchPath = null;
      if (entry.first != null && !entry.first.getAbsolutePath().endsWith(decodeString(""))) {
         searchPath = null;
      } 
      nodeModel.filePath = entry.first == null ? null : entry.first.getAbsolutePath();
      copyAction.setEnabled(nodeModel.filePath != null);
      pasteAction.setEnabled(nodeModel.filePath != null);
      nodeModel.file = entry.first;
      // bit 0x1000 of the access flags decides which of the two actions applies
      boolean wasClasspath = (entry.index & 0x1000) != 0;
      cutAction.setEnabled(wasClasspath);
      // Cut needs an implied class, and delete needs a file and a class that is not implied, so at
      // most one of the two is enabled.
      deleteItem.setEnabled(nodeModel.file != null && (entry.index & 0x1000) == 0);
      nodeModel.overwrite = (entry.index & 0x1000) == 0;
      findAction.setEnabled(nodeModel.file != null);
      nodeModel.show(component, x, y);
   }

   /**
    * Edges that are not GraphEdge fall back to the background popup.
    */
   public void flglEdgePopup(Edge edge, Component component, int x, int y) {
      if (!(edge instanceof GraphEdge)) {
         flglBackgroundPopup(component, x, y);
         return;
      } 

      if (edgeModel == null) {
			Object items[] = {decodeString(""), decodeString(""),
               new ActionButton(decodeString(""), decodeString(""), this)};

         edgeModel = new EdgePopup(items, new EdgeActionListener(this));
      } 
      edgeModel.edge = edge;
      edgeModel.show(component, x, y);
   }

   public void flglBackgroundPopup(Component component, int x, int y) {
      if (backgroundPopup == null) {
         Object items[] = {decodeString(""),
               new ActionButton(decodeString(""), decodeString(""), this)};

         backgroundPopup = new TreeHandler(items, new BackgroundActionListener(this));
      } 
      backgroundPopup.show(component, x, y);
   }

   private void showReferenceDialog(String titleText, String flag) {
      AppDialog dialog = new ReferenceDialog(this, activeFrame, titleText, flag, null);
      dialog.setLocationRelativeTo(getContentPane());
      dialog.setVisible(true);
   }

   private void showFirstDialog() {
    	showReferenceDialog(decodeString("")
      		, decodeString(""));
   }

   private void showSecondDialog() {
	    showReferenceDialog(decodeString("")
	      , decodeString(""));
   }

   private void showThirdDialog() {
	    showReferenceDialog(decodeString("")
	      , decodeString(""));
   }

   private void sendToEditor(String path, String name, Component component) {
      OpenTask openTask;
      DocumentSink engine = MainFrame.getInstance().getEngine();
      Project browser = MainFrame.getInstance().getProject();
      // An engine bound to another project must be stopped first, after the user agrees; with the
      // same project, the value is shown directly at the end.
      if (engine != null && browser != null && currentDoc != browser) {
         int answer = DialogUtils.showYesNoCancel(component, 
            decodeString("") + browser.getBaseName() + decodeString("") + decodeString(""),
            decodeString(""),
            decodeString(""), decodeString(""));
         if (answer == 1 || answer == DialogUtils.cancelResult) {
            return;
         } 
         ProcessLauncher.stop();
         if (ProcessLauncher.isBusy()) {
            DialogUtils.showError(component, decodeString(""));
            return;
         } 
         engine = null;
      } 
      // Without an engine, a job is started over the project's files with the hinted class first,
      // and the OpenTask is registered before the job starts.
      if (engine == null) {
         openTask = new OpenTask(path, name, component);
         MainFrame.getInstance().addListener(openTask);
         Set files = currentDoc.getFiles();
         int option = actionPrint.getState() ? DOC_CLOSE : 0;
         DocumentWindow.startJob(getContentPane(), collectMatchingFiles(files, name), option, currentDoc.getSettings(), null, currentDoc);
         return;
      } 
      engine.showValue(path, name, component, 2, 0, 0);
   }

   /**
    * Returns 4 when there is no engine or the user answers 1, 2 when the answer is 2 or the dialog
    * is cancelled, 3 when the running process doesn't stop, and 1 when a job was started.
    */
   public int queueSelectionTask(Component component, String caption, String[] match, boolean selectIndex) {
      DocumentSink engine = MainFrame.getInstance().getEngine();
      Project browser = MainFrame.getInstance().getProject();
      if (engine == null || browser == null) {
         return 4;
      } 

      int answer = DialogUtils.showYesNoCancel(component, 
         decodeString(""),
         decodeString(""),
         decodeString(""),
         decodeString(""));
        
      if (answer == 1) {
         return 4;
      } 
      if (answer == 2 || answer == DialogUtils.cancelResult) {
         return 2;
      } 
      ProcessLauncher.stop();
      if (ProcessLauncher.isBusy()) {
         DialogUtils.showError(component, decodeString(""));
         return 3;
      } 

      SelectionTask task = new SelectionTask(caption, match, selectIndex, component);
      MainFrame.getInstance().addListener(task);
      Set files = currentDoc.getFiles();
      int option = actionPrint.getState() ? DOC_CLOSE : 0;
      DocumentWindow.startJob(getContentPane(), collectMatchingFiles(files, caption), option, currentDoc.getSettings(), null, currentDoc);
      return 1;
   }

   public void changed(FileEntry3[] toolbarItems) {
      // Items from position 7 up to the one before last are replaced. With 10 items, two are
      // removed at 7 and the new ones are inserted from 7 on, so the last item stays at the end.
      int position = 7;
      int count = helpMenu.getMenuComponentCount();
      for (int i = position; i < count - 1; i++) {
         helpMenu.remove(position);
      } 

      for (int j = 0; j < toolbarItems.length; j++) {
         ActionMenuItem menuItem = new ActionMenuItem(toolbarItems[j].getName(), toolbarItems[j].getValue());
         menuItem.addActionListener(DEFAULT_ACTION);
         helpMenu.insert(menuItem, position + j);
      } 
   }

   /**
    * Expands the paths into the names handed to jobs. Directories are expanded one level by
    * appending their matching children to the list being walked. Three file kinds produce names:
    * one through FileUtils.pathFor, one by reading the stored class name, one by its file name.
    * The name matching hint, cut at '$', is swapped to the front.
    */
   public static ArrayList collectMatchingFiles(Collection paths, String hint) {
      String matchName = null;
      HashMap foundClasses = new HashMap();
      StringBuffer filters = new StringBuffer();
      File file = null;
      String filter = null;
      if (hint != null) {
         filter = hint;
         // drop any inner class part after '$'
         int pos = filter.indexOf(36);
         if (pos >= 0) {
            filter = filter.substring(0, pos);
         } 
      } 
      int i;
      String name;

      ArrayList list = new ArrayList(paths);
      for (i = 0; i < list.size(); i++) {
         file = ((File)list.get(i)).getAbsoluteFile();

         String fileName = file.getName();
         if (DialogUtils.isRealDirectory(file)) {
            File childFiles[] = file.listFiles();
            if (childFiles == null) 
               continue;
            // list.size() is re-read on each turn, so the appended children are handled by this
            // same loop; directories are never appended, which stops the expansion after one
            // level.
            for (int j = 0; j < childFiles.length; j++) {
               if (!DialogUtils.isRealDirectory(childFiles[j]) && childFiles[j].getName().endsWith(decodeString(""))) {
                  list.add(childFiles[j]);
               } 
            } 
         } else {
            if (fileName.endsWith(decodeString(""))) {
               name = FileUtils.pathFor(file);
               if (name != null) {
                  foundClasses.put(name, "");
                  if (matchName == null && filter != null && fileName.endsWith(File.separator + filter + decodeString(""))) {
                     matchName = name;
                  } 
               } 
            } else {
               if (fileName.endsWith(decodeString(""))) {
                  if (imageCache == null) { 
                     imageCache = new ClassDependencyScanner();
                  } 
                  String className = imageCache.readClassName(file, false);
                  if (className != null) {
                     String dir = file.getParent();
                     if (dir != null) {
                        name = FileUtils.stripClassSuffix(dir, className);
                        if (name != null) {
                           foundClasses.put(name, "");
                           if (matchName == null && className.equals(hint)) {
                              matchName = name;
                           } 
                        } 
                     } 
                  } 
               } else {
                  if (fileName.endsWith(decodeString(""))) {
                     foundClasses.put(fileName, "");
                  } 
               } 
            } 
         } 
      } 
      list = new ArrayList(foundClasses.keySet());
      // move the entry matching the hint to the front
      if (matchName != null) {
         // A swap, not a move: for [x, y, m] with m matching, the result is [m, y, x], and the
         // rest keeps the HashMap order.
         int j = list.indexOf(matchName);
         if (j > 0) {
            Object tmp = list.get(0);
            list.set(0, matchName);
            list.set(j, tmp);
         } 
      } 
      return list;
   }

   /**
    * Updates the UI delegates of the popups created so far after a look-and-feel change, and those
    * of splitPane only while the editor is internal.
    */
   public void refresh() {
      if (leftPopup != null) {
         SwingUtilities.updateComponentTreeUI(leftPopup);
      } 
      if (rightPopup != null) {
         SwingUtilities.updateComponentTreeUI(rightPopup);
      } 
      if (treePopup != null) {
         SwingUtilities.updateComponentTreeUI(treePopup);
      }
      if (nodeModel != null) {
         SwingUtilities.updateComponentTreeUI(nodeModel);
      }
      if (edgeModel != null) {
         SwingUtilities.updateComponentTreeUI(edgeModel);
      }
      if (backgroundPopup != null) {
         SwingUtilities.updateComponentTreeUI(backgroundPopup);
      }
      if (internalFrame != null) {
         SwingUtilities.updateComponentTreeUI(splitPane);
      }
   }

   static {
      DEFAULT_ACTION = new AccessTag();
   }
    /**
     * Label of the class last chosen in runOnSelectedFile, preselected in the choice dialog on the
     * next call.
     */
    private String lastError;
    private static final int MASK_262144 = 262144;


    @Override
    protected void activate() {
	// On activation, the class list tab moves into the main window's tabbed pane and the shared
	// panel shows this editor's list panel.
	super.activate();
	MainFrame.getInstance().closeCurrentTab();
	moveToMainTabs(scrollPane, decodeString(""), decodeString(""));
	iconSet.showCard(leftPanel);
    }

    private static SharedTabPanel sharedTabs() {
	// Created on the first call; the refresh listener is registered only then, so it is added once
	// for all editors.
	if (iconSet != null) {
	    return iconSet;
	}
	iconSet = new SharedTabPanel();

	DialogUtils.addRefreshable(new UiRefreshListener());
	return iconSet;
    }

    private void moveToSharedTab(JComponent component,
	    SharedTabPanel sharedTabs, String name, String beforeName) {
	// Only a component still in this editor's tabs is moved. The shared panel is added to the host
	// pane only if it is absent, right after the tab named beforeName, or first when that tab is
	// missing (indexOfTab gives -1), and the host's previously selected tab is reselected.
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
	sharedTabs.addCard(component);
    }

    /**
     * Moves the component out of this editor's tabs into the main window's tabbed pane after
     * beforeName, keeping the host selection.
     */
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

    /**
     * Moves the tab with a fixed title out of this editor into the host pane, and selects it there
     * when the settings report visible items.
     */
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
	// While dirty is true, the class list stays where it is.
	super.deactivate();
	MainFrame.getInstance().openNewTab();
	if (!dirty) {
	    restoreMainTab(scrollPane, decodeString(""), decodeString(""));
	}
    }

    /**
     * Reverse of moveToMainTabs: takes the component back from the host pane. If it was selected
     * there, the host switches to tab 0 first and the component is selected in this editor
     * instead.
     */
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

    /**
     * Also removes the shared panel from the host once its last card is gone.
     */
    private void restoreSharedTab(Component component,
	    SharedTabPanel sharedTabs, String name, String beforeName) {
	if (mainTabs.indexOfComponent(component) >= 0) {
	    return;
	}

	sharedTabs.removeCard(component);

	JTabbedPane host = MainFrame.getInstance().getTabbedPane();
	Component selected = host.getSelectedComponent();
	if (sharedTabs.isEmpty()) {
	    if (selected == sharedTabs) {
		host.setSelectedIndex(0);
	    }
	    host.remove(sharedTabs);
	}
	int index = (beforeName == null ? 0 : mainTabs.indexOfTab(beforeName) + 1);
	mainTabs.insertTab(name, null, component, null, index);
	if (selected == sharedTabs || selected == component) {
	    mainTabs.setSelectedComponent(component);
	} else if (selected != null) {
	    host.setSelectedComponent(selected);
	}
    }

    /**
     * Reverse of restoreHiddenTab; skipped when the tab is already in this editor.
     */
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
	// Detaches canvas from splitPane before putting it back under mainSplit, hides the window-flag
	// button, then lets the base class convert and restores the hidden tab.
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

    /**
     * force is used at construction for a frame that already floats: the components are rearranged
     * without converting again. Otherwise dirty is true during the base conversion, which changes
     * how setVisible, deactivate and refreshSharedTab treat tabs until it is done.
     */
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
		helpButton.setSelected(DialogUtils
			.getWindowFlag(externalFrame));
	    }
	    dirty = false;
	}

	// The host's selected tab is remembered and reselected in this editor if the moves below bring
	// it here.
	Component selectedTab = MainFrame.getInstance().getTabbedPane()
		.getSelectedComponent();

	restoreSharedTab(leftPanel, sharedTabs(), decodeString(""), null);

	restoreMainTab(scrollPane, decodeString(""), decodeString(""));

	if (currentDoc.isLocked()) {
	    moveTabFromShared();
	}

	if (mainTabs.indexOfComponent(selectedTab) >= 0) {
	    mainTabs.setSelectedComponent(selectedTab);
	}

	splitPane.setDividerLocation(0.25);
    }

    /**
     * Sets each class file's time one millisecond before its first file's time; File.lastModified
     * returns 0 for a missing file, which the check skips.
     */
    private void syncFileTimes() {
	Iterator it = cache.values().iterator();

	while (it.hasNext()) {
	    ClassEntry entry = (ClassEntry) it.next();
	    if (entry.first != null
		    && entry.first.getName().endsWith(decodeString(""))
		    && entry.second != null) {
		long time = entry.first.lastModified();
		if (time > 0L) {
		    entry.second.setLastModified(time - 1L);
		}
	    }
	}
    }

    /**
     * Builds a file graph from the edges between entries whose first files have the checked
     * suffix, keeps only the files not reachable from another one, adds project files of that kind
     * that no class came from, and hands the list to a SyncDialog when it isn't empty.
     */
    private void openFileSyncDialog(OpenListener2 listener) {
	HashMap nodeMap = new HashMap();
	Iterator values = cache.values().iterator();

	while (values.hasNext()) {
	    ClassEntry entry = (ClassEntry) values.next();
	    if (entry.first != null
		    && entry.first.getName().endsWith(decodeString(""))
		    && entry.second != null) {
		FileNode node = new FileNode(null);
		node.file = entry.second;
		nodeMap.put(entry.first, node);
	    }
	}

	Enumeration edges = layout.getGraph().getEdges();

	new HashMap();

	while (edges.hasMoreElements()) {
	    Edge edge = (Edge) edges.nextElement();
	    ClassEntry from = ((GraphNode) edge.getHead()).attributes;
	    if (from == null) {
		continue;
	    }
	    ClassEntry to = ((GraphNode) edge.getTail()).attributes;
	    if (to == null) {
		continue;
	    }
	    FileEntry fromFile = from.first;
	    if (fromFile == null) {
		continue;
	    }
	    FileNode fromNode = (FileNode) nodeMap.get(fromFile);
	    if (fromNode == null) {
		continue;
	    }
	    FileEntry toFile = to.first;
	    if (toFile == null) {
		continue;
	    }
	    FileNode toNode = (FileNode) nodeMap.get(toFile);
	    if (toNode == null) {
		continue;
	    }
	    fromNode.cache.put(toNode, "");
	}

	HashMap reachable = new HashMap();
	values = nodeMap.values().iterator();

	// The result does not depend on order for chains. With A to B to C, starting at B keeps B and
	// removes C, then A removes B, leaving A; starting at C also ends with A. For a cycle A to B
	// to A, only the first one visited stays.
	while (values.hasNext()) {
	    FileNode node = (FileNode) values.next();
	    if (node.loaded) {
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
		FileNode node = new FileNode(null);
		node.file = file;
		filtered.add(node);
	    }
	}

	if (filtered.size() > 0) {
	    SyncDialog dialog = new SyncDialog(this, null);
	    dialog.files = filtered;
	    dialog.progress = listener;
	    dialog.task = currentDoc;
	    dialog.onFinished(false, 0);
	}
    }

    // Marks nodes reachable from start and drops them from the map, except the root itself
    private static void markReachable(FileNode start, HashMap map, FileNode root) {
	// loaded stops repeat visits, so cycles end, and the root is never removed during its own
	// walk.
	start.loaded = true;
	Iterator iterator = start.cache.keySet().iterator();

	while (iterator.hasNext()) {
	    FileNode adjacent = (FileNode) iterator.next();
	    if (adjacent == root) {
		continue;
	    }
	    map.remove(adjacent);
	    if (adjacent.loaded) {
		continue;
	    }
	    markReachable(adjacent, map, root);
	}
    }

    public void setOptionState(int i) {
	// Checked for view mode 1, as the constructor sets it.
	actionExport.setState((i == 1));
    }

    @Override
    public void setTitle(String string) {
	super.setTitle(string);
	// About is enabled only while the project is not the active one.
	if (currentDoc != null && aboutItem != null) {
	    aboutItem.setEnabled(!currentDoc.isActive());
	} else {
	    return;
	}

    }

    public Project getFileSet() {
	return currentDoc;
    }

    /**
     * flag1 picks entries marked 0x8000, otherwise 0x4000; flag2 exports instead of running.
     * Several candidates open a choice dialog with the last choice preselected, and a negative
     * result does nothing.
     */
    private void runOnSelectedFile(boolean flag1, boolean flag2,
	    OpenListener2 listener) {
	if (!ProcessLauncher.checkAbort(getContentPane())) {
	    return;
	}

	List entries = findEntries(flag1 ? 32768 : 16384);
	if (entries.size() == 0) {
	    if (flag1) {
		DialogUtils
			.showError(
				getContentPane(),
				decodeString(""));
	    } else {
		DialogUtils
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
		    if (e.label.equals(lastError)) {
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

	    int selection = dialog.showAndGetIndex();

	    if (selection < 0) {
		return;
	    }
	    entry = (ClassEntry) entries.get(selection);
	} else {
	    entry = (ClassEntry) entries.get(0);
	}

	lastError = entry.label;
	// Options: actionNew adds 8 and actionOpen adds 32, and the search field text is passed along.
	if (flag2) {
	    DocumentWindow.exportDocument(entry.second.getAbsolutePath(),
		    entry.label,
		    3,
		    (actionNew.getState() ? 8 : 0)
			    | (actionOpen.getState() ? 32 : 0),
		    currentDoc, flag1, searchField
			    .getText(), getContentPane(), listener);
	} else {
	    DocumentWindow.runWithOptions(entry.second.getAbsolutePath(),
		    entry.label,
		    3,
		    (actionNew.getState() ? 8 : 0)
			    | (actionOpen.getState() ? 32 : 0),
		    currentDoc, flag1, searchField
			    .getText(), getContentPane(), listener);
	}
    }

    /**
     * Entries need a class file and at least one of the given bits, and the result is sorted by
     * ClassEntry order.
     */
    private List findEntries(int flags) {
	ArrayList result = new ArrayList();
	Iterator it = cache.values().iterator();

	while (it.hasNext()) {
	    ClassEntry entry = (ClassEntry) it.next();
	    if (entry.second == null || (entry.index & flags) == 0) {
		continue;
	    }

	    result.add(entry);
	}
	Collections.sort(result);
	return result;
    }

    @Override
    protected StringBuffer getTitleText() {
	// Builds the window-state text: a marker for minimized or pending minimize, '1' or '0' for
	// floating and for maximized, a showing marker, the bounds, the encoded level, a newline, and
	// the project file path or a fixed placeholder.
	StringBuffer result = new StringBuffer();
	result.append("");
	if (isMinimizedPending()) {
	    result.append("");
	} else {
	    result.append((isMinimized() ? "" : ""));
	}
	result.append((externalFrame == null ? '0' : '1'));
	result
		.append(((internalFrame != null && ((JInternalFrame) internalFrame).isMaximum())
			|| (internalFrame == null && maximizedPending) ? '1'
			: '0'));
	result.append((isShowing() ? "" : ""));
	result.append(getBoundsString());
	result.append(DialogUtils.encodeInt(getLevel()));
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
	// A maximized internal frame reports its normal bounds, so the saved size is the restored one.
	if (internalFrame != null && ((JInternalFrame) internalFrame).isMaximum()) {
	    Rectangle normalBounds = ((JInternalFrame) internalFrame).getNormalBounds();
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
	// Half the available width and nine tenths of the height, never below the minimum size: 1600
	// by 1000 gives 800 by 900.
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

    public void refreshSharedTab() {
	// Skipped while applyExternalMode is converting.
	if (externalFrame != null && !dirty) {
	    moveTabFromShared();
	}
    }

    public void resetTabs() {
	restoreHiddenTab();
    }


    private int intArg(ConstantEntry[] constants, int index)
	    throws ArrayIndexOutOfBoundsException, ClassFormatException {
	// Accepts ClassRefEntry, which also holds string constants. An index outside the pool throws
	// ArrayIndexOutOfBoundsException, and loadClassRecord turns both exceptions into messages.
	ConstantEntry element = constants[index];
	if (element != null && element instanceof ClassRefEntry) {
	    return ((ClassRefEntry) element).value;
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
	// XOR with the same key restores the input, so the same method both encodes and decodes; the
	// result has the same length as the input.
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

    // accessors for the helper classes of the editor
    static JList getLeftList(GraphEditor g) {
        return g.nodeList;
    }

    static void handleCommand(GraphEditor g, ClassMember member) {
        g.activateItem(member);
    }

    /**
     * Shows the member popup at the given point of nodeList.
     */
    static void setSplitSizes(GraphEditor g, int x, int y) {
        g.showPopupMenu(x, y);
    }

    static File getCurrentFile(GraphEditor g) {
        return g.sourceFile;
    }

    /**
     * True for names that start with one of the excluded package prefixes.
     */
    static boolean isSupportedName(String name) {
        return isExcludedPackage(name);
    }

    static NodeStyle[] getNodeStyles() {
        return nodeStyles;
    }

    static EdgeStyle[] getEdgeStyles() {
        return edgeStyles;
    }

    static int[] getDefaultStyles() {
        return defaultStyles;
    }

    static TexturePaint getHatchTexture() {
        return hatchPaintB;
    }

    static TexturePaint getDotTexture() {
        return dotTexture;
    }

    static Rectangle2D.Double getBoundsRect() {
        return boundsRect;
    }

    static Line2D.Double getGuideLine() {
        return guideLine;
    }

    static Border getBorder() {
        return border;
    }

    /**
     * Returns auxFlags, not the frame level.
     */
    static int getLevel(GraphEditor g) {
        return g.auxFlags;
    }

    /**
     * Returns colorFlags as last computed by recomputeColorFlags.
     */
    static int getCounter(GraphEditor g) {
        return g.colorFlags;
    }

    static String[] getStringTable() {
        return commandNames;
    }

    static int formatRecord(String value, int index1, int index2, String name, StringBuffer buffer, boolean constructor) {
        return appendTypeDescriptor(value, index1, index2, name, buffer, constructor);
    }

    static JLabel getStatusLabel(GraphEditor g) {
        return g.infoLabel2;
    }

    static int getSizeA() {
        return ALIGN_LEFT;
    }

    static int getSizeB() {
        return ALIGN_CENTER;
    }

    static int getSizeC() {
        return ALIGN_RIGHT;
    }

    /**
     * Pre-increment: the first call returns 1.
     */
    static int nextId() {
        return ++idCounter;
    }

    static Project fileSetOf(GraphEditor g) {
        return g.currentDoc;
    }

    Project fileSetOf() {
        return getFileSet();
    }

    static Container getOwnerContainer(GraphEditor g) {
        return g.getContentPane();
    }

    void addTabFor(String path, String name, Component component) {
        sendToEditor(path, name, component);
    }

    static void addTabFor(GraphEditor g, String path, String name, Component component) {
        g.sendToEditor(path, name, component);
    }

    static HashMap getCache() {
        return cache2;
    }

    static HashMap setCache(HashMap map) {
        return cache2 = map;
    }

    static void setRestoring(GraphEditor g, boolean isGraph) {
        g.fireStateChanged(isGraph);
    }

    static SharedTabPanel callSharedTabPanel() {
        return sharedTabs();
    }

    void openNamed(boolean selOnly, String classname) {
        checkSourceFiles(selOnly, classname);
    }

    void loadList(List files) {
        notifyListenersRemoved(files);
    }

    void dispatchAction(ActionEvent event) {
        onMenuAction(event);
    }

    // the calls of the project window (Project)
    public boolean isOpen() {
        return isShowing();
    }

    public void setShown(boolean shown) {
        setVisible(shown);
    }

    public void activate(boolean front) {
        if (front) {
            bringToFront();
        }
    }

    /**
     * true converts the editor to a floating frame, false back to an internal one.
     */
    public void setFloating(boolean floating) {
        if (floating) {
            convertToExternal();
        } else {
            convertToInternal();
        }
    }

    public void setExpanded(boolean expanded) {
        if (expanded) {
            maximize();
        } else {
            restore();
        }
    }

    public void arrange() {
        cascade();
    }

    public void setTitleText(String text) {
        setTitle(text);
    }

    public int askChoice(Component parent, String name, String[] choices, boolean isStatic) {
        return queueSelectionTask(parent, name, choices, isStatic);
    }

    /**
     * lock may pull the hidden tab back into a floating editor, and unlock returns it to the host
     * pane.
     */
    public void lock() {
        refreshSharedTab();
    }

    public void unlock() {
        restoreHiddenTab();
    }
}
