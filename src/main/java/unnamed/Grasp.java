/*
 * Starts the desktop application. main reads the argument flags from FileChecker, installs an
 * optional exit hook through a reflective proxy, and parses the Java runtime version into major,
 * minor, patch and beta or alpha numbers. It builds a version tag and a descriptive line from
 * those numbers and stops on runtimes that are too old. It then checks that fonts load, sets up
 * Tracker, resolves the configuration, data and cache directories around the location of this
 * class, and claims marker files with user confirmation. Finally it queues creation of the splash
 * and main windows on the Swing event thread. Results are kept in static fields that other classes
 * in the package read through the getters and setters below.
 */
package unnamed;

import app.check.FileChecker;
import app.ui.MainFrame;
import app.ui.DialogUtils;
import app.ui.InternalFrameBase;
import app.ui.Engine;
import app.ui.FileBrowserPanel;
import app.ui.IconLoader;
import app.ui.ProcessLauncher;
import app.ui.RecentFiles;
import app.ui.SizeRecord;
import app.ui.SplashWindow;
import app.ui.Tracker;
import app.ui.UpdateChecker;
import app.ui.UpdateTimer;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * All state is static, so values set once by main are visible to every package class that calls
 * the getters after startup.
 */
public class Grasp extends Applet {

	private boolean started = false;
	private static MainFrame store;
	private static SplashWindow mainWindow;
	private static Engine engine;

	private static File lockFile;
	private static File tempFile;
	/**
	 * Set by the static initializer; both hook fields are null when the reflective lookup fails,
	 * and main tests only hookMethod.
	 */
	private static Method hookMethod;
	private static Class hookInterface;
	private static UpdateTimer listener;
	private static int flags;

	private static int majorVersion;
	private static int minorVersion;
	private static int patchVersion;
	private static String versionTag;
	private static String commandLine;
	private static JFrame splashFrame;

	/**
	 * Takes one boolean parameter; when it is null, createSplashFrame never builds a frame.
	 */
	private static Method undecorateMethod;
	/**
	 * Set on the first createSplashFrame call, so the build is tried at most once and later calls
	 * return the cached splashFrame, which may be null.
	 */
	private static boolean frameCreated;

	static Class appClass;
	static Class frameClass;

	// look up optional methods by reflection; they stay null if unavailable
	static {
		// Both lookups share one try, so any failure leaves hook method and interface null
		// together.
		try {
			Class exitClass = Class.forName(decode(""));
			hookInterface = Class.forName(decode(""));
			hookMethod = exitClass.getMethod(decode(""),
					new Class[] { hookInterface });
		} catch (Throwable e) {
			hookMethod = null;
			hookInterface = null;
		}
		try {
			// frameClass is reused when already set; loadClass turns ClassNotFoundException into
			// NoClassDefFoundError, which this catch absorbs like any other Throwable.
			undecorateMethod = (frameClass != null ?
				frameClass :
				(frameClass = loadClass(decode(""))))
				.getMethod(decode(""), new Class[] { Boolean.TYPE });
		} catch (Throwable e) {
			undecorateMethod = null;
		}
	}

	/**
	 * The result bits of runWithArgs steer startup: bit 1 ends early, bit 4 skips the font check,
	 * and the whole value is kept in flags for getFlags.
	 */
	public static void main(String[] dummy) {
		int startFlags = FileChecker.runWithArgs(dummy);
		// When getOsKind returns 1, the process waits 8 seconds before exiting with status 0.
		if ((startFlags & 1) != 0) {
			if (MainFrame.getOsKind() == 1)
				DialogUtils.sleepMillis(8000);
			System.exit(0);
		}
		if (hookMethod != null) {
			// The proxy implements the hook interface by routing every call to
			// ExitInvocationHandler; if invoke fails, startup continues without the hook.
			ExitInvocationHandler h = new ExitInvocationHandler();
			Object proxy = Proxy.newProxyInstance(
				hookInterface.getClassLoader(),
				new Class[] { hookInterface }, h);
			try {
				hookMethod.invoke(null, new Object[] { proxy });
			} catch (Throwable e) {
				// ignored
			}
		}

		// Each parseNumber call starts one character past the position the previous call returned,
		// so one separator is skipped between fields; a negative result ends parsing and leaves
		// the defaults.
		String versionString = System.getProperties().getProperty(decode(""), "");
		int major = 0, minor = 0, patch = 0, beta = -1, alpha = -1;
		int index = 0;
		int pos;
		SizeRecord ref = new SizeRecord();
		if ((pos = DialogUtils.parseNumber(versionString, index, ref)) >= 0) {
			major = ref.count;
			if ((pos = DialogUtils.parseNumber(versionString, pos + 1, ref)) >= 0) {
				minor = ref.count;
				// index remembers the position after the minor number, so when no patch number
				// follows, pos falls back there instead of staying negative.
				index = pos;
				if ((pos = DialogUtils.parseNumber(versionString, pos + 1, ref)) >= 0) {
					patch = ref.count;
				} else {
					pos = index;
				}
				if (pos < versionString.length() &&
						(versionString.charAt(pos) == '-' ||
						versionString.charAt(pos) == ' ')) {
					pos++;
				}
				// The suffix is matched case-insensitively over 4 characters for beta and 2 for
				// alpha; a match sets the value to at least 0 even without digits, and only one of
				// the two can be set.
				if (versionString.regionMatches(true, pos, decode(
					""), 0, 4)) {
					beta = 0;
					if ((pos = DialogUtils.parseNumber(versionString,
							pos + 4, ref)) >= 0) {
						beta = ref.count;
					}
				} else if (versionString.regionMatches(true, pos,
					decode(""), 0, 2)) {
					alpha = 0;
					if ((pos = DialogUtils.parseNumber(versionString,
							pos + 2, ref)) >= 0) {
						alpha = ref.count;
					}
				}
			}
		}
		// Any runtime minor version above 2 makes internal frames start maximized.
		if (minor > 2) {
			InternalFrameBase.setDefaultMaximized(true);
		}
		String osName = System.getProperties().getProperty(decode(""), "");
		String architecture = System.getProperties().getProperty(decode(""), "");
		String osVersionString = System.getProperties().getProperty(decode(""), "");
		// The tag holds an OS/architecture part, a vendor part, then the major, minor and patch
		// digits with no separator, then the beta or alpha number; for example 1, 4, 2 with no
		// suffix appends "142".
		StringBuffer versionText = new StringBuffer();
		if (architecture.endsWith(decode(""))) {
			if (osName.equals(decode(""))) {
				versionText.append(decode(""));
			} else if (osName.startsWith(decode(""))) {
				versionText.append(decode(""));
			} else {
				versionText.append(decode(""));
			}
		} else if (osName.equals(decode("")) && architecture.equals(decode(""))
				&& (osVersionString.startsWith("") || osVersionString.startsWith(
				""))) {
			versionText.append(decode(""));
		} else if (osName.equals(decode("")) && architecture.equals(decode(""))) {
			versionText.append(decode(""));
		} else {
			versionText.append(decode(""));
		}
		String vendor = System.getProperties().getProperty(decode(""), "");
		if (vendor.startsWith(decode(""))) {
			versionText.append(decode(""));
		} else if (vendor.startsWith(decode(""))) {
			versionText.append(decode(""));
		} else if (vendor.startsWith(decode(""))) {
			versionText.append(decode(""));
		} else {
			versionText.append(decode(""));
		}
		versionText.append(String.valueOf(major));
		versionText.append(String.valueOf(minor));
		versionText.append(String.valueOf(patch));
		if (beta >= 0) {
			versionText.append("" + beta);
		} else if (alpha >= 0) {
			versionText.append("" + alpha);
		}

		String versionLine = decode("") + vendor + decode("") +
				versionString + decode("") +
				architecture + " " + osName +
				" " + osVersionString + decode("");

		// refuse to run on too old runtime versions
		if (major == 1 && (minor < 3 || minor == 3 && patch == 0 && beta >= 0)) {
			System.err.println("\n" + versionLine + decode(""));
			System.exit(1);
		}

		// The version fields are stored only after the check, so they always describe an accepted
		// runtime.
		majorVersion = major;
		minorVersion = minor;
		patchVersion = patch;
		versionTag = new String(versionText);
		commandLine = versionLine;

		// The font thread gets up to 10 seconds; join may return early on interrupt, so isAlive
		// alone decides whether startup stops with status 1.
		if ((startFlags & 4) == 0) {
			Thread fontThread = new FontPreloadThread();
			fontThread.start();
			try {
				fontThread.join(10000);
			} catch (InterruptedException e) {
				// ignored
			}
			if (fontThread.isAlive()) {
				// The first message is chosen for minor 5 and up, for 4 with patch at least 2, or
				// when osName lacks the prefix; for example 1.4.1 on a matching OS gets the second
				// message.
				if (minorVersion >= 4 && (minorVersion != 4 || patch >= 2) || !osName.startsWith(decode(""))) {
					System.err.println(decode(""));
				} else {
					System.err.println(decode(""));
				}
				if (MainFrame.getOsKind() == 1)
					System.err.println(decode(""));
				else
					System.err.println(decode(""));
				System.exit(1);
			}
		}

		CrashReportClassifier errorHandler = new CrashReportClassifier();
		Calendar installDate = Calendar.getInstance();
		// clear zeroes every field, so the timestamp passed to Tracker holds only the year, month
		// and day set next.
		installDate.clear();
		installDate.set(2005, 2, 1);
		Tracker.initialize(errorHandler, decode(""),
				UpdateChecker.getCheckUrl(),
				decode(""),
				decode(""),
				decode(""),
				installDate.getTime().getTime());
		if (minorVersion <= 3) {
			System.getProperties().setProperty(decode(""),
					decode(""));
		} else {
			System.getProperties().setProperty(decode(""), decode(""));
		}
		try {
			// The class resource location is converted to a file path, and its parent directory
			// becomes the base for the configuration, plugin, temp and export directories.
			URL classUrl = Grasp.class
				.getResource(decode(""));
			File urlBaseFile = new File(DialogUtils.urlToFilePath(classUrl)).getParentFile();
			if (urlBaseFile == null) {
				System.err.println(decode("") + classUrl.getFile() +
						decode(""));
				System.exit(1);
			}
			URL baseUrl;
			// When toURL fails, baseUrl stays null and is still passed to setBaseUrl.
			try {
				baseUrl = urlBaseFile.toURL();
			} catch (MalformedURLException e) {
				baseUrl = null;
			}
			// The configuration directory must exist, be a real directory and be readable, checked
			// in that order; the first failure prints its path and exits with status 1.
			File configDir = new File(urlBaseFile, decode(""));
			if (!configDir.exists()) {
				System.err.println(decode("") + configDir.getPath() +
						decode(""));
				System.exit(1);
			}
			if (!DialogUtils.isRealDirectory(configDir)) {
				System.err.println(decode("") +
						configDir.getPath() +
						decode(""));
				System.exit(1);
			}
			if (!configDir.canRead()) {
				System.err.println(decode("") + configDir.getPath() +
						decode("") +
						decode(""));
				System.exit(1);
			}
			MainFrame.setBaseUrl(baseUrl);
			MainFrame.setConfigDir(configDir);
			IconLoader.setImageDir(configDir);
			MainFrame.setPluginDir(new File(urlBaseFile, decode("")));
			MainFrame.setTempDir(new File(urlBaseFile, decode("")));
			MainFrame.setExportDir(new File(urlBaseFile, decode("")));
			ProcessLauncher.setBaseName(FileChecker.getTertiaryValue());
			String tempDirString = FileChecker.getQuaternaryValue();
			if (tempDirString != null) {
				MainFrame.setRecentDir(new File(tempDirString));
			} else {
				MainFrame.setRecentDir(new File(urlBaseFile, decode("")));
			}
			if (splashFrame != null) {
				splashFrame.setIconImage(Toolkit.getDefaultToolkit().createImage(
						new File(MainFrame.getHomeDir(), decode(
						"")).getAbsolutePath()));
			}
			// A String result is shown as a warning; any other non-null result is treated as a
			// char array of file contents.
			Object recentFileObject = RecentFiles.readFile(new File(configDir, decode(
					"")));
			if (recentFileObject instanceof String) {
				DialogUtils.showWarning(createSplashFrame(),
					((String)recentFileObject) + decode(""));
			} else if (recentFileObject != null) {
				String recentFile = new String((char[])recentFileObject).trim();
				// The first line names the data directory; any text after the first line feed
				// becomes the initial file-browser directory.
				int newlinePos = recentFile.indexOf('\012');
				if (newlinePos >= 0) {
					FileBrowserPanel.setInitialDirectory(recentFile.substring(newlinePos + 1));
					recentFile = recentFile.substring(0, newlinePos);
				}
				if (recentFile.length() > 0 && RecentFiles.setBaseDir(
						recentFile) && RecentFiles.isWritable()) {
					File dataDir = RecentFiles.getBaseDir();
					if (dataDir != null) {
						tempFile = new File(dataDir, decode(""));
						boolean confirmed = true;
						try {
							// createNewFile returns false only when the file already exists; an
							// IOException leaves confirmed true, so the file is still marked for
							// deletion on exit.
							confirmed = tempFile.createNewFile();
						} catch (IOException e1) {
							// ignored
						}
						if (!confirmed) {
							// An existing marker is deleted on exit only if the user's answer
							// makes confirmFileAccess return true.
							if (confirmFileAccess(createSplashFrame(), true, dataDir))
								tempFile.deleteOnExit();
						} else {
							tempFile.deleteOnExit();
						}
					}
				}
			}

			String error = MainFrame.checkFileChooserAvailable();
			if (error != null)
				DialogUtils.showError(createSplashFrame(), error);

			String urlString = null;
			File dataDir = RecentFiles.getBaseDir();
			if (dataDir != null) {
				Object recentObject = RecentFiles.readFile(new File(dataDir, decode(
						"")));
				if (recentObject instanceof char[]) {
					urlString = new String((char[])recentObject);
					// A stored value with the matching prefix has its first 4 characters replaced
					// by a system property value; without a stored value, the primary FileChecker
					// value is used.
					if (urlString.startsWith(decode(""))) {
						urlString = System.getProperties().getProperty(decode(""), "") + urlString.substring(4);
					}
				}
			}
			if (urlString == null)
				urlString = FileChecker.getPrimaryValue();
			// resolveDirectory returns an error message or null. A failing non-null URL shows a
			// warning and falls back to resolving null; an error that remains stops startup with
			// status 1.
			String dataError = RecentFiles.resolveDirectory(urlString);
			if (dataError != null &&
					urlString != null) {
				DialogUtils.showWarning(createSplashFrame(),
						dataError + decode(""));
				dataError = RecentFiles.resolveDirectory(null);
			}
			if (dataError != null) {
				DialogUtils.showError(createSplashFrame(), dataError);
				System.exit(1);
			}

			String secondaryValue = FileChecker.getSecondaryValue();
			if (secondaryValue != null)
				FileBrowserPanel.setInitialDirectory(secondaryValue);

			File cacheDir = RecentFiles.getRootDir();
			// A null root directory or an IOException while creating the lock file goes to
			// showError, which lets the user quit or continue.
			if (cacheDir == null) {
				showError(createSplashFrame(), null);
			} else {
				lockFile = new File(cacheDir, decode(""));
				boolean confirmed = true;
				try {
					confirmed = lockFile.createNewFile();
				} catch (IOException e1) {
					showError(createSplashFrame(), e1);
				}
				if (!confirmed) {
					if (confirmFileAccess(createSplashFrame(), false, cacheDir))
						lockFile.deleteOnExit();
				} else {
					lockFile.deleteOnExit();
				}
			}

			Thread cleanupThread = new TempFileCleanupThread();
			// The cleanup thread is registered as a shutdown hook and runs when the JVM exits.
			Runtime.getRuntime().addShutdownHook(cleanupThread);

			File fontDir = new File(configDir, decode(""));
			engine = new Engine();
			mainWindow = new SplashWindow(null, fontDir.getPath(),
					decode("") +
					UpdateChecker.getCheckUrl());
			if (createSplashFrame() != null)
				DialogUtils.bringToFrontOf(mainWindow, true);
			mainWindow.addWindowListener(new StartupWindowListener());
			// flags is stored before the tasks are queued, so both tasks can read it through
			// getFlags.
			flags = startFlags;
			SwingUtilities.invokeLater(new ShowFrameTask());
			// The two tasks run in queue order on the event thread, with a 250 ms pause between
			// queuing them.
			DialogUtils.sleepMillis(250);
			SwingUtilities.invokeLater(new MainFrameCreator());

		} catch (Throwable e) {
			// Any Throwable from directory setup onward is passed to Tracker.report, and main
			// returns without calling exit.
			Tracker.report(e);
		}
	}

	/**
	 * A null exception selects a fixed message; reply 1 exits with status 1, and any other reply
	 * lets startup continue.
	 */
	private static void showError(JFrame frame, IOException e) {
		String message;
		if (e == null)
			message = decode("");
		else
			message = e.getMessage();
		if (DialogUtils.showYesNoCancel(frame,
				decode("")
				+ message + decode("")
				+ decode("")
				+ decode("")
				+ decode(""),
				decode(""),
				decode(""),
				decode("")) == 1) {
			System.exit(1);
		}
	}

	/**
	 * Reply 3 exits with status 0, reply 2 resets RecentFiles for the given mode, and reply 1
	 * suppresses startup; true is returned only for replies 0 and 1, so the caller then marks the
	 * existing file for deletion on exit.
	 */
	private static boolean confirmFileAccess(Frame frame,
			boolean recentMode, File dataDir) {
		int reply;
		if (recentMode) {
			reply = DialogUtils.showYesNoCancel(frame,
				decode("")
				+ dataDir.getAbsolutePath() +
				decode("") +
				decode("") +
				decode("") +
				decode("") +
				decode("") +
				decode("") +
				decode("") +
				decode("") +
				decode("") +
				decode("") +
				decode("") +
				decode(""),
				decode(""),
				decode(""),
				decode(""));
		} else {
			reply = DialogUtils.showYesNoCancel(frame,
				decode("") +
				dataDir.getAbsolutePath() +
				decode("") +
				decode("") +
				decode("") +
				decode("") +
				decode("") +
				decode("") +
				decode("") +
				decode("") +
				decode("") +
				decode("") +
				decode("") +
				decode(""),
				decode(""),
				decode(""),
				decode(""));
		}
		if (reply == 3)
			System.exit(0);
		if (reply == 2)
			RecentFiles.reset(recentMode);
		if (reply == 1)
			MainFrame.suppressStartup();
		return reply == 0 || reply == 1;
	}

	/**
	 * Builds a hidden, zero-size frame to act as a dialog parent. It returns null when
	 * undecorateMethod is missing or when pack gives the frame a non-zero size. frameCreated is
	 * set first, so a failed attempt is never retried.
	 */
	private static JFrame createSplashFrame() {
		if (frameCreated)
			return splashFrame;
		frameCreated = true;
		if (undecorateMethod == null)
			return null;
		JFrame frame = new JFrame();
		if (undecorateMethod != null) {
			try {
				undecorateMethod.invoke(frame, new Object[] { Boolean.TRUE });
			} catch (Throwable e) {
				// ignored
			}
		}
		frame.setSize(0, 0);
		frame.pack();
		Dimension size = frame.getSize();
		if (size.width > 0 || size.height > 0) {
			// only an empty frame is usable as dialog parent
			return null;
		}
		splashFrame = frame;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// size is 0 by 0 here, so the frame is placed at the screen centre.
		splashFrame.setLocation((screenSize.width - size.width) / 2,
				(screenSize.height - size.height) / 2);
		DialogUtils.bringToFrontOf(frame, true);
		splashFrame.setTitle(decode(""));
		splashFrame.setVisible(true);
		if (MainFrame.getHomeDir() != null) {
			splashFrame.setIconImage(Toolkit.getDefaultToolkit().createImage(
					new File(MainFrame.getHomeDir(), decode(
					"")).getAbsolutePath()));
		}
		return splashFrame;
	}

	static int getMajorVersion() {
		return majorVersion;
	}

	static int getMinorVersion() {
		return minorVersion;
	}

	/**
	 * Turns a missing class into an Error, so the static initializer's Throwable catch covers it.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static File getLockFile() {
		return lockFile;
	}

	static File getTempFile() {
		return tempFile;
	}

	/**
	 * Like the other setters, it returns the assigned value so the call can be used inside an
	 * expression.
	 */
	static UpdateTimer setListener(UpdateTimer listener) {
		return Grasp.listener = listener;
	}

	static SplashWindow getMainWindow() {
		return mainWindow;
	}

	static SplashWindow setMainWindow(SplashWindow mainWindow) {
		return Grasp.mainWindow = mainWindow;
	}

	static Engine getEngine() {
		return engine;
	}

	static Engine setEngine(Engine engine) {
		return Grasp.engine = engine;
	}

	static UpdateTimer getListener() {
		return listener;
	}

	static MainFrame setStore(MainFrame store) {
		return Grasp.store = store;
	}

	static int getFlags() {
		return flags;
	}

	static int getPatchVersion() {
		return patchVersion;
	}

	static String getVersionTag() {
		return versionTag;
	}

	static String getCommandLine() {
		return commandLine;
	}

	/**
	 * The first call may create and show the splash frame; later calls return the cached frame or
	 * null.
	 */
	static JFrame getSplashFrame() {
		return createSplashFrame();
	}

	// decoder
	private static String decode(String s) {
		char[] d = s.toCharArray();
		for (int x = 0, l = d.length; x < l; x++) {
			switch (x % 5) {
				case 0:
					d[x] ^= 0x2E; // .
					break;
				case 1:
					d[x] ^= 0x44; // D
					break;
				case 2:
					d[x] ^= 0x7E; // ~
					break;
				case 3:
					d[x] ^= 0x41; // A
					break;
				case 4:
					d[x] ^= 0x78; // x
					break;
			}
		}
		return new String(d);
	}
}
