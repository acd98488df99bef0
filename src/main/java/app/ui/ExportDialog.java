/*
 * Runs a two-step dialog that gathers project files and starts an external process to package them
 * into one output file. The first card builds a candidate list from category checkboxes and a
 * hand-picked list. The "next" action runs detectPackages, which fills the main-class choices,
 * derives a shared root directory and moves to the second card. Export then checks every file lies
 * under that root and passes root-relative paths to ProcessLauncher. The project snapshot in
 * projectFiles, libraryFiles and projectFile must be refreshed before refreshCandidates can fill
 * anything, so setVisible and loadSettings always refresh in that order.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import classfile.ClassDependencyScanner;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class ExportDialog extends AppDialog implements ActionListener
{
  private Project document;
  private JCheckBox classesBox;
  private JCheckBox resourcesBox;
  private JCheckBox sourcesBox;
  private JCheckBox libsBox;
  private JCheckBox nativeBox;
  private JCheckBox hiddenBox;
  private JList candidateList;
  private JList selectedList;
  private FileBrowsePanel outputField;
  private FileBrowsePanel rootField;
  private JComboBox mainClassCombo;
  private int mode;
  /**
   * Holds two named cards: file selection first, output options second; the actions move between
   * them.
   */
  private CardLayout cardLayout;
  /**
   * Only the key sets of these maps are used; both are reloaded from the project on each show and
   * on each settings load, and stay null until then.
   */
  private HashMap projectFiles;
  private HashMap libraryFiles;
  private File projectFile;
  /**
   * Directory against which the relative texts of the path fields and hand-picked entries are
   * resolved; setBaseDirectory moves every one of them.
   */
  private File baseDirectory = null;
  private static FileExtensionFilter outputFilter = new FileExtensionFilter(decode(""), decode(""));
  /**
   * A zero preferred size lets both list scroll panes take their size from the layout weights
   * rather than from their contents.
   */
  private static Dimension listSize = new Dimension(0, 0);
  private JButton nextButton;
  private JButton exportButton;
  private FileChooser2 fileChooser;

  public ExportDialog(JFrame owner, File projectPath, Project document) {
    super(owner);
    this.document = document;
    File directory = DialogUtils.getDirectoryOf(projectPath);
    this.baseDirectory = directory;
    this.cardLayout = new CardLayout();
    // Each of the two panels built below is added under its own card name.
    getContentPane().setLayout(this.cardLayout);
    GBLPanel panel = new GBLPanel();
    panel.addLabel(decode(""), 1563);
    Container box = new Box(0);
    box.add(this.resourcesBox = new JCheckBox(decode("")));
    box.add(this.sourcesBox = new JCheckBox(decode("")));
    box.add(this.classesBox = new JCheckBox(decode("")));
    box.add(this.libsBox = new JCheckBox(decode("")));
    box.add(this.nativeBox = new JCheckBox(decode("")));
    box.add(this.hiddenBox = new JCheckBox(decode("")));
    // The hidden box gets both this toggle listener and the shared refresh listener added just
    // after.
    this.hiddenBox.addChangeListener(new PanelToggleListener(this));
    PanelRefreshListener refreshListener = new PanelRefreshListener(this);
    this.classesBox.addChangeListener(refreshListener);
    this.sourcesBox.addChangeListener(refreshListener);
    this.resourcesBox.addChangeListener(refreshListener);
    this.libsBox.addChangeListener(refreshListener);
    this.nativeBox.addChangeListener(refreshListener);
    this.hiddenBox.addChangeListener(refreshListener);
    panel.add(box, 35865);
    this.candidateList = new JList(new DefaultListModel());
    JComponent scrollPane = new JScrollPane(this.candidateList);
    scrollPane.setPreferredSize(listSize);
    panel.add(scrollPane, 79);
    panel.addLabel(decode(""), 1051);
    this.selectedList = new JList(new DefaultListModel());
    scrollPane = new JScrollPane(this.selectedList);
    panel.setFlags(1102);
    // Reduces the vertical weight set by the flags, so the hand-picked list gets a smaller share
    // of spare height.
    panel.constraints.weighty /= 3.5D;
    panel.addConstrained(scrollPane);
    scrollPane.setPreferredSize(listSize);
    panel.addButtonBox(decode(""), 1, this, 16401);
    panel.addSpacer(1);
    getContentPane().add(panel, decode(""));
    this.nextButton = (JButton)panel.addButtonPanel(decode(""), null, 515, this).getButton(decode(""));
    panel.finish();

    panel = new GBLPanel();
    panel.addLabel(decode(""), 1563);
    this.outputField = new FileBrowsePanel(decode(""), 0, true, outputFilter);
    panel.add(this.outputField, 2103);
    this.outputField.setFile(directory);
    panel.addLabel(decode(""), 1563);
    this.rootField = new FileBrowsePanel(decode(""), 1, true);
    panel.add(this.rootField, 2103);
    this.rootField.setFile(directory);
    panel.addLabel(decode(""), 1563);
    this.mainClassCombo = new ChoiceCombo();
    panel.add(this.mainClassCombo, 2103);
    panel.addSpacer(97);
    getContentPane().add(panel, decode(""));
    this.exportButton = (JButton)panel.addButtonPanel(decode(""), null, 515, this).getButton(decode(""));
    panel.finish();
    pack();
  }

  /**
   * Packs the dialog state into ten tab-joined fields whose order matches the keys 'a' to 'j' that
   * loadSettings dispatches on: classes, sources, hidden, output, root, main class, hand-picked
   * list, native, libs, resources. Path texts and the list are escaped, so tabs inside them don't
   * split fields.
   */
  public String serializeSettings() {
    String[] fields = new String[10];
    fields[0] = (this.classesBox.isSelected() ? decode("") : decode(""));
    fields[1] = (this.sourcesBox.isSelected() ? decode("") : decode(""));
    fields[2] = (this.hiddenBox.isSelected() ? decode("") : decode(""));
    fields[3] = ("" + DialogUtils.escapeLiteral(this.outputField.getRelativeText()));
    fields[4] = ("" + DialogUtils.escapeLiteral(this.rootField.getRelativeText()));
    String selectedItem = (String)this.mainClassCombo.getSelectedItem();
    // The combo can have no selection; an empty string keeps the field present.
    if (selectedItem == null) selectedItem = "";
    fields[5] = ("" + DialogUtils.escapeLiteral(selectedItem));
    DefaultListModel model = (DefaultListModel)this.selectedList.getModel();
    String[] entries = new String[model.getSize()];
    for (int index = 0; index < model.getSize(); index++) {
      entries[index] = ((FileEntry)model.getElementAt(index)).getEncodedPath();
    }
    // Entries are escaped and tab-joined first, then escaped again as a whole, so the list fits in
    // one outer field.
    fields[6] = ("" + DialogUtils.escapeLiteral(DialogUtils.joinEscapedTabs(entries)));
    fields[7] = (this.nativeBox.isSelected() ? decode("") : decode(""));
    fields[8] = (this.libsBox.isSelected() ? decode("") : decode(""));
    fields[9] = (this.resourcesBox.isSelected() ? decode("") : decode(""));
    return DialogUtils.joinTabs(fields);
  }

  /**
   * Resets every control to its defaults before parsing, so a missing or unknown field leaves the
   * default in place and null input gives a fully default dialog.
   */
  public void loadSettings(String settings)
  {
    this.cardLayout.first(getContentPane());
    getRootPane().setDefaultButton(this.nextButton);
    DialogUtils.tryFocus((Component)this.nextButton);
    this.classesBox.setSelected(true);
    this.sourcesBox.setSelected(false);
    this.libsBox.setSelected(false);
    this.nativeBox.setSelected(true);
    this.hiddenBox.setSelected(false);
    this.resourcesBox.setSelected(true);
    this.resourcesBox.setEnabled(true);
    this.outputField.setText("");
    this.rootField.setText("");
    this.mainClassCombo.setSelectedItem("");
    DefaultListModel model = (DefaultListModel)this.selectedList.getModel();
    model.clear();
    if (settings == null) return;
    String[] fields = DialogUtils.splitTabs(settings, 0, settings.length());
    for (int index = 0; index < fields.length; index++) {
      String field = fields[index];
      // Fields under two characters have no value and are skipped, e.g. a bare "a".
      if (field.length() < 2) continue;
      // Each field is a one-letter key followed by its value.
      char key = field.charAt(0);
      String value = field.substring(1);
      switch (key) {
      case 'a':
      case 'b':
      case 'c':
      case 'h':
      case 'i':
      case 'j': {
        // Only the first character of the value counts: "a0" clears the classes box, while "a1" or
        // "ax" checks it.
        boolean selected = value.charAt(0) != '0';
        if (key == 'a') this.classesBox.setSelected(selected);
        else if (key == 'b') this.sourcesBox.setSelected(selected);
        else if (key == 'h') this.nativeBox.setSelected(selected);
        else if (key == 'i') this.libsBox.setSelected(selected);
        else if (key == 'c') this.hiddenBox.setSelected(selected);
        else if (key == 'j') this.resourcesBox.setSelected(selected);
        break;
      }
      case 'd':
      case 'e':
      case 'f': {
        String text = DialogUtils.unescapeRange(value, 0, value.length());
        if (key == 'd') this.outputField.setRelativeText(text);
        else if (key == 'e') this.rootField.setRelativeText(text);
        else if (key == 'f') {
          // The saved class is added as an item so it can be selected before any detection has
          // filled the combo.
          this.mainClassCombo.addItem(text);
          this.mainClassCombo.setSelectedItem(text);
        }
        break;
      }
      case 'g': {
        String text = DialogUtils.unescapeRange(value, 0, value.length());
        // Reverses the double escaping from serializeSettings: the outer unescape gives the
        // tab-joined list, which is then split and unescaped entry by entry.
        String[] entries = DialogUtils.splitTabsUnescaped(text, 0, text.length());
        for (int entryIndex = 0; entryIndex < entries.length; entryIndex++) {
          model.addElement(FileEntry.fromEncoded(entries[entryIndex], this.baseDirectory, null));
        }
        break;
      }
      default:
        break;
      }
    }

    // The project snapshot must be loaded first, or refreshCandidates returns at once on a null
    // projectFiles.
    refreshFromProject();
    refreshCandidates();
  }

  /**
   * Rebuilds the candidate list from the current checkboxes and project snapshot. With all six
   * boxes clear the list stays empty. The project file is listed first when resources is checked.
   * Project files follow, sorted, and the libraries come last, only when libs or hidden is
   * checked.
   */
  private void refreshCandidates() {
    if (this.projectFiles == null) return;
    ArrayList files = new ArrayList(this.projectFiles.keySet());
    boolean classesSelected = this.classesBox.isSelected();
    boolean sourcesSelected = this.sourcesBox.isSelected();
    boolean resourcesSelected = this.resourcesBox.isSelected();
    boolean libsSelected = this.libsBox.isSelected();
    boolean nativeSelected = this.nativeBox.isSelected();
    boolean hiddenSelected = this.hiddenBox.isSelected();
    DefaultListModel model = (DefaultListModel)this.candidateList.getModel();
    model.clear();
    if ((!classesSelected) && (!sourcesSelected) && (!resourcesSelected) && (!nativeSelected) && (!libsSelected) && (!hiddenSelected))
      return;
    if ((resourcesSelected) && (this.projectFile != null)) model.addElement(this.projectFile);
    Collections.sort(files);
    Iterator iterator = files.iterator();
    while (iterator.hasNext()) {
      File file = (File)iterator.next();
      String name = file.getName();
      // A file is kept when hidden is checked, or classes is checked and the name has the first
      // suffix, or sources is checked and it has the second, or native is checked and the name
      // ends with neither of the last two suffixes.
      if ((!hiddenSelected) && ((!classesSelected) || (!name.endsWith(decode("")))) && ((!sourcesSelected) || (!name.endsWith(decode("")))) && ((!nativeSelected) || (name.endsWith(decode(""))) || (name.endsWith(decode("")))))
        continue;
      // Stored as an absolute File so that collectSelectedFiles, which absolutizes hand-picked
      // entries, merges duplicates into one HashMap key.
      model.addElement(new File(file.getAbsolutePath()));
    }
    if ((!libsSelected) && (!hiddenSelected)) return;
    ArrayList libraries = new ArrayList(this.libraryFiles.keySet());
    Collections.sort(libraries);
    iterator = libraries.iterator();
    while (iterator.hasNext()) {
      File file = (File)iterator.next();
      model.addElement(new File(file.getAbsolutePath()));
    }
  }

  /**
   * Dispatches the button and file-chooser commands; the back command also closes any open path
   * pickers before returning to the first card.
   */
  public void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();
    if (command.equals(decode(""))) {
      setVisible(false);
    } else if (command.equals(decode(""))) {
      openFileChooser();
    } else if (command.equals(decode(""))) {
      removeSelected();
    } else if (command.equals(decode(""))) {
      export();
    } else if (command.equals(decode(""))) {
      detectPackages();
    } else if (command.equals(decode(""))) {
      resetPickers();
      this.cardLayout.previous(getContentPane());
      getRootPane().setDefaultButton(this.nextButton);
      DialogUtils.tryFocus((Component)this.nextButton);
    }
  }

  /**
   * Validates everything before launching: permission, a required setting, a non-empty file set,
   * an existing real root directory, and that every file exists inside the root. Any failure shows
   * a message and returns without side effects, except that a manifest temp file already created
   * is deleted on a write error.
   */
  private void export() {
    if (!ProcessLauncher.checkPermission(this, decode(""))) {
      return;
    }
    Settings settings = this.document.getSettings();
    if (!settings.hasOptionValue(3)) {
      DialogUtils.showError(MainFrame.getInstance(), decode("") + settings.getSectionOptionString(52, 3) + decode("") + decode("") + decode(""));
      return;
    }
    HashMap files = collectSelectedFiles();
    if (files.size() == 0) {
      DialogUtils.showErrorMessage(decode(""));
      return;
    }
    File rootDirectory = this.rootField.getRelativePathInfo();
    String rootPath = rootDirectory.getAbsolutePath();
    if (!rootDirectory.exists()) {
      DialogUtils.showErrorMessage(decode("") + rootPath + decode("") + decode(""));
      return;
    }
    if (!DialogUtils.isRealDirectory(rootDirectory)) {
      DialogUtils.showErrorMessage(decode("") + rootPath + decode("") + decode(""));
      return;
    }
    int prefixLength = rootPath.length();
    // prefixLength also skips the separator after the root: root "/work/proj" (10 chars) gives 11,
    // so "/work/proj/a/B" becomes "a/B"; a root ending in a separator, such as "/", is not bumped.
    if (!rootPath.endsWith(File.separator)) prefixLength++;
    Iterator iterator = files.keySet().iterator();
    while (iterator.hasNext()) {
      File file = (File)iterator.next();
      if (!file.exists()) {
        DialogUtils.showErrorMessage(decode("") + file + decode(""));
        return;
      }
      // Files outside the root would yield wrong substrings at the prefix cut below, so they are
      // rejected here.
      if (DialogUtils.isInside(rootDirectory, file)) continue;
      DialogUtils.showErrorMessage(decode("") + file + decode("") + rootPath + decode(""));
      return;
    }
    File outputFile = this.outputField.getRelativePathInfo();
    if ((outputFile.exists()) &&
      (!DialogUtils.confirmFileAction(this, outputFile))) {
      return;
    }
    String mainClass = (String)this.mainClassCombo.getSelectedItem();
    File manifestFile = null;
    // A manifest is written only for a real class choice, not for the blank or the other fixed
    // entry that detectPackages puts first.
    if ((!mainClass.equals("")) && (!mainClass.equals(decode("")))) {
      try {
        manifestFile = File.createTempFile(decode(""), decode(""));
        // Removes the temp file at JVM exit at the latest; a failed write deletes it right away.
        manifestFile.deleteOnExit();
      } catch (IOException | IllegalArgumentException exception) {
        DialogUtils.showError(MainFrame.getInstance(), decode("") + exception.getMessage());
        return;
      }
      String error = RecentFiles.writeFile(manifestFile, decode("") + mainClass + "\n");
      if (error != null) {
        DialogUtils.showWarning(this, decode("") + error);
        manifestFile.delete();
        return;
      }
    }
    // Slots: one leading argument, an option argument whose form depends on the manifest, the
    // manifest path when present, the output path, then one root-relative path per file. With a
    // manifest and two files that is 3 + 1 + 2 = 6.
    String[] arguments = new String[3 + (manifestFile == null ? 0 : 1) + files.size()];
    int argumentIndex = 0;
    arguments[(argumentIndex++)] = decode("");
    arguments[(argumentIndex++)] = (manifestFile == null ? decode("") : decode(""));
    if (manifestFile != null) {
      arguments[(argumentIndex++)] = manifestFile.getAbsolutePath();
    }
    arguments[(argumentIndex++)] = outputFile.getAbsolutePath();
    // HashMap iteration order is unspecified, so the file arguments come out in no set order.
    iterator = files.keySet().iterator();
    while (iterator.hasNext()) {
      File file = (File)iterator.next();
      String path = file.getAbsolutePath();
      arguments[(argumentIndex++)] = path.substring(prefixLength);
    }
    StringBuffer commandLine = new StringBuffer();
    for (int index = 0; index < arguments.length; index++) {
      commandLine.append((index > 0 ? decode("") : "") + arguments[index] + "");
    }

    String extraArguments = "";
    String optionValue = settings.getSectionOptionString(54, 3);
    String vmOptions = settings.getMultiLineString(77);
    String programOptions = settings.getMultiLineString(78);
    ProcessLauncher.startProcess(commandLine.toString(), decode(""), decode(""), vmOptions, programOptions, "", "", "", "", this, rootPath, "", "", "", "", extraArguments, "", "", optionValue, 0, new TempFileCallback(this, manifestFile, this.outputField.getRelativePathInfo()), 23, null, null);
  }

  /**
   * Handles the "next" step: gathers the files, offers main classes, derives one root directory,
   * fills in defaults and moves to the second card. A conflicting root, a missing file or a file
   * outside the root stops it on the first card with a message.
   */
  private void detectPackages()
  {
    HashMap files = collectSelectedFiles();
    if (files.size() == 0) {
      DialogUtils.showErrorMessage(decode(""));
      return;
    }
    Iterator iterator = files.keySet().iterator();
    ClassDependencyScanner scanner = new ClassDependencyScanner();
    ArrayList classNames = new ArrayList();
    while (iterator.hasNext()) {
      File file = (File)iterator.next();
      if (!file.getAbsolutePath().endsWith(decode("")))
        continue;
      String className = scanner.readClassName(file, true);
      // A class is offered only when the scanner reads a name and reports the same-class
      // reference; slashes become dots, so "com/x/Main" is listed as "com.x.Main".
      if ((className == null) || (!scanner.hasSameClassReference()))
        continue;
      classNames.add(className.replace('/', '.'));
    }

    String previousSelection = (String)this.mainClassCombo.getSelectedItem();
    // Indexes 0 and 1 are the two fixed entries, so index 2 is always the first detected class.
    this.mainClassCombo.removeAllItems();
    this.mainClassCombo.addItem("");
    this.mainClassCombo.addItem(decode(""));
    if (classNames.size() != 0) {
      if (classNames.size() != 1) {
        Collections.sort(classNames);
        for (int index = 0; index < classNames.size(); index++) {
          this.mainClassCombo.addItem((String)classNames.get(index));
        }
        this.mainClassCombo.setSelectedIndex(2);
        // With several classes the earlier choice wins if it is non-empty; otherwise the first
        // class in sorted order stays selected.
        if ((previousSelection != null) && (!previousSelection.equals(""))) {
          this.mainClassCombo.setSelectedItem(previousSelection);
        }
      } else {
        this.mainClassCombo.addItem((String)classNames.get(0));
        this.mainClassCombo.setSelectedIndex(2);
      }
    }
    String rootPath = null;
    String rootSource = null;
    iterator = files.keySet().iterator();
    while (iterator.hasNext()) {
      File file = (File)iterator.next();
      String path = file.getAbsolutePath();
      String fileRoot = null;
      if (path.endsWith(decode(""))) {
        fileRoot = FileUtils.pathFor(file);
      } else if (path.endsWith(decode(""))) {
        String className = scanner.readClassName(file, false);
        if (className != null) {
          if (File.separatorChar != '/') {
            className = className.replace('/', File.separatorChar);
          }
          // The root is the path minus the class's own package path. For class "com/x/Main" at
          // "/out/com/x/Main" followed by the suffix string, the root is "/out".
          String suffix = File.separatorChar + className + decode("");
          if (path.endsWith(suffix)) {
            fileRoot = path.substring(0, path.length() - suffix.length());
          }
        }
      }

      // Every file that yields a root must yield the same one; the message names the earlier file
      // that set the root and the one that disagrees.
      if ((fileRoot != null) && (rootPath != null) && (!fileRoot.equals(rootPath))) {
        DialogUtils.showErrorMessage(decode("") + rootPath + decode("") + rootSource + decode("") + fileRoot + decode("") + path + decode("") + decode(""));
        return;
      }
      if (fileRoot == null)
        continue;
      rootPath = fileRoot;
      rootSource = path;
    }

    if (rootPath != null) {
      Iterator fileIterator = files.keySet().iterator();
      File rootDirectory = new File(rootPath);
      while (fileIterator.hasNext()) {
        File file = (File)fileIterator.next();
        if (!file.exists()) {
          DialogUtils.showErrorMessage(decode("") + file + decode(""));
          return;
        }
        if (DialogUtils.isInside(rootDirectory, file)) continue;
        DialogUtils.showErrorMessage(decode("") + file + decode("") + rootPath + decode(""));
        return;
      }
    }
    // No file gave a root, so the root becomes the common ancestor of all parent directories; a
    // file with no parent aborts silently.
    if (rootPath == null) {
      File commonDirectory = null;
      String firstPath = null;
      for (Iterator fileIterator = files.keySet().iterator(); fileIterator.hasNext(); ) {
        File file = (File)fileIterator.next();
        File parent = file.getParentFile();
        if (parent == null) return;
        if (commonDirectory == null) {
          commonDirectory = parent;
        } else {
          commonDirectory = DialogUtils.commonAncestor(commonDirectory, parent);
          if (commonDirectory == null) {
            DialogUtils.showErrorMessage(decode("") + firstPath + decode("") + file.getAbsolutePath() + decode(""));
            return;
          }
        }
      }
      rootPath = commonDirectory.getAbsolutePath();
    }

    FileEntry currentRoot = this.rootField.getRelativePathInfo();
    FileEntry detectedRoot = new FileEntry(new File(rootPath), this.baseDirectory, null);
    // The root field is overwritten only when the derived root differs, so an equal relative text
    // is left as the user typed it.
    if (!currentRoot.equals(detectedRoot)) {
      this.rootField.setText(detectedRoot.toString());
    }

    if (this.outputField.getText().equals("")) {
      String projectPath = this.document.getFile().getAbsolutePath();
      if (projectPath.endsWith(decode(""))) {
        // An empty output field gets a default made by replacing the project path's last three
        // characters.
        String outputPath = projectPath.substring(0, projectPath.length() - 3) + decode("");
        this.outputField.setPathText(outputPath);
      }
    }

    this.cardLayout.next(getContentPane());
    getRootPane().setDefaultButton(this.exportButton);
    DialogUtils.tryFocus((Component)this.exportButton);
  }

  /**
   * Returns all candidate-list entries, not just highlighted ones, plus every hand-picked entry,
   * as map keys; each value is the dialog itself and serves only as a marker. Equal File keys
   * collapse, so a file in both lists counts once.
   */
  private HashMap collectSelectedFiles() {
    HashMap files = new HashMap();
    DefaultListModel candidates = (DefaultListModel)this.candidateList.getModel();
    for (int index = 0; index < candidates.getSize(); index++) {
      files.put(candidates.getElementAt(index), this);
    }

    DefaultListModel selected = (DefaultListModel)this.selectedList.getModel();
    for (int index = 0; index < selected.getSize(); index++) {
      FileEntry entry = (FileEntry)selected.getElementAt(index);
      files.put(new File(entry.getAbsolutePath()), this);
    }

    return files;
  }

  private void openFileChooser() {
    if (this.fileChooser == null) {
      // The chooser is built once and reused, keeping its directory and listener across openings.
      this.fileChooser = new FileChooser2(3, this, new String[] { decode(""), decode("") }, decode(""), decode(""), false);
      this.fileChooser.initialize();
      this.fileChooser.setDialogTitle(decode(""));
      this.fileChooser.setMultiSelectionEnabled(true);
      this.fileChooser.setCurrentDirectory(MainFrame.getWorkingDirectory());
      this.fileChooser.addActionListener(new SelectionListListener(this));
    }
    this.fileChooser.open(true);
  }

  private void removeSelected() {
    DefaultListModel model = (DefaultListModel)this.selectedList.getModel();
    int[] selectedIndices = this.selectedList.getSelectedIndices();
    // Removes from the highest index down so earlier removals don't shift the rest: for [1, 3], 3
    // goes first and then 1 still names the right row.
    for (int index = selectedIndices.length - 1; index >= 0; index--)
      model.removeElementAt(selectedIndices[index]);
  }

  /**
   * On a fresh show, returns to the first card and grows the packed size to at least half the
   * screen in each axis, e.g. 600x700 on a 1920x1080 screen becomes 960x700. Every show, even when
   * already visible, reloads the project snapshot and the candidates and re-centres on the owner.
   */
  public void setVisible(boolean visible)
  {
    if (visible) {
      if (!(isVisible())) {
        this.cardLayout.first(getContentPane());
        getRootPane().setDefaultButton(this.nextButton);
        DialogUtils.tryFocus((Component)this.nextButton);
        pack();
        Dimension screenSize = getToolkit().getScreenSize();
        if ((screenSize.width / 2 > getWidth()) || (screenSize.height / 2 > getHeight()))
        {
          setSize(Math.max(getWidth(), screenSize.width / 2), Math.max(getHeight(), screenSize.height / 2));
        }
      }

      refreshFromProject();
      refreshCandidates();
      setLocationRelativeTo(getOwner());
    }
    super.setVisible(visible);
  }

  /**
   * Key 12 picks which project files are collected; the result replaces the earlier snapshot, not
   * merges with it.
   */
  private void refreshFromProject() {
    this.projectFiles = this.document.collectFiles(12);
    this.libraryFiles = this.document.collectEntries();
    this.projectFile = this.document.getFile();
  }

  private void resetPickers() {
    this.outputField.closeDialog();
    this.rootField.closeDialog();
  }

  public void setBaseDirectory(File path) {
    File directory = DialogUtils.getDirectoryOf(path);
    this.baseDirectory = directory;
    this.outputField.setFile(directory);
    this.rootField.setFile(directory);
    // Entries are updated in place and the model fires no change, hence the explicit repaint
    // below.
    DefaultListModel model = (DefaultListModel)this.selectedList.getModel();
    for (int index = 0; index < model.getSize(); index++) {
      ((FileEntry)model.getElementAt(index)).updateRelative(directory);
    }
    this.selectedList.repaint();
  }

  /**
   * Package-private static accessors give other classes in app.ui access to this dialog's private
   * components and state.
   */
  static JCheckBox getHiddenBox(ExportDialog dialog) {
    return dialog.hiddenBox;
  }

  static JCheckBox getClassesBox(ExportDialog dialog) {
    return dialog.classesBox;
  }

  static JCheckBox getSourcesBox(ExportDialog dialog) {
    return dialog.sourcesBox;
  }

  static JCheckBox getResourcesBox(ExportDialog dialog) {
    return dialog.resourcesBox;
  }

  static JCheckBox getLibsBox(ExportDialog dialog) {
    return dialog.libsBox;
  }

  static JCheckBox getNativeBox(ExportDialog dialog) {
    return dialog.nativeBox;
  }

  static void triggerRefresh(ExportDialog dialog) {
    dialog.refreshCandidates();
  }

  static FileChooser2 getFileChooser(ExportDialog dialog) {
    return dialog.fileChooser;
  }

  static File getBaseDirectory(ExportDialog dialog) {
    return dialog.baseDirectory;
  }

  static JList getSelectedList(ExportDialog dialog) {
    return dialog.selectedList;
  }

  // Strings are stored masked with a repeating five-value XOR key.
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    int length = chars.length;
    for (int index = 0; index < length; index++)
    {
      int position = index;
      char value = chars[position];
      int mask;
      switch (index % 5)
      {
      case 0:
        mask = 114; break;
      case 1:
        mask = 81; break;
      case 2:
        mask = 41; break;
      case 3:
        mask = 55; break;
      default:
        mask = 117; break;
      }

      chars[position] = (char)(value ^ mask);
    }

    return new String(chars);
  }
}
