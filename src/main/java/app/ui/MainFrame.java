package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import app.core.DocumentSink;

import javax.swing.ButtonGroup;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * The main window: a menu bar, the desktop for the internal frames, the output pane and the
 * window strip; its statics hold the program's folders and send log text to the output pane.
 */
public class MainFrame extends JFrame {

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
	private static boolean fileModeRun;
	private JLabel statusLabel;
	private int displayMode;
	private boolean panelVisible;
	private boolean listening;
	private JDesktopPane desktop;
	private PagesPanel outputPane;
	private FileTreeModel windowStrip;
	private JMenuBar menuBar;
	private JMenu fileMenu;
	private JMenu helpMenu;
	private ButtonGroup group;
	private JMenuItem[] items;
	private DocumentChooser documentChooser;
	private FileChooser processChooser;
	private FileChooser compareChooser;
	private parse.lex.Token connection;

	public MainFrame(Engine engine, boolean flag, int major, int minor, int patch,
			String versionTag, String runtimeLine, JFrame splashFrame) {
		instance = this;
		this.engine = engine;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new MainWindowListener(this));

		desktop = new JDesktopPane();
		InternalFrameBase.initDesktop(desktop, this);
		outputPane = new PagesPanel("Output");
		windowStrip = new FileTreeModel();
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, desktop, outputPane);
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

		JMenu searchMenu = new JMenu("Search");
		searchMenu.add(new ActionMenuItem("Find in files...", "findInFiles")).addActionListener(commands);
		searchMenu.add(new ActionMenuItem("Find in binary files...", "findInBinaryFiles")).addActionListener(commands);
		searchMenu.add(new ActionMenuItem("Test a pattern...", "testPattern")).addActionListener(commands);
		searchMenu.add(new ActionMenuItem("Check files...", "checkFiles")).addActionListener(commands);
		searchMenu.add(new ActionMenuItem("Compare files...", "compareFiles")).addActionListener(commands);
		menuBar.add(searchMenu);

		JMenu debugMenu = new JMenu("Debug");
		debugMenu.add(new ActionMenuItem("Attach to a VM...", "attach")).addActionListener(commands);
		menuBar.add(debugMenu);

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
		else if (command.equals("checkForUpdates"))
			UpdateChecker.checkForUpdates(instance);
		else if (command.equals("findInFiles") || command.equals("findInBinaryFiles"))
			FileProcessor.findInFiles(instance, command.equals("findInBinaryFiles"));
		else if (command.equals("testPattern"))
			new EvaluationDialog(instance).setVisible(true);
		else if (command.equals("checkFiles"))
			instance.getProcessChooser().setDialogVisible(true);
		else if (command.equals("compareFiles"))
			instance.getCompareChooser().setDialogVisible(true);
		else if (command.equals("attach"))
			app.browser.panel.BrowserPanel.startSession(instance);
		else if (command.startsWith("project"))
			instance.projectCommand(command);
	}

	/** The commands of the Project menu; all but New, Open, Recover and Stop act on the active project. */
	private void projectCommand(String command) {
		FileBrowserWindow project = FileBrowserWindow.getActive();
		if (command.equals("projectNew"))
			getDocumentChooser().display(true);
		else if (command.equals("projectChoose")) {
			boolean[] confirmed = new boolean[1];
			File dir = project != null && project.getFile() != null ? project.getFile() : new File(".");
			project = FileBrowserWindow.chooseProject(desktop, dir.getAbsoluteFile(), confirmed);
			if (project != null) {
				FileBrowserWindow.setActive(project);
				project.show();
			}
		} else if (command.equals("projectRecover")) {
			File file = FileBrowserWindow.recoverUnsaved(this);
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
			FileBrowserWindow.saveAll();
		else if (command.equals("projectSaveAs"))
			project.showSaveAsDialog(this);
		else if (command.equals("projectClose"))
			FileBrowserWindow.close(project);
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
		FileBrowserWindow project = FileBrowserWindow.findByFile(file);
		if (project == null) {
			Object opened = FileBrowserWindow.openDocument(file, parent, show);
			if (opened instanceof String) {
				if (report)
					DialogUtils.showError(parent, (String) opened);
				return false;
			}
			project = (FileBrowserWindow) opened;
		}
		if (activate)
			FileBrowserWindow.setActive(project);
		if (remember)
			setRecentDir(file.getParentFile());
		return true;
	}

	/** A project was saved under another name. */
	public void onItemUpdated(FileBrowserWindow project, File newFile, File oldFile) {
		updateNode(project, false);
	}

	/** A project's members changed: the status line names it. */
	public void updateNode(FileBrowserWindow project, boolean reload) {
		setStatusText(project.getDisplayName());
	}

	public void updateNode(FileBrowserWindow project) {
		updateNode(project, false);
	}

	/** Adds files to a project, or removes them from it. */
	public void addFiles(FileBrowserWindow project, Collection files, boolean add) {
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

	public static void printAt(String text, int style) {
		log(text, style, true);
	}

	public static void appendMessage(String text, int style) {
		log(text, style, false);
	}

	public static void writeLog(byte[] data, int offset, int length) {
		writeBytes(data, 0, offset, length);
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
	}

	public DocumentSink getEngine() {
		return session;
	}

	/** The active project window, or null. */
	public FileBrowserWindow getProject() {
		return FileBrowserWindow.getActive();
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

	/** Acts on the text of an output pane: 0 PostScript file, 2 save as text, 3 print, 4 copy. */
	public void openPage(java.awt.Component page, int mode) {
		app.check.EditorHost host = ((ViewerCallback) page).getSelection();
		if (mode == 4) {
			host.copy();
		} else if (mode == 3) {
			PostScriptPrinter.getInstance().runExport(PostScriptPrinter.TARGET_PRINTER, null, page,
					false, Settings.getSystemSettings(), host, ((ViewerCallback) page).getName());
		} else if (mode == 2) {
			javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(exportDir);
			if (chooser.showSaveDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION) {
				app.check.TextBuffer text = host.getTextBuffer(page);
				DialogUtils.writeBytesToFile(chooser.getSelectedFile(), text.bytes, text.length, true, this);
			}
		} else if (mode == 0) {
			PostScriptPrinter.getInstance().getFileChooser(null, this, exportDir, Settings.getSystemSettings(),
					host, ((ViewerCallback) page).getName(), PostScriptPrinter.TARGET_PS_FILE);
		}
	}

	ButtonGroup getGroup() {
		return group;
	}

	JMenuItem[] getItems() {
		return items;
	}
}
