package app.graph;

import app.core.DocumentSink;
import app.ui.ActionButton;
import app.ui.ActionMenuItem;
import app.ui.AppDialog;
import app.ui.Changeable;
import app.ui.DialogUtils;
import app.ui.DocumentWindow;
import app.ui.FileBrowserWindow;
import app.ui.FileEntry;
import app.ui.FileUtils;
import app.ui.InternalFrameBase;
import app.ui.MainFrame;
import app.ui.Panel;
import app.ui.ProcessLauncher;
import app.ui.Refreshable;
import app.ui.ToolItem;
import app.ui.TreeHandler;
import classfile.ClassDependencyScanner;
import flgl.Layout$PopupObserver;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.graph.Edge;
import flgl.graph.Node;
import java.awt.Component;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class GraphEditor extends InternalFrameBase implements ActionListener, DropTargetListener, LayoutDoubleClickObserver,
   LayoutSelectionObserver, Layout$PopupObserver, Changeable, Refreshable {

   private static final int FLAG_NAME_HELP = 128;

   private int configBits = 118423679;
   private static final int FLAG_ONE2 = 0x1;
   private static final int FLAG_TWO = 0x2;
   private static final int FLAG_FOUR = 0x4;
   private static final int FLAG_CHECKED = 0x20;
   private static final int FLAG_512 = 0x200;
   private static final int FLAG_NONE = 0x0;

   private int modeIndex = 0;

   private static final int DOC_PRINT = 0x10;
   private static final int DOC_CLOSE = 0x20;

   private Panel actionPrint;
   private ActionButton helpMenu;
   private JSplitPane splitPane;
   private static ActionListener DEFAULT_ACTION;
   private JList nodeList;
   private Object clipboard;
   private ArrayList listeners;
   private static TreeHandler leftPopup;
   private static TreeHandler rightPopup;
   private static TreeHandler treePopup;
   private NodePopup nodeModel;
   private ActionMenuItem copyAction;
   private ActionMenuItem pasteAction;
   private ActionMenuItem cutAction;
   private ActionMenuItem deleteItem;
   private ActionMenuItem findAction;
   private EdgePopup edgeModel;
   private TreeHandler backgroundPopup;
   private static ClassDependencyScanner imageCache;
   private FileBrowserWindow currentDoc;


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
         String dir = model.path;
         if (!dir.endsWith(decodeString(""))) {
            dir = decodeString("");
         }
         
         MainFrame frame = MainFrame.getInstance();
         frame.centerOnScreen();
         MainFrame.log(decodeString("") + model.lastName + "" + model.member + decodeString("") + model.baseName + decodeString(""), 1);
         if (index >= 0) {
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
                  ((FileSelectionListener)listeners.get(i)).onListChosen(model.path, model.items);
               }
               
            }
         } else {
            if (command.equals(decodeString("")) || command.equals(decodeString(""))) {
               boolean flag;
               if (listeners != null) {
                  flag = command.equals(decodeString(""));
                  for (i = 0; i < listeners.size(); i++) {
                     ((FileSelectionListener)listeners.get(i)).onListSelected(model.path, model.items, flag);
                  }
               }
            } else {
               if (command.equals(decodeString(""))) {
                  if (listeners != null) {
                     for (i = 0; i < listeners.size(); i++) {
                        ((FileSelectionListener)listeners.get(i)).onIndexChosen(model.path, model.index);
                     }
                     
                  }
               } else {
                  if (command.equals(decodeString(""))) {
                     if (listeners != null) {
                        for (i = 0; i < listeners.size(); i++) {
                           ((FileSelectionListener)listeners.get(i)).onListChosen(model.path, null);
                        }
                        
                     }
                  } else {
                     // any other command is a position number
                     try {
                        i = Integer.parseInt(command);
                     } catch (NumberFormatException exception) {
                        return;
                     } 
                     for (int j = 0; j < listeners.size(); j++) {
                        ((FileSelectionListener)listeners.get(j)).onIndexChosen(model.path, i);
                     }
                     
                  } 
               } 
            } 
         } 
      } 
   }

   private void showPathMenu(ClassMember member, int x, int y, boolean header) {
      ErrorSink context = new ErrorSink(null);
      boolean same;
      ClassEntry oEntry;
      ClassEntry entry;
      if (clipboard instanceof GraphNode) {
         GraphNode node = (GraphNode)clipboard;
         context.headIndex = -1;
         entry = oEntry = node.entry;
      } else {
         GraphNode head = (GraphNode) ((GraphEdge)clipboard).getHead();
         oEntry = head.entry;
         entry = ((GraphNode) ((GraphEdge)clipboard).getTail()).entry;
      } 
      FileEntry fileEntry = oEntry.fileEntry;
      if (fileEntry == null) {
         DialogUtils.showError(nodeList, decodeString(""));
         return;
      } 
      String jarName = oEntry.name;
      context.firstName = ClassMember.ownerOf(member);
      context.secondName = ClassMember.descriptorOf(member);
      context.lastName = entry.name;
      same = context.lastName.equals(context.firstName);
      if (same) {
         context.firstName = decodeString("");
      } 
      context.entryInfo = oEntry.info;
      ClassSource source = new ClassSource(fileEntry, oEntry.file, null, false);
      String error = loadClassSource(source, null, null, jarName, context, 2);
      if (error == null) {
         ArrayList<Integer> positions = new ArrayList<>(context.outerNames.keySet());
         ArrayList<Integer> innerPositions;
         if (context.innerIndex >= 0) {
            innerPositions = new ArrayList<>(context.innerNames.keySet());
            for (int i = 0; i < innerPositions.size(); i++) {
               positions.add((Integer)innerPositions.get(i));
            }
         } 
         if (header && context.headIndex >= 0 && !positions.contains(new Integer(context.headIndex))) {
            positions.add(new Integer(context.headIndex));
         } 
         Collections.sort(positions);
         String libFileName = oEntry.file.getPath();
         boolean internalDep = libFileName.endsWith(decodeString(""));

         if (header) {
            if (internalDep && listeners != null) {
               for (int i = 0; i < listeners.size(); i++) {
                  ((FileSelectionListener)listeners.get(i)).onListSelected(libFileName, positions, false);
               }

            }
            return;
         } 
         if (context.headIndex < 0 && positions.size() <= 0) {
            String message = decodeString("");
            if (context.startIndex < 0 && context.innerIndex < 0) {
               message = decodeString("");
            }
            if ((context.flagBits & FLAG_ONE2) == FLAG_NONE) {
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
            if (context.headIndex >= 0) {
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
         menu.index = context.headIndex;
         menu.path = libFileName;
         menu.lastName = entry.name;
         menu.baseName = jarName;
         menu.member = member;
         menu.show(nodeList, x, y);
      } else {
         DialogUtils.showError(nodeList, decodeString("") +error);
      } 
   }

   public void flglNodePopup(Node node, Component component, int x, int y) {
      ClassEntry entry;
      if (!(node instanceof GraphNode)) { 
         flglBackgroundPopup(component, x, y);
         return;
      } 
      GraphNode gnode = (GraphNode)node;
      entry = gnode.entry;

      String val = entry.name;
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
      nodeModel.name = val;
      nodeModel.parentComponent = component;
      Object searchPath = null;
      if (entry.file != null && !entry.file.getAbsolutePath().endsWith(decodeString(""))) {
         searchPath = null;
      } 
      nodeModel.absolutePath = entry.file == null ? null : entry.file.getAbsolutePath();
      copyAction.setEnabled(nodeModel.absolutePath != null);
      pasteAction.setEnabled(nodeModel.absolutePath != null);
      nodeModel.file = entry.file;
      // bit 0x1000 of the access flags decides which of the two actions applies
      boolean wasClasspath = (entry.accessFlags & 0x1000) != 0;
      cutAction.setEnabled(wasClasspath);
      deleteItem.setEnabled(nodeModel.file != null && (entry.accessFlags & 0x1000) == 0);
      nodeModel.canDelete = (entry.accessFlags & 0x1000) == 0;
      findAction.setEnabled(nodeModel.file != null);
      nodeModel.show(component, x, y);
   }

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
      dialog.setLocationRelativeTo(getFrameComponent());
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
      FileBrowserWindow browser = MainFrame.getInstance().getProject();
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
      if (engine == null) {
         openTask = new OpenTask(path, name, component);
         MainFrame.getInstance().addListener(openTask);
         Set files = currentDoc.getFiles();
         int option = actionPrint.getState() ? DOC_CLOSE : 0;
         DocumentWindow.startJob(getFrameComponent(), collectMatchingFiles(files, name), option, currentDoc.getSettings(), null, currentDoc);
         return;
      } 
      engine.submit(path, name, component, 2, 0, 0);
   }

   public int queueSelectionTask(Component component, String caption, String[] match, boolean selectIndex) {
      DocumentSink engine = MainFrame.getInstance().getEngine();
      FileBrowserWindow browser = MainFrame.getInstance().getProject();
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
      DocumentWindow.startJob(getFrameComponent(), collectMatchingFiles(files, caption), option, currentDoc.getSettings(), null, currentDoc);
      return 1;
   }

   public void setToolItems(ToolItem[] toolbarItems) {
      int position = 7;
      int count = helpMenu.getMenuComponentCount();
      for (int i = position; i < count - 1; i++) {
         helpMenu.remove(position);
      } 

      for (int j = 0; j < toolbarItems.length; j++) {
         ActionMenuItem menuItem = new ActionMenuItem(toolbarItems[j].getText(), toolbarItems[j].getCommand());
         menuItem.addActionListener(DEFAULT_ACTION);
         helpMenu.insert(menuItem, position + j);
      } 
   }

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
         int j = list.indexOf(matchName);
         if (j > 0) {
            Object tmp = list.get(0);
            list.set(0, matchName);
            list.set(j, tmp);
         } 
      } 
      return list;
   }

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
      DEFAULT_ACTION = new MenuCommandListener();
   }

}
