package app.graph;
import app.ui.Document2;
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
import java.awt.Graphics2D;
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

public class GraphEditor extends InternalFrameBase implements ActionListener,
		DropTargetListener, LayoutDoubleClickObserver,
		LayoutSelectionObserver, Layout.PopupObserver, Changeable, Refreshable {

	private Document2 currentDoc;
	
	private static final int FLAG_ONE = 1;
	private static final int MASK_2 = 2;
	private static final int MASK_4 = 4;
	
	private static final int DEFAULT_INDENT = 8;
	
	private static final int MODE_LINK = 16;
	private static final int MODE_NODE = 32;
	private static final int MODE_EDGE = 64;
	private static final int MODE_MASK = 127;
	
	private static final int STATE_DRAG = 65536;
	private static final int STATE_RESIZE = 131072;
	private static final int STATE_SCALE = 262144;
	private static final int STATE_SPARE = 524288;
	private static final int MASK_983040 = 983040;
	
	private static final int FILTER_BOLD = 16777216;
	private static final int FILTER_ITALIC = 33554432;
	private static final int FILTER_UNDERLINE = 67108864;
	private static final int FILTER_STRIKE = 134217728;
	private static final int FILTER_FLAG = 268435456;
	private static final int FILTER_HIDDEN = 536870912;
	private static final int MODE_EXTRA = 128;
	private static final int FLAG_HIDDEN_NODES = 1073741824;
	private static final int FLAG_SIGN_BIT = -2147483648;
	private static final int MEMORY_LIMIT = 1048576;
	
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
	
	private int auxFlags = 11; // 1 + 2 + 8 = 11
	
	private static final int FLAG_NONE = 0;
	private static final int MODE_ONE = 1;
	private static final int MODE_EDIT = 2;
	
	private int modeIndex = 0;
	
	private static final int DOC_NEW = 1;
	private static final int DOC_OPEN = 2;
	private static final int DOC_SAVE = 4;
	private static final int DOC_EXPORT = 8;
	private static final int DOC_PRINT = 16;
	private static final int DOC_CLOSE = 32;
	private static final int DOC_RECENT = 64;
	
	private File sourceFile = null;
	private String pattern = decodeString("");
	private Layout layout = new Layout();
	
	private JLabel statusLabel;
	private JLabel zoomLabel;
	private JLabel infoLabel;

	private ScrolledLayoutCanvas canvas;
	private ScaleControlPanel scaleControl;
	
	private CheckBox2 actionNew;
	private CheckBox2 actionOpen;
	private CheckBox2 actionSave;
	private CheckBox2 actionExport;
	private CheckBox2 actionPrint;
	
	private JToolBar toolBar;
	
	private JTextField searchField;

	private ActionButton helpMenu;
	private CheckBox2[] displayToggles;
	private CheckBox2[] nodeToggles;
	private CheckBox2[] alignItems;
	private CheckBox2[] labelToggles;
	private CheckBox2[] alignActions;
	private CheckBox2 deleteAction;
	private JCheckBox[] optionBoxes;
	
	private JSplitPane mainSplit;

	private JSplitPane splitPane;

	private JList nodeList;
	private JList edgeList;
	private JLabel infoLabel2;
	
	private JTabbedPane mainTabs;
	private JPanel leftPanel;
	private JScrollPane scrollPane;
	private ToolBar graphView;
	private GBLPanel bottomPanel;
   	private ButtonBase helpButton;
	
   	private Node currentNode;
   	
	private CheckBox2 gridToggle;
	private CheckBox2 optionsToggle;
	
	private static Dimension ZERO_SIZE = new Dimension(0, 0);
	
	private static ActionListener DEFAULT_ACTION = new MenuCommandListener();

	private ToolbarButton exportAction;
	
	private ToolbarButton actionOne;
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
	
	private DPoint centerPoint;
	
	private static final int HIT_NONE = -1;
	private static final int HIT_NODE = -2;
	private static final int HIT_EDGE = -3;
	private static final int HIT_ALL = 1;
    
    private boolean[] dirtyFlags = new boolean[HIT_ALL];
	private int[] foundIndexes = new int[HIT_ALL];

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
    
    private HashMap cache = new HashMap();
    private static int[] defaultStyles = { MASK_2 };
    
    private static TexturePaint hatchPaintB;
    private static TexturePaint dotTexture;
    
    private static final int KIND_NODE = 0;
    private static final int KIND_EDGE = KIND_NODE + 1;
    private static final int KIND_GROUP = KIND_EDGE + 1;
    private static final int KIND_LABEL = KIND_GROUP + 1;
    private static NodeStyle[] nodeStyles;
    
    private static final int BORDER_SOLID = 1;
    private static final int BORDER_DASHED = 2;
    private static final int BORDER_DOTTED = 4;
    private static final int BORDER_NONE = FLAG_EIGHT;
    
    private static final int LINE_STRAIGHT = 0;
    private static final int LINE_CURVED = LINE_STRAIGHT + 1;
    private static final int LINE_ORTHO = LINE_CURVED + 1;
    private static final int LINE_POLY = LINE_ORTHO + 1;
    private static EdgeStyle[] edgeStyles;
    
    private static final int PAD_SMALL = 16;
    private static final int PAD_MEDIUM = 32;
    private static final int PAD_LARGE = 64;
    private static final int PAD_XLARGE = 128;
    
    private static Rectangle2D.Double boundsRect;
    private static Line2D.Double guideLine;
    
    private Object clipboard;
    
    private static ArrayList allItems;
    
    private static final int EXPORT_IMAGE = 1;
    private static final int EXPORT_TEXT = 2;
    
    public static final int PRINT_PAGE = 0;
    public static final int PRINT_FIT = 1;
    public static final int PRINT_TILE = 2;
    
    private static int osKind;
    GMLGraphFactory graphFactory = new GraphFactoryImpl(this);
    
    private int lastHitX = -1;
    private int lastHitY = -1;
  
    private ArrayList listeners;
    
    JDialog dialog = null;
    
    private String[] tooltips = {
    		decodeString(""),
    		decodeString(""),
    		decodeString(""),
    		decodeString(""),
    		decodeString(""),
    		decodeString("")};
    
    private JComboBox comboBox;
    private static int ALIGN_LEFT;
    private static int ALIGN_CENTER;
    private static int ALIGN_RIGHT;
    
    private static EditState comparator;
    
    private static Border border;
    private static TreeHandler fontFamily;
    private static TreeHandler fontBold;
    private static TreeHandler fontItalic;
    
    private NodePopup nodeModel;
    private ActionMenuItem copyAction;
    private ActionMenuItem pasteAction;
    private ActionMenuItem cutAction;
    private ActionMenuItem deleteItem;
    private ActionMenuItem findAction;
    
    private EdgePopup edgeModel;
	private TreeHandler backgroundPopup;
	
	static HashMap cache2;
	
	protected static Insets toolBarMargin;
	private static ClassDependencyScanner imageCache;
	private static SharedTabPanel iconSet;
	
	private boolean changed;
	private String statusText;
	
	public static final int REFRESH_GRAPH = 1;
	public static final int REFRESH_NODES = 2;
	public static final int REFRESH_EDGES = 4;
	public static final int REFRESH_STATUS = 8;
	public static final int REFRESH_TOOLBAR = 16;
    
    public void setSourceFile(File file) {

        if((sourceFile == null && file == null) || (sourceFile != null && sourceFile.equals(file))) {
        	return;
        }

        sourceFile = file;
        
        for (ClassEntry entry : (Collection<ClassEntry>) cache.values()) {
        	
        	if (entry.primary != null) {
        		
        		entry.primary.setSourceFile(file);
        	}
        	
        	if (entry.secondary != null) {
        		
        		entry.secondary.setSourceFile(file);
        	}
        }
    }
    
    // Sets or clears the given bits in flags
    private int updateFlags(int flags, int bits, boolean set) {
    	
    	if(set) {
    		return flags | bits;
    	}
    	
    	return flags & -1 - bits;
    }
    
	static {

      	BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
		Graphics graphics = (Graphics2D) image.getGraphics();
		java.awt.Color c = new java.awt.Color(255, true);
		java.awt.Color c2 = new java.awt.Color(255, 160, 160);
		graphics.setColor(c);
		graphics.fillRect(0, 0, 10, 10);
		graphics.setColor(c2);
		graphics.drawLine(0, 10, 10, 0);
		dotTexture = new TexturePaint(image, new Rectangle(1, 1, 9, 9));

      	BufferedImage image2 = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
		Graphics graphics2 = (Graphics2D) image2.getGraphics();
		graphics2.setColor(c);
		graphics2.fillRect(0, 0, 10, 10);
		graphics2.setColor(c2);
		graphics2.drawLine(0, 10, 10, 0);
		graphics2.drawLine(0, 0, 10, 10);
		hatchPaintB = new TexturePaint(image2, new Rectangle(1, 1, 9, 9));
		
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

		String _osName = System.getProperty(decodeString(""));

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
	
}
