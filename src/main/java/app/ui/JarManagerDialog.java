/*
 * Opens a jar, lists its entries in a table backed by JarEntryTableModel, and copies all or the
 * selected entries into a folder. Menu and toolbar commands reach actionPerformed, which routes
 * them to the view-mode setter, the open chooser or the extract chooser. closeJar is where the
 * open JarFile and the temporary extract folder are replaced, both when a new jar opens and when
 * the dialog hides. The static accessors expose private state and the extraction entry points to
 * helper classes that are given this dialog.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * This class serves as the JAR-file manager dialog. Most of the underlying
 * model is implemented in JarEntryTableModel.
 * Also, the open-the-file-chooser and the extract-to-file-chooser is handled
 * here, but based on FileDialog.
 */
public class JarManagerDialog extends AppDialog implements ActionListener, TableListener {
    /** View modes selectable from the menu. */
    private static final int VIEW_MODE_0 = 0;
    private static final int VIEW_MODE_1 = 1;
    private static final int VIEW_MODE_2 = 2;
    private static final int VIEW_MODE_3 = 3;
    private static final int VIEW_MODE_4 = 4;
    /** The user toggles the view via the menu. */
    private int viewMode = VIEW_MODE_0;

    private JTable table;
    /** Menu item enabled only while a jar file is open. */
    private ActionMenuItem saveMenuItem;
    /**
     * Enabled only while a jar is open, in step with saveMenuItem; closeJar sets both.
     */
    private ToolbarButton unloadButton; // in the toolbar; at position 1
    /**
     * Null while no jar is open; only closeJar closes and replaces it.
     */
    private JarFile jarFile;
    /** Directory deleted together with its contents when the jar is closed. */
    private File extractDir;

    private FileChooser2 openDialog;
    private FileChooser2 extractDialog;

    private static FileExtensionFilter jarFilter = new FileExtensionFilter(JarManagerDialog.decodeString(""), JarManagerDialog.decodeString(""));
    private static FileExtensionFilter defaultFilter = new FileExtensionFilter(JarManagerDialog.decodeString(""), JarManagerDialog.decodeString(""));

    private static NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private static Date sharedDate;
    private static DateFormat dateFormat;

    /** Status bar text. */
    private JLabel statusLabel;

    /** Millis at which some sort of extract operation was last done. */
    private long lastExtractTime;

    static {
        // Runs once per class load. Every caller of getStartDate gets this same Date object.
        numberFormat.setGroupingUsed(true);
        sharedDate = new Date();
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    }

    public JarManagerDialog(JFrame parent) {
        super(parent);
        setTitle(JarManagerDialog.decodeString(""));

        // Create and set up the table
        table = new ConfigurableTable(new JarEntryTableModel(
                this, new JarEntryComparator(this)));
        table.addMouseMotionListener(new IdleResetMouseListener(this));
        // Built only for its effect on the table; the reference is not kept.
        new TableDragHandler(this, table, this);

        Component scrollPane = new SyncedScrollPane(this, table);
        scrollPane.addMouseListener(new PanelClearListener(this));

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        Container panel = new JPanel(false);
        panel.setLayout(new BorderLayout());
        contentPane.add(panel);

        panel.add(scrollPane);

        ToolBar buttonBar = new ToolBar();
        buttonBar.addButtons(new AbstractButton[]{
            new ToolbarButton(JarManagerDialog.decodeString(""), JarManagerDialog.decodeString(""),
                    IconLoader.load(JarManagerDialog.decodeString(""))),
            unloadButton = new ToolbarButton(JarManagerDialog.decodeString(""), JarManagerDialog.decodeString(""),
                    IconLoader.load(JarManagerDialog.decodeString(""))),
        }, this);
        // No jar is open at start, so unload and save begin disabled until closeJar receives a
        // jar.
        unloadButton.setEnabled(false);
        panel.add(buttonBar);

        statusLabel = new JLabel(" "); // non-empty makes it show up by default
        contentPane.add(statusLabel);

        JMenuBar menuBar = new JMenuBar();
        setJMenuBar(menuBar);
        menuBar.add(new ActionButton(JarManagerDialog.decodeString(""), 'F', null, new Object[]{
                JarManagerDialog.decodeString(""),
                saveMenuItem = new ActionMenuItem(JarManagerDialog.decodeString("")),
                null,
                JarManagerDialog.decodeString(""),
            }, this));
        saveMenuItem.setEnabled(false);
        JMenuItem[] items;
        // The items array is kept so the five radio items can share one ButtonGroup below, which
        // makes them exclusive. Only the item matching the initial viewMode starts selected.
        menuBar.add(new ActionButton(JarManagerDialog.decodeString(""), 'S', null, items = new JMenuItem[]{
                new RadioMenuItem(JarManagerDialog.decodeString(""), viewMode == VIEW_MODE_0),
                new RadioMenuItem(JarManagerDialog.decodeString(""), viewMode == VIEW_MODE_1),
                new RadioMenuItem(JarManagerDialog.decodeString(""), viewMode == VIEW_MODE_2),
                new RadioMenuItem(JarManagerDialog.decodeString(""), viewMode == VIEW_MODE_3),
                new RadioMenuItem(JarManagerDialog.decodeString(""), viewMode == VIEW_MODE_4),
            }, this));
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < items.length; i++) {
            group.add(items[i]);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Exact matches are tested first. The last two tests use startsWith, so any command
        // beginning with those texts opens a chooser, and commands matching nothing are ignored.
        String command = e.getActionCommand();
        if (command.equals(JarManagerDialog.decodeString(""))) {
            setVisible(false);
        } else if (command.equals(JarManagerDialog.decodeString(""))) {
            setViewMode(VIEW_MODE_0);
        } else if (command.equals(JarManagerDialog.decodeString(""))) {
            setViewMode(VIEW_MODE_1);
        } else if (command.equals(JarManagerDialog.decodeString(""))) {
            setViewMode(VIEW_MODE_2);
        } else if (command.equals(JarManagerDialog.decodeString(""))) {
            setViewMode(VIEW_MODE_3);
        } else if (command.equals(JarManagerDialog.decodeString(""))) {
            setViewMode(VIEW_MODE_4);
        } else if (command.startsWith(JarManagerDialog.decodeString(""))) {
            showOpenDialog();
        } else if (command.startsWith(JarManagerDialog.decodeString(""))) {
            showExtractDialog();
        }
    }

    private void setViewMode(int viewMode) {
        // The mode is stored before sortEntries runs, and the sort comes before
        // fireTableDataChanged so the table redraws in the new order.
        this.viewMode = viewMode;
        ((JarEntryTableModel) table.getModel()).sortEntries();
        ((JarEntryTableModel) table.getModel()).fireTableDataChanged();
    }

    private void showOpenDialog() {
        // Built once and then reused, so the chooser keeps its folder and filter between openings.
        // The default filter is selected at first.
        if (openDialog == null) {
            openDialog = new FileChooser2(0, this, null,
                    null, null, false, false, 0);
            openDialog.addChoosableFileFilter(defaultFilter);
            openDialog.addChoosableFileFilter(jarFilter);
            openDialog.setFileFilter(defaultFilter);
            openDialog.addCustomFilterRow();
            openDialog.setCurrentDirectory(MainFrame.getWorkingDirectory());
            openDialog.addActionListener(new ChooserApproveListener(this));
        }
        openDialog.setDialogVisible(true);
    }

    /**
     * Loads a jar file and shows its entries.
     *
     * @return whether the file could be opened.
     */
    public boolean openJar(File file) {
        // If the JarFile cannot be built, an error is shown over the open chooser and false is
        // returned; the jar already open stays loaded.
        JarFile jar = null;
        try {
            jar = new JarFile(file);
        } catch (FileNotFoundException e) {
            DialogUtils.showError(openDialog, DialogUtils.describeFileError(
                    e, file, JarManagerDialog.decodeString("")));
            return false;
        } catch (IOException e) {
            DialogUtils.showError(openDialog, DialogUtils.describeFileError(
                    e, file, JarManagerDialog.decodeString("")));
            return false;
        }
        // On success closeJar swaps in the new jar, closing the old one and deleting any old
        // extract folder.
        closeJar(jar);
        setTitle(JarManagerDialog.decodeString("")
                + DialogUtils.buildFileLabel(null, file, "", null));
        return true;
    }

    private void closeJar(JarFile jarFile) {
        // Errors while closing are dropped so the swap always finishes. The extract folder's
        // contents are removed first, then the folder itself. The model gets the new jar or null,
        // and both controls follow.
        if (this.jarFile != null) {
            try {
                this.jarFile.close();
            } catch (IOException e1) {
                // ignored
            }
        }
        if (extractDir != null) {
            DialogUtils.deleteRecursively(extractDir);
            extractDir.delete();
            extractDir = null;
        }
        this.jarFile = jarFile;
        ((JarEntryTableModel) table.getModel()).setJarFile(jarFile);
        saveMenuItem.setEnabled(jarFile != null);
        unloadButton.setEnabled(jarFile != null);
    }

    public void setVisible(boolean shown) {
        // Packing and resizing happen only on the first show. The window is grown to at least half
        // the screen in each dimension, with column 0 at half the width. For example, on 1920x1080
        // a 600x400 pack becomes 960x540 and column 0 is 480 wide.
        if (shown) {
            if (!isVisible()) {
                pack();
                Dimension scrSize = getToolkit()
                        .getScreenSize();
                if ((scrSize.width / 2 > getWidth()) || (scrSize.height / 2 >
                        getHeight())) {
                    int prefWidth = Math.max(getWidth(), scrSize.width / 2);
                    setSize(prefWidth, Math.max(getHeight(), scrSize.height / 2));
                    table.getColumn(table.getColumnName(0)).setPreferredWidth(
                            prefWidth / 2);
                }
            }
            // The dialog is recentred on every show, even if it is already visible.
            setLocationRelativeTo(getOwner());
        } else {
            // Hiding closes the jar and deletes the extract folder before the window goes away.
            closeJar(null);
        }
        super.setVisible(shown);
    }

    private void showExtractDialog() {
        // Built once and made modal, with its dialog brought to the front; later calls only reset
        // the mode.
        if (extractDialog == null) {
            extractDialog = new FileChooser2(6, this,
                    new String[]{JarManagerDialog.decodeString(""), JarManagerDialog.decodeString("")},
                    JarManagerDialog.decodeString(""), JarManagerDialog.decodeString(""), false, false, 0);
            extractDialog.setFileSelectionMode(1);
            extractDialog.setDialogTitle(JarManagerDialog.decodeString(""));
            extractDialog.setApproveButtonText(JarManagerDialog.decodeString(""));
            extractDialog.setApproveButtonMnemonic('E');
            extractDialog.setApproveButtonToolTipText(JarManagerDialog.decodeString(""));
            extractDialog.addCustomFilterRow();
            extractDialog.getDialog()
                    .setModal(true);
            DialogUtils.bringToFrontOf(extractDialog.getDialog(), true);
            extractDialog.setCurrentDirectory(MainFrame.getWorkingDirectory());
            extractDialog.addActionListener(new ChooserSaveListener(this));
        }
        // the mode depends on whether any rows are selected
        extractDialog.selectMode((table.getSelectedRowCount() == 0) ? JarManagerDialog.decodeString("")
                : JarManagerDialog.decodeString(""));
        // The mode can be changed only when rows are selected. With zero selected rows the first
        // mode is preselected and the control is disabled.
        extractDialog.setModeEnabled(table.getSelectedRowCount() != 0);
        extractDialog.setDialogVisible(true);
    }

    private boolean extractSelected(File targetDir, boolean selectedOnly) {
        // Row i is taken as entry i in model order. With selectedOnly and rows 0 and 2 selected,
        // entries 0 and 2 are copied. Errors are shown, and existing files are overwritten because
        // lazy is false.
        final JarEntry[] entries = ((JarEntryTableModel) table.getModel())
                .getEntries();
        List extractEntries = new ArrayList();
        for (int i = 0; i < entries.length; i++) {
            if (selectedOnly && !table.isRowSelected(i)) {
                // filter unselected entries
                continue;
            }
            extractEntries.add(entries[i]);
        }
        return extractTo(targetDir, extractEntries, true, false);
    }

    /** @return success. */
    private boolean extractTo(File targetDir, List extractEntries,
            boolean showErrors, boolean lazy) {
        // Either failed check returns false before anything is written, and shows an error only
        // when showErrors is set.
        if (!DialogUtils.isRealDirectory(targetDir)) {
            if (showErrors) {
                DialogUtils.showError(
                        this,
                        JarManagerDialog.decodeString("") + targetDir.getAbsolutePath()
                        + JarManagerDialog.decodeString("")
                        + JarManagerDialog.decodeString(""));
            }
            return false;
        }
        if (!targetDir.exists()) {
            if (showErrors) {
                DialogUtils.showError(
                        this,
                        JarManagerDialog.decodeString("")
                        + targetDir.getAbsolutePath() + JarManagerDialog.decodeString("")
                        + JarManagerDialog.decodeString(""));
            }
            return false;
        }
        int dirCount = 0;
        int fileCount = 0;
        final byte buffer[] = new byte[1025];
        File lastExtraction = null;
        Iterator iterator = extractEntries.iterator();
        JarEntry entry;
        while (iterator.hasNext()) {
            entry = (JarEntry) iterator.next();
            File targetFile = new File(targetDir, entry.getName());
            // Skip entries whose names lead outside the target directory
            try {
                // A separator is appended so that a folder such as /tmp/outside is not taken as
                // being inside /tmp/out. With target /tmp/out, an entry "../x" becomes /tmp/x,
                // fails the test and is skipped silently. A failure to resolve the canonical path
                // also skips the entry.
                String root = targetDir.getCanonicalPath();
                if (!root.endsWith(File.separator)) {
                    root += File.separator;
                }
                if (!targetFile.getCanonicalPath().startsWith(root)) {
                    continue;
                }
            } catch (IOException e) {
                continue;
            }
            // Directory entries only create folders and never count as files. A folder is counted
            // only when mkdirs succeeds; one that already exists is neither counted nor reported.
            if (entry.isDirectory()) {
                if (!targetFile.exists()) {
                    boolean created = targetFile.mkdirs();
                    if (created) {
                        dirCount++;
                    } else if (showErrors) {
                        DialogUtils.showError(
                                this,
                                JarManagerDialog.decodeString("")
                                + targetFile + JarManagerDialog.decodeString(""));
                    }
                }
                continue;
            }
            // In lazy mode a file that already exists is left as it is and not counted.
            if (lazy && targetFile.exists()) {
                continue;
            }
            // We don't know that the parent dir entries will be listed before
            // each file, so we check
            File parent = targetFile.getParentFile();
            // Parent folders made here are not added to dirCount. If they cannot be made, the
            // entry is skipped.
            if (parent != null) {
                if (!parent.exists()) {
                    boolean created = parent.mkdirs();
                    if (!created) {
                        if (showErrors) {
                            DialogUtils.showError(
                                    this,
                                    JarManagerDialog.decodeString("")
                                    + parent + JarManagerDialog.decodeString(""));
                        }
                        continue;
                    }
                }
            }
            BufferedInputStream in;
            try {
                in = new BufferedInputStream(jarFile.getInputStream(entry));
            } catch (IOException e) {
                if (showErrors) {
                    DialogUtils.showError(
                            this,
                            JarManagerDialog.decodeString("")
                            + e.getMessage());
                }
                // Continue on the next file
                continue;
            }
            BufferedOutputStream out;
            try {
                out = new BufferedOutputStream(new FileOutputStream(targetFile));
            } catch (IOException e1) {
                if (showErrors) {
                    DialogUtils.showError(this, DialogUtils.describeFileError(
                            e1, targetFile, JarManagerDialog.decodeString("")));
                }
                DialogUtils.closeQuietly(in);
                continue;
            }
            try {
                int i;
                // Copies at most 1024 bytes per read until read returns -1.
                while ((i = in.read(buffer, 0, 1024)) != -1) {
                    out.write(buffer, 0, i);
                }
            } catch (IOException e2) {
                if (showErrors) {
                    DialogUtils.showError(this,
                            DialogUtils.describeFileErrorLabeled(e2,
                                    targetFile, JarManagerDialog.decodeString("")));
                }
                // Still increment...
            }
            // Both streams are closed after each entry so handles do not pile up over a large jar.
            lastExtraction = targetFile;
            fileCount++;
            DialogUtils.closeQuietly(in);
            DialogUtils.closeQuietly(out);
        }
        if (showErrors) {
            // One of three messages is chosen. Exactly one file and no folders names that file; no
            // folders gives the file count; otherwise both counts are shown.
            if ((dirCount == 0) && (fileCount == 1)) {
                setStatus(JarManagerDialog.decodeString("")
                        + lastExtraction.getName()
                        + JarManagerDialog.decodeString("") + targetDir
                        + JarManagerDialog.decodeString(""));
            } else if (dirCount == 0) {
                setStatus(fileCount + JarManagerDialog.decodeString("")
                        + targetDir + JarManagerDialog.decodeString("")
                );
            } else {
                setStatus(fileCount + JarManagerDialog.decodeString("")
                        + dirCount
                        + JarManagerDialog.decodeString("")
                        + targetDir + JarManagerDialog.decodeString("")
                );
            }
            // The time is set only when showErrors is set, so lazy extraction leaves it alone.
            lastExtractTime = System.currentTimeMillis();
        }
        // Returns true even when single entries failed; false comes only from the two target
        // checks.
        return true;
    }

    public List getSelectedEntries() {
        JarEntry[] entries = ((JarEntryTableModel) table.getModel())
                .getEntries();
        List selectedEntries = new ArrayList();
        // Uses the same rule as extractSelected: table row i is taken as entry i.
        for (int i = 0; i < entries.length; i++) {
            if (table.isRowSelected(i)) {
                selectedEntries.add(entries[i]);
            }
        }
        return selectedEntries;
    }

    private void setStatus(String message) {
        // The leading space is kept, as in the label's initial text.
        statusLabel.setText(" " + message);
    }

    static int getViewMode(JarManagerDialog host) {
        return host.viewMode;
    }

    /**
     * Returns the same viewMode field as getViewMode.
     */
    static int getSortMode(JarManagerDialog host) {
        return host.viewMode;
    }

    static JTable getTable(JarManagerDialog host) {
        return host.table;
    }

    static long getLastExtractTime(JarManagerDialog host) {
        return host.lastExtractTime;
    }

    static void setLastExtractTime(JarManagerDialog host, long time) {
        host.lastExtractTime = time;
    }

    static void setStatusFor(JarManagerDialog host, String message) {
        host.setStatus(message);
    }

    static NumberFormat getNumberFormat() {
        return numberFormat;
    }

    static Date getStartDate() {
        return sharedDate;
    }

    static DateFormat getDateFormat() {
        return dateFormat;
    }

    static FileChooser2 getOpenChooser(JarManagerDialog host) {
        return host.openDialog;
    }

    static FileChooser2 getSaveChooser(JarManagerDialog host) {
        return host.extractDialog;
    }

    static boolean saveFile(JarManagerDialog host, File targetDir, boolean selectedOnly) {
        return host.extractSelected(targetDir, selectedOnly);
    }

    /** The temporary folder for dragged entries, made on first use. */
    static File getExtractDir(JarManagerDialog host) {
        // createTempFile reserves a unique name, delete frees it, and mkdir reuses it as a folder.
        // If any step fails, null is returned and the next call tries again. The folder lasts
        // until closeJar deletes it.
        if (host.extractDir == null) {
            try {
                File dir = File.createTempFile("jar", null);
                dir.delete();
                if (dir.mkdir()) {
                    host.extractDir = dir;
                }
            } catch (IOException e) {
                // no folder, no drag
            }
        }
        return host.extractDir;
    }

    static boolean extractLazily(JarManagerDialog host, File targetDir, List entries) {
        // Runs without error dialogs or status updates, and skips files that already exist.
        return host.extractTo(targetDir, entries, false, true);
    }

    private static String decodeString(String in) {
        char[] chars;
        for (int i = 0, n = (chars = in.toCharArray()).length; i < n; i++) {
            // Each character is XORed with a key chosen by its index mod 5 from five fixed values.
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x55 : i % 5 == 1 ? 0x16
                    : i % 5 == 2 ? 0x0A : i % 5 == 3 ? 0x3F : 0x18));
        }
        return new String(chars);
    }
}
