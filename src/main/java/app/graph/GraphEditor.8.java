package app.graph;

import app.ui.ActionMenuItem;
import app.ui.CheckBox2;
import app.ui.ChoiceCombo;
import app.ui.Changeable;
import app.ui.Document2;
import app.ui.FileEntry;
import app.ui.InternalFrameBase;
import app.ui.Refreshable;
import app.ui.Settings;
import app.ui.TreeHandler;
import app.ui.UiUtils;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.ScaleControlPanel;
import flgl.graph.GMLGraphFactory;
import flgl.graph.GMLlexer;
import flgl.graph.GMLobject;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.graph.ParseError;
import flgl.gui_util.GBLPanel;
import flgl.util.DPoint;
import java.awt.Point;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class GraphEditor extends InternalFrameBase
 implements ActionListener, DropTargetListener, LayoutDoubleClickObserver,
 LayoutSelectionObserver,Layout.PopupObserver,
 Changeable, Refreshable {
    private Document2 currentDoc;
    private static final int FLAG_128 = 128;
    private static final int FLAG_BIT_30 = 1073741824;
    private static final int FLAG_BIT_31 = -2147483648;
    private int configBits = 118423679;    // view configuration bits
    private static final int FLAG_2 = 2;
    private static final int FLAG_32 = 32;
    private static final int FLAG_64 = 64;
    private static final int FLAG_512 = 512;
    private int auxFlags = 11;
    private static final int MODE_FIRST = 0;
    private static final int MODE_LAST = 2;
    private int modeIndex = 0;
    private Layout layout = new Layout();    // the layout that maintains the graph
    private ScaleControlPanel scaleControl;
    private CheckBox2 actionNew;
    private CheckBox2 actionOpen;
    private CheckBox2 actionSave;
    private CheckBox2 actionPrint;
    private JToolBar toolBar;
    private JCheckBox[] optionBoxes;    // checkboxes for view options
    private JList nodeList;
    private JList classList;
    private Node selectedNode;
    private HashMap cache = new HashMap<>();        // known class entries by class name
    private Object clipboard;
    GMLGraphFactory graphFactory = new GraphFactoryImpl(this);
    private int lastHitX = -1;        // stored view size
    private int lastHitY = -1;
    private ArrayList listeners;
    JDialog dialog = null;
    private JComboBox comboBox;        // the mode selection combo box
    private static TreeHandler contextMenu; // popup menu

    // saves the state of the graph for later loading by the application
    public String saveState() {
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
         0,new Integer(getLevelIndex()));
        if (getFrame().isVisible()) {
            saveWindowSize();
        }
        pt.setValue(decodeString(""),0,new Integer(this.lastHitX));
        pt.setValue(decodeString(""),0,new Integer(this.lastHitY));
        pt.setValue(decodeString(""),0,
         new Integer(
          ((this.externalFrame!=null)?1:0) +
          (((this.internalFrame!=null && this.internalFrame.isMaximum()) ||
          (this.internalFrame==null && this.maximizedPending))?2:0) +
          (this.isMinimized()?4:0) + ((this.actionPrint.getState())?0:8) +
          ((this.actionOpen.getState())?0:16) +
          ((this.actionNew.getState())?32:0) +
          ((this.actionSave.getState())?64:0)));
        if (this.selectedNode.isVisible()) {
            pt.setValue(decodeString(""),
             1,new Double(this.selectedNode.getX()));
            pt.setValue(decodeString(""),
             1,new Double(this.selectedNode.getY()));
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
        cache.clear();
        String errorText = null;
        pt2 = null;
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
            if (this.lastHitX > 0 && this.lastHitY > 0) {
                setViewSize(this.lastHitX,this.lastHitY);
                getFrame().validate();
            }
            if ((integer =
             (Integer)pt2.getValue(decodeString(""),0)) != null) {
                int i = integer.intValue();
                this.actionPrint.setState((i&8)==0);
                this.actionOpen.setState((i&16)==0);
                this.actionNew.setState((i&32)!=0);
                this.actionSave.setState((i&64)!=0);
                this.toolBar.setVisible((i&64)!=0);
            }
            else {
                this.actionPrint.setState(true);
            }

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
            // get selectedNode position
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
            if (numNodePos >= 2) {
                this.selectedNode.setPosition(nodeX,
                 nodeY);
            }
            else {
                DPoint dpoint1 =
                 this.layout.fromFractionalPosition(0.5D,0.5D,
                 null);
                this.selectedNode.setPosition(dpoint1);
            }
        }
        else {    // there is no legal GML; reset variables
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
            this.selectedNode.setPosition(dpoint3);
        }
        Graph graph = this.layout.getGraph();

        // keep the first node of each class name in the cache, collect the rest
        ArrayList redundantNodes = new ArrayList<>();
        for (Node cur0 = graph.firstNode(); cur0 != null;
         cur0 = graph.nextNode(cur0)) {
            GraphNode gnode = (GraphNode)cur0;
            if (gnode.entry.className != null &&
             this.cache.get(gnode.entry.className) == null) {
                this.cache.put(gnode.entry.className,gnode.entry);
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
        DefaultListModel model = (DefaultListModel) this.classList.getModel();
        model.clear();
        Object items[] = this.cache.values().toArray();
        Arrays.sort(items);
        for (int ix = 0; ix < items.length; ix++) {
            model.addElement(items[ix]);
        }
        if (this.selectedNode != null && this.selectedNode.isVisible()) {
            model.addElement(decodeString(""));
        }
        return(errorText);
    }

    // adds a FileSelectionListener
    public void addEditorListener(FileSelectionListener listenerx) {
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
        for (int ix = 0; ix < this.listeners.size(); ix++) {
            ((FileSelectionListener)this.listeners.get(ix)).filesAdded(jarClassPaths);
        }
    }

    // notifies all registered FileSelectionListeners
    private void notifyListenersRemoved(List jarClassPaths) {
        if (this.listeners == null) {
            return;
        }
        for (int ix = 0; ix < this.listeners.size(); ix++) {
            ((FileSelectionListener)this.listeners.get(ix)).filesRemoved(jarClassPaths);
        }
    }

    // notifies all registered FileSelectionListeners of a state change
    private void fireStateChanged(boolean isGraph) {
        if (this.listeners == null) {
            return;
        }
        for (int i = 0; i < this.listeners.size(); i++) {
            ((FileSelectionListener)this.listeners.get(i)).stateChanged(isGraph);
        }
    }

    // passes the files of all classes whose node selection state
    // equals selectState to the registered FileSelectionListeners
    private void notifySelectedClasses(
     boolean selectState) {
        HashMap fileMap = new HashMap<>();

        for (ClassEntry entry : (Collection<ClassEntry>)this.cache.values()) {
            Node node = entry.node;
            if (node != null && this.layout.isSelected(node) == selectState) {
                FileEntry cfile = entry.file;
                if (cfile == null) {
                    continue;
                }
                fileMap.put(cfile,"");
            }
        }

        Set files =
         fileMap.keySet();
        if (this.listeners == null) {
            return;
        }
        for (int ix = 0; ix < this.listeners.size(); ix++) {
            ((FileSelectionListener)this.listeners.get(ix)).selectionChanged(files, getOwnerComponent());
        }
        this.fireStateChanged(false);
    }

    // looks up the source file of each loaded class (only selected ones if
    // selOnly, only classname if given) below the known class path roots;
    // reports missing and ambiguous files and passes the found ones on
    private void checkSourceFiles(boolean selOnly, String classname) {
        HashMap classpaths = new HashMap<>();

        // extract class path roots from the class files
        for (ClassEntry entry : (Collection<ClassEntry>)this.cache.values()) {
            if (entry.className != null && entry.file != null) {
                String classpath = entry.file.getParent();
                if (classpath == null) {
                    continue;
                }
                int last = classpath.length()-1;
                if (classpath.charAt(last) == File.separatorChar) {
                    classpath = classpath.substring(0,last);    // remove trailing separator
                }
                classpaths.put(stripPackagePath(classpath,entry.className),"");
            }
        }

        // loop over the classes and search their source files;
        // collect error messages for missing and ambiguous ones
        StringBuffer buffer = new StringBuffer();
        ArrayList dupfiles = new ArrayList<>();
        for (ClassEntry entry : (Collection<ClassEntry>)this.cache.values()) {
            if (entry.className != null && (entry.flags&0x1000) != 0 &&
             (classname == null || entry.className.equals(classname))) {
                Node node = entry.node;
                if (node == null || selOnly && !this.layout.isSelected(node)) {
                    continue;
                }
                int ix2 = entry.className.indexOf('$');
                String subName;
                if (ix2 >= 0) {
                    subName = entry.className.substring(0,ix2);
                }
                else {
                    subName = entry.className;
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
            UiUtils.showWarningMessage(buffer.toString());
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
        int i = dotName.lastIndexOf('.');
        String string = (i > 0)?dotName.substring(0,i):"";
        String sub =File.separatorChar+string.replace('.',
         File.separatorChar);
        if (cpath.endsWith(sub)) {
            return(cpath.substring(0,cpath.length()-sub.length()));
        }
        return(cpath);
    }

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

            this.updateToggleStates();    // initialize/update toggle states
        }
        if (!this.dialog.isVisible()) {
            this.dialog.pack();
        }
        this.dialog.setLocationRelativeTo(getOwnerComponent());
        this.dialog.setVisible(true);
    }

    private void printGraph(boolean silent) {
        Layout.PrintData pd;
        Settings setting = this.currentDoc.getSettings();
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
            UiUtils.showErrorMessage(text);
        }
    }

    // centers the display on the given node.
    public void centerOnNode(Node node) {
        this.layout.setFractionalViewOffsets(
         node.getX(),node.getY(),0.5D,0.5D, null);
    }

    private void activateItem(ClassMember lelement) {
        // check clipboard and accept if appropriate
        if (this.clipboard != null &&
         (this.clipboard instanceof GraphNode ||
         this.clipboard instanceof GraphEdge)) {
            this.showPathMenu(lelement,0,0,true);
            return;
        }
    }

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
                if (((MemberEntry)node).count > 0) {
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
                node = ((MemberEntry)node).member;
            }
            ClassMember lelement = (ClassMember)node;
            if (ClassMember.isHidden(lelement)) {
                return;
            }
            this.showPathMenu(lelement,x,y,false);
            return;
        }
    }
}
