package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.core.DocumentSink;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The main window: a menu bar, the project tree, the desktop for the internal frames, the output
 * pane and the window strip; its statics hold the program's folders and send log text to the output pane.
 */
public class MainFrame extends JFrame implements StoreCallback, FileChooserCallback {

	private static MainFrame instance;

	private static URL baseUrl;
	private static File configDir;
	private static File pluginDir;
	private static File tempDir;
	private static File exportDir;
	private static File recentDir;

	private static boolean startupSuppressed;
	private static int waitCursorCount;
	private static OutputStream logStream;

	private Engine engine;
	private DocumentSink session;
	private List pendingTasks = new java.util.ArrayList();
	private static boolean fileModeRun;
	private JLabel statusLabel;
	private int displayMode;
	private boolean panelVisible;
	private boolean listening;
	private JDesktopPane desktop;
	private PagesPanel outputPane;
	private NotesPanel notesPane;
	private javax.swing.JTabbedPane pages;
	private ButtonStrip windowStrip;
	private JMenuBar menuBar;
	private JMenu fileMenu;
	private JMenu helpMenu;
	private ButtonGroup group;
	private JMenuItem[] items;
	private ButtonGroup lafGroup;
	private ButtonModel lafModel;
	private DocumentChooser documentChooser;
	private FileChooser processChooser;
	private FileChooser compareChooser;
	private parse.lex.Token connection;
	private ItemStore store;
	private JMenu storeMenu;

	public MainFrame(Engine engine, boolean flag, int major, int minor, int patch,
			String versionTag, String runtimeLine, JFrame splashFrame) {
		instance = this;
		this.engine = engine;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new MainWindowListener(this));

		desktop = new JDesktopPane();
		InternalFrameBase.initDesktop(desktop, this);
		outputPane = new PagesPanel("Output");
		windowStrip = new ButtonStrip();
		notesPane = new NotesPanel("Console");
		notesPane.addListener(new SessionHandler(this));
		DialogUtils.setCharset(Settings.getSystemSettings().getString(74), false);
		Settings.getSystemSettings().addListener(new StartupListener(this));
		pages = new javax.swing.JTabbedPane();
		pages.addTab(outputPane.getTitle(), outputPane);
		pages.addTab(notesPane.getName(), notesPane);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				new JSplitPane(JSplitPane.VERTICAL_SPLIT, createProjectTree(), desktop), pages);
		split.setResizeWeight(0.75);
		getContentPane().add(windowStrip, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		statusLabel = new JLabel(" ");
		getContentPane().add(statusLabel, BorderLayout.SOUTH);

		setJMenuBar(createMenuBar());
		setSize(900, 700);
		setLocationRelativeTo(null);
		setVisible(true);
		if (splashFrame != null)
			splashFrame.dispose();
		UpdateChecker.checkNow();
	}

	private JMenuBar createMenuBar() {
		CommandDispatchListener commands = new CommandDispatchListener();
		menuBar = new JMenuBar();

		fileMenu = new JMenu("File");
		fileMenu.add(new ActionMenuItem("Open...", "open")).addActionListener(commands);
		fileMenu.add(getRecentMenu());
		storeMenu = new JMenu("Stored items");
		storeMenu.add(new ActionMenuItem("Manage...", "storeManage")).addActionListener(commands);
		fileMenu.add(storeMenu);
		fileMenu.add(new ActionMenuItem("Exit", "exit")).addActionListener(commands);
		menuBar.add(fileMenu);

		JMenu projectMenu = new JMenu("Project");
		String[] projectItems = {"New...", "projectNew", "Open projects...", "projectChoose", "Add files...",
				"projectAdd", "Save", "projectSave", "Save all", "projectSaveAll", "Save as...", "projectSaveAs",
				"Close", "projectClose", "Recover unsaved...", "projectRecover", "Show graph", "projectShow",
				"Run tool...", "projectRun", "Stop tool", "projectStop", "Export archive...", "projectExport"};
		for (int i = 0; i < projectItems.length; i += 2)
			projectMenu.add(new ActionMenuItem(projectItems[i], projectItems[i + 1])).addActionListener(commands);
		menuBar.add(projectMenu);

		JMenu outputMenu = new JMenu("Output");
		String[] outputItems = {"Next message", "outputNext", "Previous message", "outputPrevious", "Clear",
				"outputClear", "Copy", "outputCopy", "Save...", "outputSave", "Print...", "outputPrint",
				"EPS file...", "outputExport", "View as PostScript", "outputView", "Preview file...", "outputPreview",
				"EPS and command", "outputPost", "Stop", "outputStop"};
		for (int i = 0; i < outputItems.length; i += 2)
			outputMenu.add(new ActionMenuItem(outputItems[i], outputItems[i + 1])).addActionListener(commands);
		menuBar.add(outputMenu);

		JMenu searchMenu = new JMenu("Search");
		searchMenu.add(new ActionMenuItem("Find...", "find")).addActionListener(commands);
		searchMenu.add(new ActionMenuItem("Find in files...", "findInFiles")).addActionListener(commands);
		searchMenu.add(new ActionMenuItem("Test a pattern...", "testPattern")).addActionListener(commands);
		searchMenu.add(new ActionMenuItem("Check files...", "checkFiles")).addActionListener(commands);
		searchMenu.add(new ActionMenuItem("Compare files...", "compareFiles")).addActionListener(commands);
		menuBar.add(searchMenu);

		JMenu settingsMenu = new JMenu("Settings");
		settingsMenu.add(new ActionMenuItem("Settings...", "settings")).addActionListener(commands);
		settingsMenu.add(new ActionMenuItem("Page options...", "options")).addActionListener(commands);
		settingsMenu.add(createLookAndFeelMenu());
		menuBar.add(settingsMenu);

		JMenu debugMenu = new JMenu("Debug");
		debugMenu.add(new ActionMenuItem("Attach to a VM...", "attach")).addActionListener(commands);
		menuBar.add(debugMenu);

		JMenu userMenu = new JMenu("User menus");
		userMenu.addMenuListener(new UserMenuListener());
		menuBar.add(userMenu);

		JMenu windowMenu = new JMenu("Window");
		windowMenu.add(new ActionMenuItem("Cascade", "windowCascade")).addActionListener(commands);
		windowMenu.add(new ActionMenuItem("Internal windows", "windowInternal")).addActionListener(commands);
		windowMenu.add(new ActionMenuItem("External windows", "windowExternal")).addActionListener(commands);
		windowMenu.add(new ActionMenuItem("File browser", "windowBrowser")).addActionListener(commands);
		windowMenu.add(new ActionMenuItem("Archive viewer...", "windowArchive")).addActionListener(commands);
		menuBar.add(windowMenu);

		helpMenu = new JMenu("Help");
		JMenu checkMenu = new JMenu("Update check");
		group = new ButtonGroup();
		items = new JMenuItem[3];
		UrlOpenListener frequencyListener = new UrlOpenListener(this);
		for (int i = 0; i < items.length; i++) {
			items[i] = new RadioMenuItem(UpdateChecker.getStateText(i), true);
			items[i].addActionListener(frequencyListener);
			group.add(items[i]);
			checkMenu.add(items[i]);
		}
		group.setSelected(items[UpdateChecker.getState()].getModel(), true);
		UpdateChecker.addListener(new ModelSelectionHandler(this));
		helpMenu.add(checkMenu);
		helpMenu.add(new ActionMenuItem("Check for updates", "checkForUpdates")).addActionListener(commands);
		menuBar.add(helpMenu);
		return menuBar;
	}

	/** One item per installed look and feel, named after its class. */
	private JMenu createLookAndFeelMenu() {
		JMenu menu = new JMenu("Look and feel");
		lafGroup = new ButtonGroup();
		ToggleSelectionListener listener = new ToggleSelectionListener(this);
		UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < lafs.length; i++) {
			boolean current = lafs[i].getClassName().equals(UIManager.getLookAndFeel().getClass().getName());
			RadioMenuItem item = new RadioMenuItem(lafs[i].getName(), lafs[i].getClassName(), current);
			item.addActionListener(listener);
			lafGroup.add(item);
			menu.add(item);
			if (current)
				lafModel = item.getModel();
		}
		return menu;
	}

	ButtonGroup getButtonGroup() {
		return lafGroup;
	}

	ButtonModel getSelectedModel() {
		return lafModel;
	}

	/** Switches every window to the look and feel of this class; on failure the item of the old one stays chosen. */
	void selectLookAndFeel(String className, String name) {
		try {
			UIManager.setLookAndFeel(className);
		} catch (Exception e) {
			DialogUtils.showError(this, name + ": " + e);
			lafGroup.setSelected(lafModel, true);
			return;
		}
		lafModel = lafGroup.getSelection();
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			SwingUtilities.updateComponentTreeUI(windows[i]);
	}

	/** The chooser of the files to check; its approval starts the check. */
	FileChooser getProcessChooser() {
		if (processChooser == null) {
			processChooser = new FileChooser(FileChooser.TYPE_SUBMIT, this, "", 1);
			processChooser.setMultiSelectionEnabled(true);
			processChooser.setFileSelectionMode(FileChooser.FILES_AND_DIRECTORIES);
			processChooser.addActionListener(new ProcessSelectedFilesListener(this));
		}
		return processChooser;
	}

	/** The chooser of the files to compare; its approval starts the similarity report. */
	FileChooser getCompareChooser() {
		if (compareChooser == null) {
			compareChooser = new FileChooser(FileChooser.TYPE_SUBMIT, this, "", 1);
			compareChooser.setMultiSelectionEnabled(true);
			compareChooser.setFileSelectionMode(FileChooser.FILES_AND_DIRECTORIES);
			compareChooser.addActionListener(new ProcessFilesListener(this));
		}
		return compareChooser;
	}

	/** The pattern that SessionHandler looks for in a process's output. */
	parse.lex.Token getConnection() {
		return connection;
	}

	void setConnection(parse.lex.Token pattern) {
		connection = pattern;
	}

	public static MainFrame getInstance() {
		return instance;
	}

	public static boolean isMainVisible() {
		return instance != null && instance.isVisible();
	}

	public static void handleCommand(String command) {
		if (command.equals("exit"))
			requestExit(instance, true);
		else if (command.equals("open"))
			instance.getOpenChooser().display(true);
		else if (command.equals("checkForUpdates"))
			UpdateChecker.checkForUpdates(instance);
		else if (command.equals("find") && InternalFrameBase.getActiveInstance() instanceof ShellOperation)
			((ShellOperation) InternalFrameBase.getActiveInstance()).showFindPanel();
		else if (command.equals("findInFiles"))
			instance.getAddChooser().display(true);
		else if (command.equals("testPattern"))
			new EvaluationDialog(instance).setVisible(true);
		else if (command.equals("checkFiles"))
			instance.getProcessChooser().setDialogVisible(true);
		else if (command.equals("compareFiles"))
			instance.getCompareChooser().setDialogVisible(true);
		else if (command.equals("settings"))
			Settings.getSystemSettings().showSettingsDialog(instance, 0);
		else if (command.equals("options"))
			Settings.getSystemSettings().showOptionsDialog(instance, 0);
		else if (command.equals("attach"))
			app.browser.panel.BrowserPanel.startSession(instance);
		else if (command.equals("storeManage"))
			instance.getStore().showAt(instance);
		else if (command.startsWith("window"))
			instance.windowCommand(command);
		else if (command.startsWith("project"))
			instance.projectCommand(command);
		else if (command.startsWith("output"))
			instance.outputCommand(command);
	}

	/** The commands of the Output menu, on the output pane or the console, whichever is shown. */
	private void outputCommand(String command) {
		java.awt.Component page = pages.getSelectedComponent();
		String title = pages.getTitleAt(pages.getSelectedIndex());
		if (command.equals("outputNext") && page == outputPane)
			outputPane.selectNext();
		else if (command.equals("outputNext"))
			notesPane.selectFirstItem();
		else if (command.equals("outputPrevious") && page == outputPane)
			outputPane.selectPrevious();
		else if (command.equals("outputPrevious"))
			notesPane.selectLastItem();
		else if (command.equals("outputClear"))
			((ViewerCallback) page).reset();
		else if (command.equals("outputStop"))
			ProcessLauncher.confirmStop(this);
		else if (command.equals("outputView"))
			PostScriptPrinter.getInstance().runExport(PostScriptPrinter.TARGET_PS_FILE, null, page, false,
					Settings.getSystemSettings(), ((ViewerCallback) page).getSelection(), title);
		else if (command.equals("outputPreview"))
			PostScriptPrinter.getInstance().getFileChooser(null, this, exportDir, Settings.getSystemSettings(),
					((ViewerCallback) page).getSelection(), title, PostScriptPrinter.TARGET_PREVIEW);
		else if (command.equals("outputPost"))
			PostScriptPrinter.getInstance().exportAndPostProcess(page, Settings.getSystemSettings(),
					((ViewerCallback) page).getSelection(), title);
		else
			openPage(page, command.equals("outputCopy") ? 4 : command.equals("outputSave") ? 2
					: command.equals("outputPrint") ? 3 : 0);
	}

	/** The commands of the Project menu; all but New, Open, Recover and Stop act on the active project. */
	private void windowCommand(String command) {
		if (command.equals("windowCascade"))
			InternalFrameBase.cascadeAll(true);
		else if (command.equals("windowInternal") || command.equals("windowExternal"))
			InternalFrameBase.setUseInternal(command.equals("windowInternal"));
		else if (command.equals("windowArchive"))
			new JarManagerDialog(this).setVisible(true);
		else if (command.equals("windowBrowser")) {
			AppDialog browser = new AppDialog(this, "File browser");
			FileBrowserPanel panel = new FileBrowserPanel();
			panel.addSelectionListener(this);
			browser.getContentPane().add(panel);
			browser.setSize(300, 500);
			browser.setLocationRelativeTo(this);
			browser.setVisible(true);
		}
	}

	private void projectCommand(String command) {
		Project project = Project.getActive();
		if (command.equals("projectNew"))
			getDocumentChooser().display(true);
		else if (command.equals("projectChoose")) {
			boolean[] confirmed = new boolean[1];
			File dir = project != null && project.getFile() != null ? project.getFile() : new File(".");
			project = Project.chooseProject(desktop, dir.getAbsoluteFile(), confirmed);
			if (project != null) {
				Project.setActive(project);
				project.show();
				SwingUtilities.invokeLater(new DeferredUpdateTask(this, project, true, false));
			}
		} else if (command.equals("projectRecover")) {
			File file = Project.recoverUnsaved(this);
			if (file != null)
				openFile(file, this, true, true, true, true);
		} else if (command.equals("projectStop"))
			ProcessLauncher.confirmStop(this);
		else if (project == null)
			DialogUtils.showError(this, "No project is open.");
		else if (command.equals("projectAdd"))
			project.showAddFilesDialog(this);
		else if (command.equals("projectSave"))
			project.save();
		else if (command.equals("projectSaveAll"))
			Project.saveAll();
		else if (command.equals("projectSaveAs"))
			project.showSaveAsDialog(this);
		else if (command.equals("projectClose")) {
			Project.close(project);
			refreshTitle(true);
		}
		else if (command.equals("projectShow"))
			project.show();
		else if (command.equals("projectRun"))
			project.checkAndShow(this, null);
		else if (command.equals("projectExport"))
			project.showTextView();
	}

	DocumentChooser getDocumentChooser() {
		if (documentChooser == null) {
			documentChooser = new DocumentChooser(this);
			documentChooser.setCurrentDirectory(getWorkingDirectory());
			documentChooser.addActionListener(new OpenDocumentListener(this));
		}
		return documentChooser;
	}

	/** Opens a project file and makes it the active project; false when it cannot be read. */
	public boolean openFile(File file, Component parent, boolean activate, boolean remember, boolean show,
			boolean report) {
		Project project = Project.findByFile(file);
		if (project == null) {
			Object opened = Project.openDocument(file, parent, show);
			if (opened instanceof String) {
				if (report)
					DialogUtils.showError(parent, (String) opened);
				return false;
			}
			project = (Project) opened;
		}
		if (activate)
			Project.setActive(project);
		if (remember)
			setRecentDir(file.getParentFile());
		SwingUtilities.invokeLater(new DeferredUpdateTask(this, project, true, false));
		return true;
	}

	/** A project was saved under another name. */
	public void onItemUpdated(Project project, File newFile, File oldFile) {
		updateNode(project, false);
	}

	/** A project's members changed: the status line names it, the project tree lists them. */
	public void updateNode(Project project, boolean reload) {
		setStatusText(project.getDisplayName());
		refreshTitle(true);
	}

	public void updateNode(Project project, boolean reload, boolean show) {
		updateNode(project, reload);
	}

	public void updateNode(Project project) {
		updateNode(project, false);
	}

	/** Adds files to a project, or removes them from it. */
	public void addFiles(Project project, Collection files, boolean add) {
		Iterator it = files.iterator();
		while (it.hasNext()) {
			File file = (File) it.next();
			if (add)
				project.addEntry(file, true);
			else
				project.removeEntry(file);
		}
		updateNode(project, false);
	}

	/** The next file chooser starts in the folder of this file. */
	public static void selectParentFolder(File file) {
		setRecentDir(file.getParentFile());
	}

	public static void revealFile(File file) {
		setRecentDir(file.getParentFile());
	}

	public Image getAppIcon() {
		return getIconImage();
	}

	/** Opens files of a graph in editor windows. */
	public void openFiles(List files, boolean activate) {
		for (int i = 0; i < files.size(); i++)
			openAtIndex(((File) files.get(i)).getAbsolutePath(), 0);
	}

	/** Opens a file in its editor window with a line selected (none for 0). */
	public void openAtIndex(String path, int line) {
		if (DocumentWindow.openFile(path, -1, 0, this, line, 0, line, 0, 0L) != null)
			addMenuItem(getRecentMenu(), path, getRecentListener());
	}

	/** Opens a file at the first of the listed lines. */
	public void openFilesInto(String path, List lines) {
		openAtIndex(path, lines == null || lines.size() == 0 ? 0 : ((Integer) lines.get(0)).intValue());
	}

	public void openFilesIntoOptional(String path, List lines, boolean open) {
		if (open)
			openFilesInto(path, lines);
	}

	/** The stored items, in a folder of their own in the data folder (the store deletes the files it cannot read). */
	ItemStore getStore() {
		if (store == null) {
			File dir = new File(RecentFiles.getRootDir(), "stored items");
			dir.mkdir();
			store = new ItemStore(this, dir);
			onItemsChanged(store.getItemsArray());
		}
		return store;
	}

	/** A new item, added to the store: listed in the menu and kept. */
	public boolean onItemSubmitted(String name, File file, boolean editable, boolean value, boolean allowext) {
		onItemsChanged(store.getItemsArray());
		return true;
	}

	/** Lists the stored items in their menu, above the item of the manager, and saves their order. */
	public void onItemsChanged(CacheEntry[] entries) {
		while (storeMenu.getItemCount() > 1)
			storeMenu.remove(0);
		for (int i = 0; i < entries.length; i++)
			storeMenu.insert(new RecentItem(entries[i].getName(), entries[i]), i).addActionListener(new ItemSelectionListener(this));
		store.save();
	}

	public void onDirectoryChanged(File file) {
		openAtIndex(file.getAbsolutePath(), 0);
	}

	/** A file opened in the file browser: shown in its text window. */
	public void fileActivated(File file) {
		openAtIndex(file.getAbsolutePath(), 0);
	}

	public void filesSelected(Object[] files) {
		openFiles(false, true, files);
	}

	/** The main window has no menu of its own for the browser's files. */
	public void showPopupMenu(Object[] files, Component c, int x, int y) {
	}

	public void exit() {
		setVisible(false);
		dispose();
		System.exit(0);
	}

	static void requestExit(MainFrame frame, boolean ask) {
		if (ask && !ProcessLauncher.checkAbort(frame))
			return;
		frame.exit();
	}

	/** 0 = other systems, 1 = Windows, 2 = Mac OS. */
	public static int getOsKind() {
		String os = System.getProperty("os.name");
		if (os.startsWith("Windows"))
			return 1;
		return os.startsWith("Mac") ? 2 : 0;
	}

	/** The leading number of the system's version. */
	public static int getPlatformVersion() {
		String digits = System.getProperty("os.version").replaceAll("[^0-9].*", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	public static void setBaseUrl(URL url) {
		baseUrl = url;
	}

	public static void setConfigDir(File dir) {
		configDir = dir;
	}

	public static void setPluginDir(File dir) {
		pluginDir = dir;
	}

	public static void setTempDir(File dir) {
		tempDir = dir;
	}

	public static void setExportDir(File dir) {
		exportDir = dir;
	}

	public static void setRecentDir(File dir) {
		recentDir = dir;
	}

	public static File getHomeDir() {
		return configDir;
	}

	public static File getPluginDir() {
		return pluginDir;
	}

	public static File getExportDir() {
		return exportDir;
	}

	public static File getAppDirectory() {
		return new File(DialogUtils.urlToFilePath(baseUrl));
	}

	public static File getWorkingDirectory() {
		return recentDir;
	}

	/** Returns an error text when no file chooser can be made, else null. */
	public static String checkFileChooserAvailable() {
		try {
			new javax.swing.JFileChooser();
			return null;
		} catch (RuntimeException e) {
			return e.toString();
		}
	}

	public static void suppressStartup() {
		startupSuppressed = true;
	}

	static boolean isStartupPending() {
		return !startupSuppressed;
	}

	public static void pushWaitCursor() {
		if (waitCursorCount++ == 0 && instance != null)
			instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void popWaitCursor() {
		if (waitCursorCount > 0 && --waitCursorCount == 0 && instance != null)
			instance.setCursor(Cursor.getDefaultCursor());
	}

	public static boolean hasModalDialog(Rectangle bounds) {
		return instance != null && bounds.intersects(instance.getBounds());
	}

	/** Writes text to the output pane, or to the console when there is no main window. */
	public static void log(String text, int style) {
		log(text, style, false);
	}

	public static void log(String text, int style, boolean flush) {
		if (instance == null) {
			if (style >= 2)
				System.err.print(text);
			else
				System.out.print(text);
		} else {
			instance.outputPane.write(text, flush ? PagesPanel.FLAG_FLUSH : 0);
		}
	}

	public static void logMessage(String text, int style) {
		log(text, style, false);
	}

	public static void logMessage(String text, int style, boolean newLine) {
		log(newLine ? text + "\n" : text, style, false);
	}

	public static void println(String text) {
		log(text + "\n", 0, false);
	}

	public static void print(String text) {
		log(text, 0, false);
	}

	public static void printTo(String text, int style, boolean flush) {
		log(text, style, flush);
	}

	/** A console run's text goes to the console, when there is a main window. */
	public static void printAt(String text, int style) {
		if (instance == null)
			log(text, style, true);
		else
			instance.notesPane.insertText(text, 0);
	}

	public static void appendMessage(String text, int style) {
		log(text, style, false);
	}

	public static void writeLog(byte[] data, int offset, int length) {
		if (instance == null) {
			writeBytes(data, 0, offset, length);
		} else {
			byte[] bytes = new byte[length];
			System.arraycopy(data, offset, bytes, 0, length);
			instance.notesPane.insertBytes(bytes, length, 0);
		}
	}

	public static void writeBytes(byte[] data, int style, int offset, int length) {
		log(new String(data, offset, length), style, false);
	}

	/** The input stream of the running process. */
	public static void setLogStream(OutputStream stream) {
		logStream = stream;
	}

	/** Output written to the output pane is never cut short. */
	public static boolean wasAborted() {
		return false;
	}

	public static void refreshAll() {
		DialogUtils.refreshAllWindows();
	}

	public static void clearCaches() {
		RecentFiles.clearIndex();
	}

	/** The debugger session that runs now, if any. */
	public void register(DocumentSink sink) {
		session = sink;
		while (sink != null && !pendingTasks.isEmpty())
			((SessionTask) pendingTasks.remove(0)).apply(sink);
	}

	public DocumentSink getEngine() {
		return session;
	}

	/** The active project window, or null. */
	public Project getProject() {
		return Project.getActive();
	}

	/** Whether the transport of the debugger sessions is fixed (it is not). */
	public static boolean isLocked() {
		return false;
	}

	/** Whether a file-mode run uses the output pane now. */
	public static boolean hasFileSupport() {
		return fileModeRun;
	}

	public void repaintDisplay() {
		repaint();
	}

	/** A value path dropped outside every window: shown in an expression window of the session. */
	public void dockAt(String path, Object item, java.awt.Point point) {
		app.browser.panel.BrowserPanel.dockAt(path, point);
	}

	public static void closeDocument() {
		if (instance != null)
			instance.session = null;
	}

	public boolean hasProject() {
		return session != null;
	}

	/** The output pane is active while a process, a file-mode run or a task runs. */
	public void applyLayout(boolean process, boolean fileMode, boolean task) {
		fileModeRun = fileMode;
		outputPane.setActive(process || fileMode || task);
	}

	public void setStatusText(String text) {
		statusLabel.setText(text.length() == 0 ? " " : text);
	}

	public boolean isPanelShown() {
		return outputPane.isShowing();
	}

	public void setDisplayMode(int mode) {
		displayMode = mode;
	}

	public void setPanelVisible(boolean visible) {
		panelVisible = visible;
	}

	public void setListening(boolean listen) {
		listening = listen;
		notesPane.setEditable(listen);
	}

	/** Sets the folder and name that the output pane's file references are resolved against. */
	public static void saveFile(File base, String name, boolean fileMode) {
		if (instance != null)
			instance.outputPane.saveTo(base, name);
	}

	public static String getActiveName() {
		JInternalFrame frame = instance == null ? null : instance.desktop.getSelectedFrame();
		return frame == null ? null : frame.getTitle();
	}

	public static String getLafName() {
		return UIManager.getLookAndFeel().getName();
	}

	/** A window shown: its button in the window strip. */
	public void addNode(String label, Object window) {
		if (windowStrip.findItem(window) == null)
			windowStrip.addItem(window, label);
	}

	/** The factor by which documents scale their fonts. */
	public float getFontScale() {
		return 1f;
	}

	/** A window's new title. */
	public void addEntry(String label, InternalFrameBase window) {
		windowStrip.setLabel(window, label);
	}

	/** A window hidden or closed. */
	public void unregister(Object window) {
		windowStrip.removeItem(window);
	}

	/** Redraws the windows, unless a modal dialog holds the main window. */
	public static void refreshIfEnabled() {
		if (instance != null && instance.isEnabled())
			refreshAll();
	}

	/** Acts on the text of an output pane: 0 EPS file, 2 save as text, 3 print, 4 copy. */
	public void openPage(java.awt.Component page, int mode) {
		app.check.EditorHost host = ((ViewerCallback) page).getSelection();
		if (mode == 4) {
			host.copy();
		} else if (mode == 3) {
			PostScriptPrinter.getInstance().runExport(PostScriptPrinter.TARGET_PRINTER, null, page,
					false, Settings.getSystemSettings(), host, ((ViewerCallback) page).getName());
		} else if (mode == 2) {
			getSaveChooser().display(true);
		} else if (mode == 0) {
			PostScriptPrinter.getInstance().getFileChooser(null, this, exportDir, Settings.getSystemSettings(),
					host, ((ViewerCallback) page).getName(), PostScriptPrinter.TARGET_EPS_FILE);
		}
	}

	ButtonGroup getGroup() {
		return group;
	}

	JMenuItem[] getItems() {
		return items;
	}

	// the members the class-graph editors call
	private ProgressInfo toolEntries;

	/** The tool entries that the editors list in their Help menus. */
	public ProgressInfo getLayoutState() {
		if (toolEntries == null)
			toolEntries = new ProgressInfo("Tools", "Tool", "", ProgressInfo.MODE_FILES_ONLY);
		return toolEntries;
	}

	public MainFrame getSettings() {
		return this;
	}

	/** Whether an editor may let go of its project window. */
	public boolean canProceed(java.awt.Container parent, Project project) {
		return true;
	}

	public int getVisibleCount() {
		return isPanelShown() ? 1 : 0;
	}

	/** The output tabs, where the active editor shows its lists. */
	public javax.swing.JTabbedPane getTabbedPane() {
		return pages;
	}

	public void closeCurrentTab() {
		pages.revalidate();
	}

	public void openNewTab() {
		pages.revalidate();
		pages.repaint();
	}

	/** Runs the task on the debugger's engine, at once or when one registers. */
	public void addListener(SessionTask task) {
		if (session != null)
			task.apply(session);
		else
			pendingTasks.add(task);
	}

	/** Runs a project command of an editor's menu on its projects. */
	public void openWith(String command, Project[] projects, OpenListener2 listener) {
		for (int i = 0; i < projects.length; i++) {
			Project.setActive(projects[i]);
			handleCommand(command);
		}
	}

	public static void handleComponent(java.awt.Container parent) {
		instance.toFront();
	}

	public MainFrame getReady() {
		return this;
	}

	public void applyTo(java.awt.Container parent) {
		toFront();
	}

	// the project tree, and the choosers and menus of the main window's own commands
	private JTree tree;
	private JScrollPane treeScroll;
	private TableWrapperPanel treePanel;
	private DefaultMutableTreeNode treeRoot;
	private TreeHandler treeMenu;
	private FileChooser openChooser;
	private FileChooser saveChooser;
	private FileChooser selectChooser;
	private FindFilesChooser addChooser;
	private JMenu recentMenu;
	private PathOpenListener recentListener;

	/** The open projects, each with its member files, above the desktop. */
	private TableWrapperPanel createProjectTree() {
		treeRoot = new DefaultMutableTreeNode();
		tree = new TextConvertingTree(this, treeRoot);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setVisibleRowCount(4);
		tree.setCellRenderer(new ProjectTreeCellRenderer(this, null));
		tree.addKeyListener(new TreeEnterKeyAdapter(this));
		treeMenu = new TreeHandler(new Object[] {new ActionMenuItem("Open", "open"),
				new ActionMenuItem("Remove from project", "remove"), new ActionMenuItem("Mark", "mark"),
				new ActionMenuItem("Unmark", "unmark")}, new TreeActionListener(this));
		tree.addMouseListener(new PopupMouseAdapter() {
			public void onPopup(Component c, int x, int y) {
				treeMenu.pendingSource = tree.getSelectionPaths();
				if (treeMenu.pendingSource != null)
					treeMenu.show(c, x, y);
			}
		});
		treeScroll = new JScrollPane(tree);
		treePanel = new TableWrapperPanel(this);
		treePanel.setLayout(new BorderLayout());
		treePanel.add(treeScroll);
		return treePanel;
	}

	static JTree getTree(MainFrame m) {
		return m.tree;
	}

	static JScrollPane getTreeScrollPane(MainFrame m) {
		return m.treeScroll;
	}

	TreeHandler getTreeMenu() {
		return treeMenu;
	}

	/** The panel of the project tree, which DeferredUpdateTask makes visible. */
	java.awt.Container getStatusPanel() {
		return treePanel;
	}

	/** Rebuilds the project tree (on reload) and names the active project in the title. */
	void refreshTitle(boolean reload) {
		Project active = Project.getActive();
		setTitle(active == null ? "" : active.getDisplayName());
		if (!reload)
			return;
		treeRoot.removeAllChildren();
		List projects = Project.copyOpenList();
		for (int i = 0; i < projects.size(); i++) {
			Project project = (Project) projects.get(i);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(project);
			Iterator it = project.getFiles().iterator();
			while (it.hasNext())
				node.add(new DefaultMutableTreeNode(it.next()));
			treeRoot.add(node);
		}
		((DefaultTreeModel) tree.getModel()).reload();
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
	}

	/** Enter on a tree node: a project is shown, a member file opened as text. */
	static void onTreeActivated(MainFrame m, TreePath path) {
		m.openTreePaths(new TreePath[] {path});
	}

	void openTreePaths(TreePath[] paths) {
		for (int i = 0; i < paths.length; i++) {
			Object value = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
			if (value instanceof Project) {
				Project.setActive((Project) value);
				((Project) value).show();
			} else if (value instanceof File) {
				openAtIndex(((File) value).getAbsolutePath(), 0);
			}
		}
	}

	/** The project of a member file's node. */
	private static Project projectOf(TreePath path) {
		TreePath parent = path.getParentPath();
		Object value = parent == null ? null : ((DefaultMutableTreeNode) parent.getLastPathComponent()).getUserObject();
		return value instanceof Project ? (Project) value : null;
	}

	/** Takes the files of the nodes out of their projects. */
	void removeSelectedNodes(TreePath[] paths, boolean ask) {
		for (int i = 0; i < paths.length; i++) {
			Object value = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
			if (value instanceof File && projectOf(paths[i]) != null)
				projectOf(paths[i]).removeEntry((File) value);
		}
		refreshTitle(true);
	}

	/** Sets or clears the flag of the files of the nodes in their projects. */
	void applyFileSelection(TreePath[] paths, boolean flag) {
		for (int i = 0; i < paths.length; i++) {
			Object value = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
			if (value instanceof File && projectOf(paths[i]) != null)
				projectOf(paths[i]).setEntryFlag((File) value, flag);
		}
		refreshTitle(true);
	}

	/** The file of the active text window, which the project tree underlines. */
	static File applyLoadedData(MainFrame m) {
		InternalFrameBase frame = InternalFrameBase.getActiveInstance();
		return frame instanceof ShellOperation ? ((ShellOperation) frame).file : null;
	}

	/** File > Open: the chooser of a text file to show in its window. */
	FileChooser getOpenChooser() {
		if (openChooser == null) {
			openChooser = new FileChooser(FileChooser.TYPE_OPEN, this);
			openChooser.setCurrentDirectory(getWorkingDirectory());
			openChooser.addActionListener(new OpenFileListener(this));
		}
		return openChooser;
	}

	/** The chooser that writes the text of an output page in a chosen format. */
	FileChooser getSaveChooser() {
		if (saveChooser == null) {
			saveChooser = new FileChooser(FileChooser.TYPE_SAVE, this, "", 0, ShellOperation.getNames()[0]);
			saveChooser.addActionListener(new SaveFileListener(this));
		}
		return saveChooser;
	}

	/** The chooser of a project file to open. */
	FileChooser getSelectChooser() {
		if (selectChooser == null) {
			selectChooser = new FileChooser(FileChooser.TYPE_SELECT, this);
			selectChooser.addActionListener(new FileSelectListener(this));
		}
		return selectChooser;
	}

	/** File > Recent files: the text files opened, the latest first. */
	JMenu getRecentMenu() {
		if (recentMenu == null)
			recentMenu = new JMenu("Recent files");
		return recentMenu;
	}

	PathOpenListener getRecentListener() {
		if (recentListener == null)
			recentListener = new PathOpenListener(this);
		return recentListener;
	}

	/** Puts an item for the path at the top of the menu, dropping an older one. */
	static void addMenuItem(JMenu menu, String path, java.awt.event.ActionListener listener) {
		for (int i = menu.getItemCount() - 1; i >= 0; i--)
			if (path.equals(((RecentItem) menu.getItem(i)).getValue()))
				menu.remove(i);
		RecentItem item = new RecentItem(path, path);
		item.addActionListener(listener);
		menu.insert(item, 0);
	}

	/** The popup menu that the item of the event belongs to. */
	TreeHandler getContextMenu(java.awt.event.ActionEvent ev) {
		Component parent = ((Component) ev.getSource()).getParent();
		return parent instanceof TreeHandler ? (TreeHandler) parent : null;
	}

	public void openFiles(boolean ask, boolean activate, Object[] files) {
		openFiles(java.util.Arrays.asList(files), activate);
	}

	/** Sets or clears the flag of the files in the active project. */
	public void updateFiles(boolean flag, Object[] files) {
		for (int i = 0; i < files.length && getProject() != null; i++)
			getProject().setEntryFlag((File) files[i], flag);
		refreshTitle(true);
	}

	public void deleteFiles(Object[] files) {
		if (DialogUtils.confirmYes(this, "Remove " + files.length + " files from the project?"))
			deleteFilesNow(files);
	}

	/** Takes the files out of the active project. */
	public void deleteFilesNow(Object[] files) {
		if (getProject() != null)
			addFiles(getProject(), java.util.Arrays.asList(files), false);
	}

	/** Opens a file that a menu item names, in its text window. */
	public void openCacheEntry(String path, boolean ask, boolean show, Component parent) {
		if (path != null)
			openAtIndex(path, 0);
	}

	/** The chooser of the files to search, with the pattern. */
	FindFilesChooser getAddChooser() {
		if (addChooser == null) {
			addChooser = new FindFilesChooser(this);
			addChooser.setCurrentDirectory(getWorkingDirectory());
			addChooser.addActionListener(new AddFilesListener(this));
		}
		return addChooser;
	}

	/** Searches the files for the pattern in the background; the matches go to the output pane. */
	void processFiles(java.util.ArrayList files, String pattern, int flags, boolean recursive, boolean binary,
			int maxMatches, javax.swing.filechooser.FileFilter filter) {
		parse.lex.Token token;
		try {
			token = binary ? DialogUtils.parseStringAtSecondary(pattern, flags) : DialogUtils.parseStringAt(pattern, flags);
		} catch (parse.lex.ParseException e) {
			DialogUtils.showError(this, e.getMessage());
			return;
		}
		MessageQueue queue = ProcessLauncher.beginTask(pattern, pattern);
		if (queue != null)
			new FileProcessor(files, filter, recursive, binary, token, maxMatches, queue, pattern).start();
	}

	/** Makes the project the active one, and shows it. */
	public void switchProject(Project project, boolean show, boolean activate) {
		if (activate)
			Project.setActive(project);
		if (show)
			project.show();
		refreshTitle(false);
	}
}
