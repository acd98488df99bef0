package app.graph;
import app.ui.ActionButton;
import base.ui.ActionMenuItem;
import base.ui.AlignedLabel;
import app.ui.Changeable;
import app.ui.CaptionLabel;
import app.ui.CheckBox2;
import base.ui.Document2;
import app.ui.DocumentWindow;
import app.ui.IconLoader;
import app.ui.InternalFrameBase;
import app.ui.MainFrame;
import app.ui.Refreshable;
import app.ui.SplitTabPane;
import app.ui.ToolBar;
import app.ui.ToolbarButton;
import app.ui.ButtonBase;
import app.ui.UiUtils;

import flgl.Layout;
import flgl.Layout$PopupObserver;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.ScaleControlPanel;
import flgl.ScrolledLayoutCanvas;
import flgl.ViewportScroller;
import flgl.graph.Node;
import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionListener;

public class GraphEditor extends InternalFrameBase implements
		ActionListener, DropTargetListener, LayoutDoubleClickObserver,
		LayoutSelectionObserver, Layout$PopupObserver, Changeable, Refreshable {
	private Document2 currentDoc;

	private static final int FLAG_ONE = 1;

	private static final int FILTER_UNDERLINE = 67108864;

	private int configBits = 118423679;

	private static final int FLAG_TWO = 2;

	private static final int FLAG_SIXTYFOUR = 64;

	private int auxFlags = 11;

	private static final int FLAG_NONE = 0;

	private static final int MODE_ONE = 1;

	private static final int DOC_SAVE = 4;

	private File sourceFile = null;

	private Layout layout = new Layout();

	private JLabel statusLabel;

	private JLabel zoomLabel;

	private JLabel infoLabel;

	private ScrolledLayoutCanvas canvas;

	private ScaleControlPanel scaleControl;

	private CheckBox2 actionNew;

	private CheckBox2 actionOpen;

	private CheckBox2 actionPrint;

	private CheckBox2 actionExport;

	private CheckBox2 actionSave;

	private JToolBar toolBar;

	private JTextField searchField;

	private ActionButton helpMenu;

	private CheckBox2[] displayToggles;

	private CheckBox2[] nodeToggles;

	private CheckBox2[] labelToggles;

	private CheckBox2[] alignItems;

	private CheckBox2[] alignActions;

	private JSplitPane mainSplit;

	private JSplitPane splitPane;

	private JList nodeList;

	private JList edgeList;

	private JLabel statusLabel2;

	private JTabbedPane mainTabs;

	private JPanel leftPanel;

	private JScrollPane scrollPane;

	private ToolBar graphView;

	private GBLPanel bottomPanel;

	private ButtonBase helpButton;

	private Node selectedNode;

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

	private ActionListener toolbarListener;

	private ActionListener menuListener;

	private HashMap cache = new HashMap();

	protected static Insets toolBarMargin;

	public GraphEditor(File file, Document2 doc, int x, String args, int y) {
		super(x, IconLoader.loadIcon(decode("")));
		setLevel(y);
		currentDoc = doc;
		sourceFile = file;
		menuBar = new JMenuBar();
		JMenu fm = new ActionButton(decode(""), 'F', null, new Object[] {
				decode(""), decode(""),
				new ActionButton(decode(""), decode(""), this),
				null }, this);
		fm.add(closeItem);
		menuBar.add(fm);
		menuListener = new WindowMenuListener(this);
		ActionButton pm = new ActionButton(decode(""), 'P', null, new Object[] {
				aboutItem = new ActionMenuItem(decode("")), decode(""),
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode("") }, menuListener);
		menuBar.add(pm);
		menuBar.add(new ActionButton(decode(""), 'L', null,
				decode(""), this));
		menuBar.add(new ActionButton(decode(""), 'E', null, new Object[] {
				decode(""),
				new ActionButton(decode(""), new Object[] {
						new ActionMenuItem(decode(""), '\0', null, 127, 0),
						decode("") }, this),
				new ActionButton(decode(""), decode(""), this),
				new ActionButton(decode(""), decode(""), this),
				null, decode("") }, this));
		menuBar.add(new ActionButton(decode(""), 'V', null,
				new Object[] {
						new ActionButton(decode(""),
								displayToggles = new CheckBox2[] {
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false), }, this),
						new ActionButton(decode(""),
								nodeToggles = new CheckBox2[] {
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false), }, this),
						new ActionButton(decode(""), decode(""),
								this),
						new ActionButton(decode(""),
								labelToggles = new CheckBox2[] {
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false), }, this),
						new ActionButton(decode(""),
								alignItems = new CheckBox2[] {
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false), }, this),
						new ActionButton(decode(""),
								alignActions = new CheckBox2[] {
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false),
										new CheckBox2(decode(""), false), }, this),
						null,
						gridToggle = new CheckBox2(decode(""), true),
						optionsToggle = new CheckBox2(decode(""), true), }, this));
		ActionButton em = (ActionButton) menuBar.add(new ActionButton(
				decode(""), 'C', new Object[] { decode("") }, this));
		em.addItem(actionExport = new CheckBox2(decode(""), true), this);
		em.addSeparator();
		em.add(new ActionButton(decode(""), 'S', decode(""), this));
		actionExport.setState(DocumentWindow.getViewMode() == 1);
		ActionButton rm = new ActionButton(decode(""), 'R',
				decode(""), this);
		rm.addItem(actionPrint = new CheckBox2(decode(""), true), this);
		actionNew = new CheckBox2(decode(""), false);
		actionOpen = new CheckBox2(decode(""), true);
		if (MainFrame.getOsKind() == 1) {
			rm.addItem((Object) actionNew, (ActionListener) null);
			rm.addItem((Object) actionOpen, (ActionListener) null);
		}
		menuBar.add(rm);
		JMenu wm = new ActionButton(decode(""), 'W', null,
				decode(""), this);
		menuBar.add(wm);
		actionSave = new CheckBox2(decode(""), true);
		if (MainFrame.getOsKind() == 1) {
			wm.addSeparator();
			wm.add(actionSave);
		}
		menuBar.add(helpMenu = new ActionButton(decode(""), 'H',
				new JMenuItem[] {
						new ActionMenuItem(decode(""), decode("")),
						new ActionMenuItem(decode(""), decode("")),
						new ActionMenuItem(decode(""), decode("")),
						new ActionMenuItem(decode(""), decode("")), }, DEFAULT_ACTION));
		helpMenu.addItem(decode(""), this);
		applyLayoutState(MainFrame.getInstance().getLayoutState().getValue());
		MainFrame.getInstance().getLayoutState().addListener(this);
		setConfigBits(configBits);
		setViewFlags(auxFlags);
		setMenuBar(menuBar);
		mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainSplit.setOneTouchExpandable(true);
		JPanel ip = new JPanel(false);
		ip.setLayout(new BorderLayout());
		JPanel p = new JPanel(false);
		p.setLayout(new BorderLayout());
		p.add(mainSplit, decode(""));
		toolBar = new JToolBar();
		toolBar.setMargin(toolBarMargin);
		toolBar.add(new JLabel(decode("")));
		searchField = new JTextField();
		toolBar.add(searchField);
		toolBar.setVisible(actionPrint.getState());
		p.add(toolBar, decode(""));
		ip.add(p, decode(""));
		getContentPane().add(ip, decode(""));
		graphView = new ToolBar();
		toolbarListener = new ToolbarListener(this);
		graphView.addButtons(new AbstractButton[] {}, toolbarListener);
		ip.add(graphView, decode(""));
		GBLPanel np = new GBLPanel();
		ViewportScroller slider = new ViewportScroller(100, 0, false);
		slider.setBackground(Color.white);
		slider.setBorder(new BevelBorder(BevelBorder.LOWERED));
		np.add(slider, 1422);
		scaleControl = new ScaleControlPanel(new double[] { -2.0, -1.2, 1001.0,
				1.2, 2.0 }, new String[] {
				decode(""), decode(""), "",
				decode(""), decode("") });
		scaleControl.setBorder(BorderFactory.createLoweredBevelBorder());
		np.add(scaleControl, 1412);
		closeButton = np.addButton(decode(""), 1025, this);
		np.finish();
		JScrollPane sc = new JScrollPane(np);
		sc.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		mainSplit.setTopComponent(sc);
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
		statusLabel2 = new CaptionLabel(" ");
		statusLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		leftPanel.add(statusLabel2, decode(""));
		JScrollPane scrollPane2 = new JScrollPane(nodeList);
		leftPanel.add(scrollPane2);
		edgeList = new JList(new DefaultListModel());
		selectionListener = new SelectionHandler(this);
		edgeList.addListSelectionListener(selectionListener);
		mainTabs = new SplitTabPane(SwingConstants.BOTTOM, 0.33, 0.33);
		mainTabs.addTab(decode(""), leftPanel);
		scrollPane = new JScrollPane(edgeList);
		scrollPane.setPreferredSize(ZERO_SIZE);
		mainTabs.addTab(decode(""), scrollPane);
		mainTabs.setMinimumSize(ZERO_SIZE);
		splitPane.setLeftComponent(mainTabs);
		canvas = new ScrolledLayoutCanvas(0, 0, false);
		canvas.setBackground(Color.white);
		statusLabel = new JLabel(" ");
		zoomLabel = new AlignedLabel(" ", 1, SwingConstants.RIGHT);
		infoLabel = new JLabel("");
		bottomPanel = new GBLPanel();
		if (UiUtils.isWindowFlagSupported()) {
			helpButton = UiUtils.createIconButton(statusLabel);
			helpButton.setVisible(externalFrame != null);
			helpButton.addActionListener(this);
			bottomPanel.add(helpButton, 1408);
		}
		bottomPanel.add(statusLabel, 1408);
		bottomPanel.add(zoomLabel, 1408);
		bottomPanel.add(infoLabel, 17800);
		getContentPane().add(bottomPanel, decode(""));
		mainSplit.setBottomComponent(canvas);
		layout.addView(canvas);
		layout.setButtonActions(new int[] {});
		layout.disallowNodeActions(25);
		layout.disallowEdgeActions(13);
		layout.setShowAxes(null, false);
		layout.addScrollControl(slider, canvas);
		layout.addScaleControl(scaleControl, canvas);
		layout.addDoubleClickObserver(this);
		layout.addSelectionObserver(this);
		selectedNode = new AuxiliaryNode(this);
		layout.addAuxillaryNode(selectedNode);
		selectedNode.setTemporarilyHidden((auxFlags & FLAG_ONE) == 0);
		layout.setPopupObserver(this);

		dropTarget = new DropTarget(canvas.getDrawingComponent(), this);
		updateTreeVisibility();
		buildPanels();
		if (args != null) {
			loadPath(args);
			refreshLists();
		} else {
			applyDefaults();
			populateDefaults();
		}
		saveWindowSize();
		if (externalFrame != null) {
			setLocked(true);
		}
		getFrame().validate();
		UiUtils.tryFocus(this);
	}

	public void onClose() {
		super.onClose();
		if (MainFrame.getInstance().getSettings().canProceed(
				getContentPane(), currentDoc)) {
			currentDoc.unlinkWindow();
		}
	}

	public void reload(boolean reload) {
		if (!reload
				|| MainFrame.getInstance().getSettings().canProceed(
						getContentPane(), currentDoc)) {
			currentDoc.unlinkWindow();

		}
	}

	public void close() {
		getFrame().transferFocus();
		getContentPane();
		super.dispose2();
		UiUtils.getFrameAncestor(this);
		MainFrame.getInstance().unregister(this);
		UiUtils.removeActionListenerRecursive(bottomPanel, this);
		bottomPanel.removeAll();
		UiUtils.removeActionListenerRecursive((JComponent) menuBar, (ActionListener) this);
		UiUtils.removeActionListenerRecursive((JComponent) menuBar, menuListener);
		menuBar.removeAll();
		UiUtils.removeActionListenerRecursive(graphView, toolbarListener);
		graphView.removeAll();
		if (helpButton != null) {
			helpButton.removeActionListener(this);
		}
		helpButton = null;
		closeButton.removeActionListener(this);
		closeButton = null;
		selectedNode = null;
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
}
