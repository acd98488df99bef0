/*
 * Shows a debugger value as a tree plus any viewers the editor sink offers, with a combo box
 * choosing the visible card of a CardLayout. Frames built with a Named label go into
 * framedWindows, get a name from HistoryStore and load their viewers at once. Frames built with a
 * custom title go into dialogWindows and take their value later through refreshAndToggle. Static
 * methods reach either registry by index; close() removes a frame from its registry and tells the
 * host once both are empty.
 */
package app.browser.panel;

import app.core.DocumentSink;
import app.core.TreeOwner;
import app.ui.AppDialog;
import app.ui.IconLoader;
import app.ui.NoMinWidthTextField;
import app.ui.BlendedTextField;
import app.ui.DialogUtils;

import external.Viewer;
import external.viewer.DebugContext;
import external.viewer.Value;
import external.viewer.WrongStateException;

import flgl.gui_util.GBLPanel;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

public class ValueViewerFrame extends AppDialog implements TreeOwner {
    private BrowserPanel host;
    private JTree tree;
    /**
     * One Viewer per card after the tree card; stays null until populateViewers runs, so refresh
     * and freeze skip frames that never loaded viewers.
     */
    private Viewer[] viewers;
    /**
     * The shown value: the Named label for framed windows, or the tree root's user object once
     * updateValue has run.
     */
    private Object value;
    /**
     * Set only for framed windows; freezeAll and close() use it to drop the name from
     * HistoryStore.
     */
    private String windowId;
    private String title;
    private JComboBox viewerChooser;
    private CardLayout cardLayout;
    private JPanel cardPanel;
    private JTextField valueField;
    private JToggleButton freezeToggle;
    /**
     * messageField and errorField are created only for frames built without a Named label;
     * setMessage and updateValue use them and are reached only through dialogWindows, whose frames
     * are all built that way.
     */
    private JTextField messageField;
    private JTextField errorField;
    /**
     * Static registries shared by every frame; the static accessors index into them, and close()
     * removes entries.
     */
    private static ArrayList framedWindows;
    private static ArrayList dialogWindows;
    /**
     * Makes close() run its body once per frame.
     */
    private boolean disposed;
    /**
     * Starts at 0 by 0 and is handed out by reference through getCardSize, which OwnerSizedPanel
     * returns as the card panel's preferred and minimum size.
     */
    private Dimension cardSize;
    /**
     * Maps a value's text to a viewer name for all frames; nameOverrides below does the same for
     * one frame and is checked first.
     */
    private static HashMap labelOverrides;
    private HashMap nameOverrides;
    /**
     * Static, so a rebuild in any frame is visible to every caller of isUpdating().
     */
    private static boolean updating;
    protected static Insets noMargin;
    private boolean frozen;

    static {
        framedWindows = new ArrayList();
        dialogWindows = new ArrayList();
        labelOverrides = new HashMap();
        noMargin = new Insets(0, 0, 0, 0);
    }

    /**
     * Each constructor creates cardSize and nameOverrides before initialize, because initialize
     * builds the card panel and populateViewers reads nameOverrides.
     */
    public ValueViewerFrame(Frame owner, BrowserPanel host, TreeCellRenderer root, MouseListener treeMouseListener, Named windowLabel, String valueLabel) {
        super(owner);
        cardSize = new Dimension(0, 0);
        nameOverrides = new HashMap();
        initialize(host, root, treeMouseListener, windowLabel, valueLabel, null);
    }

    public ValueViewerFrame(Dialog owner, BrowserPanel host, TreeCellRenderer root, MouseListener treeMouseListener, Named windowLabel, String valueLabel) {
        super(owner);
        cardSize = new Dimension(0, 0);
        nameOverrides = new HashMap();
        initialize(host, root, treeMouseListener, windowLabel, valueLabel, null);
    }

    /**
     * Custom-title constructors pass a null label, which sends the frame into dialogWindows and
     * creates the message fields.
     */
    public ValueViewerFrame(Frame owner, BrowserPanel host, TreeCellRenderer root, MouseListener treeMouseListener, String customTitle) {
        super(owner);
        cardSize = new Dimension(0, 0);
        nameOverrides = new HashMap();
        initialize(host, root, treeMouseListener, null, null, customTitle);
    }

    public ValueViewerFrame(Dialog owner, BrowserPanel host, TreeCellRenderer root, MouseListener treeMouseListener, String customTitle) {
        super(owner);
        cardSize = new Dimension(0, 0);
        nameOverrides = new HashMap();
        initialize(host, root, treeMouseListener, null, null, customTitle);
    }

    public static int getFramedCount() {
        return framedWindows.size();
    }

    public static int getDialogCount() {
        return dialogWindows.size();
    }

    /**
     * close() uses this sum reaching 0 as the signal to call host.updateDirty.
     */
    public static int getTotalCount() {
        return framedWindows.size() + dialogWindows.size();
    }

    /**
     * i indexes the live list, so it must be below getFramedCount(), and the index of a frame
     * shifts when an earlier frame closes.
     */
    public static JTree getFramedTree(int i) {
        ValueViewerFrame frame = (ValueViewerFrame) framedWindows.get(i);
        return frame.tree;
    }

    public static JTree getDialogTree(int i) {
        ValueViewerFrame frame = (ValueViewerFrame) dialogWindows.get(i);
        return frame.tree;
    }

    public static String getDialogTitle(int i) {
        ValueViewerFrame frame = (ValueViewerFrame) dialogWindows.get(i);
        return frame.title;
    }

    public static void refreshFramed(int i, DebugContext context) {
        ValueViewerFrame frame = (ValueViewerFrame) framedWindows.get(i);
        frame.refresh(context);
    }

    public static void refreshDialog(int i, DebugContext context) {
        ValueViewerFrame frame = (ValueViewerFrame) dialogWindows.get(i);
        frame.refresh(context);
    }

    /**
     * Returns at once without an editor sink. For each viewer whose component is visible, the
     * stored value is turned into a protocol Value and passed to updateViewer, so hidden viewers
     * are not updated.
     */
    public void refresh(DebugContext context) {
        DocumentSink sink = host.getEditor();
        if (sink == null) {
            return;
        }

        if (viewers != null) {
            for (int i = 0; i < viewers.length; i++) {
                if (viewers[i].getComponent().isVisible()) {
                    Value protocolValue = sink.getValue(value);
                    updateViewer(viewers[i], protocolValue, context);
                }
            }
        }
    }

    /**
     * Only framed windows are repainted; dialog windows are left alone.
     */
    public static void repaintFramed() {
        for (int i = 0; i < framedWindows.size(); i++) {
            ValueViewerFrame frame = (ValueViewerFrame) framedWindows.get(i);
            frame.tree.repaint();
        }
    }

    /**
     * Ends every open frame: a pressed freeze toggle keeps the window as a frozen snapshot, any
     * other frame is disposed.
     */
    public static void freezeAll() {
        HistoryStore store = HistoryStore.getInstance();
        
        // The loop runs over a copy because freeze() calls close(), which removes the frame from
        // framedWindows while the loop is still going.
        ArrayList framedCopy = new ArrayList(framedWindows);
        for (int i = 0; i < framedCopy.size(); i++) {
            ValueViewerFrame frame = (ValueViewerFrame) framedCopy.get(i);
            // Only framed windows own a HistoryStore name, so the dialog loop below has no such
            // step.
            store.remove(frame.windowId);

            if (frame.freezeToggle.isSelected()) {
                frame.freeze();
            } else {
                frame.dispose();
            }
        }

        ArrayList dialogCopy = new ArrayList(dialogWindows);
        for (int i = 0; i < dialogCopy.size(); i++) {
            ValueViewerFrame frame = (ValueViewerFrame) dialogCopy.get(i);
            if (frame.freezeToggle.isSelected()) {
                frame.freeze();
            } else {
                frame.dispose();
            }
        }
    }

    private WindowListener createWindowListener() {
        return new ViewerWindowListener(this);
    }

    /**
     * Unregisters the frame without disposing it. A framed window gives up its name and hands its
     * value back through host.applyValue; a dialog window asks the sink, when present, to clear
     * its tree.
     */
    private void close() {
        if (disposed) {
            return;
        }

        disposed = true;
        int index = framedWindows.indexOf(this);

        // Membership in framedWindows, not a stored flag, decides which branch runs.
        if (index >= 0) {
            framedWindows.remove(index);
            HistoryStore.getInstance().remove(windowId);
            host.applyValue(value);
        } else {
            dialogWindows.remove(this);
            DocumentSink sink = host.getEditor();
            if (sink != null) {
                sink.clearTree(tree);
            }
        }

        if (getTotalCount() == 0) {
            host.updateDirty();
        }
    }

    private void initialize(BrowserPanel host, TreeCellRenderer root, MouseListener treeMouseListener, Named windowLabel, String valueLabel, String customTitle) {
        String windowTitle;
        // 2 is WindowConstants.DISPOSE_ON_CLOSE.
        setDefaultCloseOperation(2);
        this.host = host;
        
        GBLPanel mainPanel = new GBLPanel();
        getContentPane().add(mainPanel);

        mainPanel.setSpacing(4);
        
        String freezeCaption = decodeString("");
        // The toggle starts unpressed; freezeAll reads it to choose between freeze() and
        // dispose().
        freezeToggle = new JToggleButton(IconLoader.load(freezeCaption), false);
        freezeToggle.setToolTipText(decodeString(""));
        freezeToggle.setMargin(noMargin);
        mainPanel.add(freezeToggle, 33281);
        
        mainPanel.add(new PreferredSizeLabel(this, decodeString("")), 16896);
        
        // Read-only field that ends up showing the window name or the custom title, set at the end
        // of this method.
        JTextComponent textArea = new NoMinWidthTextField();
        textArea.setEditable(false);
        mainPanel.add(textArea, 515);
        
        mainPanel.add(new PreferredSizeLabel(this, decodeString("")), 16384);
        valueField = new NoMinWidthTextField();
        valueField.setEditable(false);
        mainPanel.add(valueField, 11);
        
        mainPanel.add(new PreferredSizeLabel(this, decodeString("")), 16384);
        viewerChooser = new CompactComboBox(this);
        mainPanel.add(viewerChooser, 11);

        // Message and error fields exist only for frames without a label; they start hidden and
        // setMessage shows them.
        if (windowLabel == null) {
            messageField = new BlendedTextField(" ", 1, 4);
            messageField.setBorder(null);
            messageField.setEditable(false);
            mainPanel.add(messageField, 1035);
            messageField.setVisible(false);
            errorField = new BlendedTextField(decodeString(""), 1, 4);
            errorField.setBorder(null);
            errorField.setEditable(false);
            errorField.setCaretPosition(0);
            mainPanel.add(errorField, 11);
            errorField.setVisible(false);
        } 
        
        tree = new EmbeddedTree(root, null, this.host, false);
        DocumentSink debugSink = host.getEditor();
        if (debugSink != null) {
            // The cell editor comes from the sink only when one exists; without a sink none is set
            // here.
            tree.setCellEditor(debugSink.createEditor(tree));
        }

        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) model.getRoot();
        // The label becomes both the tree root's user object and value; for dialog frames both are
        // null, and refreshValueLabel shows the empty-value text.
        rootNode.setUserObject(windowLabel);
        
        value = windowLabel;
        refreshValueLabel();
        
        cardPanel = new OwnerSizedPanel(this, false);
        cardLayout = new CardLayout();
        cardPanel.setLayout(cardLayout);
        viewerChooser.addItemListener(new ComboItemListener(this));
        
        mainPanel.add(cardPanel, 103);
        
        tree.addMouseListener(treeMouseListener);
        
        // Initial size is 30 widths of 'W' by 25 line heights; with a 10 px 'W' and 16 px lines
        // the frame is 300 by 400.
        FontMetrics metrics = getFontMetrics(getFont());
        pack();
        setSize(metrics.charWidth('W') * 30, metrics.getHeight() * 25);
        validate();

        // Only framed windows load viewers here; dialog windows wait for updateValue(true).
        if (windowLabel != null) {
            populateViewers(debugSink);
        }

        // Registration comes after the layout is built, so the static accessors never see a
        // half-built frame.
        addWindowListener(createWindowListener());
        
        if (windowLabel != null) {
            framedWindows.add(this);
        } else {
            dialogWindows.add(this);
        }

        if (windowLabel != null) {
            HistoryStore store = HistoryStore.getInstance();
            // The generated name is stored with the label at once, given to the label, shown in
            // the name field and put at the start of the title.
            windowId = store.generateUniqueName(decodeString(""), null);
            store.put(windowId, windowLabel);
            windowLabel.setName(windowId);
            textArea.setText(windowId);
            windowTitle = new StringBuffer().append(windowId).append(decodeString("")).append(valueLabel).toString();
            setTitle(windowTitle);
        } else {
            title = customTitle;
            textArea.setText(customTitle);
            windowTitle = new StringBuffer().append(decodeString("")).append(customTitle).toString();
            setTitle(windowTitle);
        }
    }

    /**
     * Rebuilds the chooser and the cards: the tree card first, then one card per viewer the sink
     * returns, and finally selects a card by preference, then by priority, then the tree.
     */
    private void populateViewers(DocumentSink debugSink) {
        // Set for the whole rebuild and cleared on both paths below, before any final selection.
        updating = true;
        viewerChooser.removeAllItems();
        cardPanel.removeAll();
        // The tree is always card 0, so a viewer exists even when the sink offers none.
        JScrollPane treeScrollPane = new JScrollPane(tree);
        String defaultViewerName = decodeString("");
        ComboItem2 defaultViewerItem = new ComboItem2(defaultViewerName, treeScrollPane);
        cardPanel.add(treeScrollPane, defaultViewerItem.key);
        viewerChooser.addItem(defaultViewerItem);
        
        String preferredViewerName = null;
        
        // The preferred viewer is looked up by the value's text, first in this frame's map and
        // then in the shared map.
        if (value != null) {
            String valueType = debugSink.getText(value);
            preferredViewerName = (String) nameOverrides.get(valueType);
            if (preferredViewerName == null) {
                preferredViewerName = (String) labelOverrides.get(valueType);
            }
        }

        viewers = debugSink.getViewers(value);
        
        int highestPriorityIndex = -1;
        int selectedViewerIndex = -1;
        // maxPriority starts at 0 and the test below is strict, so only a priority above 0 can
        // win, and on a tie the first such viewer keeps it.
        int maxPriority = 0;

        if (defaultViewerName.equals(preferredViewerName)) {
            selectedViewerIndex = 0;
        }
        
        // The tree card's name is registered first, so a viewer with the same name gets a number
        // added.
        HashMap usedNames = new HashMap();
        usedNames.put(defaultViewerName, "");
        
        if (viewers != null && viewers.length > 0) {
            for (int i = 0; i < viewers.length; i++) {
                try {
                    String viewerName = viewers[i].getName();
                    String baseName = viewerName;
                    int suffix = 2;
                    
                    // Numbered suffix until the viewer name is unique
                    while (usedNames.containsKey(viewerName)) {
                        viewerName = new StringBuffer().append(baseName).append("").append(suffix++).append("").toString();
                    }
                    
                    // The unique name is claimed before the item is made, so a later viewer with
                    // the same base name gets the next number.
                    usedNames.put(viewerName, "");
                    JComponent viewerComponent = viewers[i].getComponent();
                    ComboItem2 viewerItem = new ComboItem2(viewerName, viewerComponent);
                    
                    viewerChooser.addItem(viewerItem);
                    cardPanel.add(viewerComponent, viewerItem.key);
                    
                    // Labels are unique, so at most one item can match the preferred name.
                    if (viewerItem.label.equals(preferredViewerName)) {
                        selectedViewerIndex = viewerChooser.getItemCount() - 1;
                    }

                    // Example: viewers with priorities 0, 3, 3 sit at items 1, 2, 3; only item 2
                    // raises the maximum, so highestPriorityIndex ends at 2.
                    int priority = viewers[i].getPriority();
                    if (maxPriority < priority) {
                        maxPriority = priority;
                        highestPriorityIndex = viewerChooser.getItemCount() - 1;
                    }

                } catch (Throwable error) {
                    StringWriter errorWriter = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(errorWriter);
                    error.printStackTrace(printWriter);
                    String errorMessage = errorWriter.toString();
                    // A trace longer than 2000 characters keeps its first 2000 plus an appended
                    // marker; a 3500-character trace becomes 2000 characters and the marker.
                    if (errorMessage.length() > 2000) {
                        errorMessage = new StringBuffer().append(errorMessage.substring(0, 2000)).append(decodeString("")).toString();
                    }
                    String fullErrorMessage = new StringBuffer()
                        .append(decodeString("")).append(errorMessage).toString();
                    DialogUtils.showError(this, fullErrorMessage);
                }
            }
            
            // Cleared before setSelectedIndex, so the final selection is made with the flag off.
            updating = false;
            
            // A preferred match wins, then the highest priority, then item 0, the tree card.
            if (selectedViewerIndex >= 0) {
                viewerChooser.setSelectedIndex(selectedViewerIndex);
            } else if (highestPriorityIndex >= 0) {
                viewerChooser.setSelectedIndex(highestPriorityIndex);
            } else {
                viewerChooser.setSelectedIndex(0);
            }
        } else {
            // With no viewers only the tree card exists, and no selection is set here.
            updating = false;
        }
    }

    /**
     * i indexes dialogWindows; the value is read again from the tree before the visible viewers
     * are refreshed.
     */
    public static void refreshAndToggle(int i, DebugContext context, boolean repopulate) {
        ValueViewerFrame frame = (ValueViewerFrame) dialogWindows.get(i);
        frame.updateValue(repopulate);
        refreshDialog(i, context);
    }

    /**
     * Hides any shown message, takes the value from the tree root's user object, updates the
     * label, and rebuilds the viewers only when asked and a sink exists.
     */
    private void updateValue(boolean repopulate) {
        if (messageField.isVisible()) {
            messageField.setVisible(false);
            errorField.setVisible(false);
            // validate re-runs the layout so the hidden fields give their space back.
            validate();
        }

        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) model.getRoot();
        Object previousValue = value;
        value = rootNode.getUserObject();
        refreshValueLabel();
        DocumentSink debugSink = host.getEditor();
        if (repopulate && debugSink != null) {
            populateViewers(debugSink);
        }
    }

    public static void setDialogMessage(int i, String message) {
        ValueViewerFrame frame = (ValueViewerFrame) dialogWindows.get(i);
        frame.setMessage(message);
    }

    /**
     * Sets the message text each time; only on the first show does it move the caret to the start,
     * show both fields and lay out again.
     */
    private void setMessage(String message) {
        messageField.setText(message);
        if (!messageField.isVisible()) {
            messageField.setCaretPosition(0);
            messageField.setVisible(true);
            errorField.setVisible(true);
            validate();
        }
    }

    private void refreshValueLabel() {
        // Get the debug sink to convert protocol values to display strings
        DocumentSink sink = host.getEditor();
        // Without a sink the field keeps its old text.
        if (sink == null) {
            return;
        }
        
        if (value == null) {
            String emptyText = decodeString("");
            valueField.setText(emptyText);
        } else {
            String displayText = sink.getText(value);
            valueField.setText(displayText);
        }
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * Runs one viewer update and reports failures, ignoring WrongStateException.
     */
    private void updateViewer(Viewer viewer, Value protocolValueId, DebugContext context) {
        try {
            viewer.update(protocolValueId, context);
        } catch (WrongStateException ex) {
        } catch (Throwable error) {
            DocumentSink sink = host.getEditor();
            // A sink that returns false from handleError stops the dialog; with no sink the dialog
            // is always shown.
            if (sink != null && !sink.handleError(error)) {
                return;
            }

            StringWriter errorWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(errorWriter);
            error.printStackTrace(printWriter);
            String errorMessage = errorWriter.toString();
            // Truncation happens before the cut below, so the cut applies only when this class's
            // name lies within the first 2000 characters.
            if (errorMessage.length() > 2000) {
                errorMessage = new StringBuffer().append(errorMessage.substring(0, 2000)).append(decodeString("")).toString();
            }
            
            // Cut the trace where this class's own frames begin
            String className = getClass().getName();
            // The trace is cut where a fixed prefix plus this class's name first occurs; if that
            // is at offset 500, the first 500 characters remain.
            int classIndex = errorMessage.indexOf(new StringBuffer().append(decodeString("")).append(className).toString());
            if (classIndex >= 0) {
                errorMessage = errorMessage.substring(0, classIndex);
            }
            
            String fullErrorMessage = new StringBuffer()
                .append(decodeString("")).append(errorMessage).toString();
            DialogUtils.showError(this, fullErrorMessage);
        }
    }

    /**
     * Disables the chooser, tree and toggle, tells each viewer it is frozen, then unregisters the
     * frame.
     */
    private void freeze() {
        frozen = true;
        viewerChooser.setEnabled(false);
        tree.setEnabled(false);
        freezeToggle.setEnabled(false);
        
        if (viewers != null) {
            for (int i = 0; i < viewers.length; i++) {
                viewers[i].setFrozen();
            }
        }
        
        tree.repaint();
        // close() only unregisters, so the frozen window stays on screen after it leaves both
        // registries.
        close();
    }

    /**
     * Package-level access to the private close().
     */
    static void closeViewer(ValueViewerFrame viewer) {
        viewer.close();
    }

    /**
     * Returns the live Dimension, not a copy; changing it changes the size OwnerSizedPanel
     * reports.
     */
    static Dimension getCardSize(ValueViewerFrame viewer) {
        return viewer.cardSize;
    }

    static boolean isUpdating() {
        return updating;
    }

    static JPanel getCardPanel(ValueViewerFrame viewer) {
        return viewer.cardPanel;
    }

    static CardLayout getCardLayout(ValueViewerFrame viewer) {
        return viewer.cardLayout;
    }

    static BrowserPanel getHost(ValueViewerFrame viewer) {
        return viewer.host;
    }

    static Object getValue(ValueViewerFrame viewer) {
        return viewer.value;
    }

    /**
     * Both override maps are returned live, so callers that write to them change later viewer
     * choices.
     */
    static HashMap getNameOverrides(ValueViewerFrame viewer) {
        return viewer.nameOverrides;
    }

    static HashMap getLabelOverrides() {
        return labelOverrides;
    }

    /**
     * Decodes a string using position-dependent XOR cipher.
     */
    private static String decodeString(String encoded) {
        // Each character is XORed with 114 combined with one of five constants picked by its index
        // mod 5, so the output has the input's length; index 7 gives 7 % 5 = 2 and uses the case 2
        // constant.
        char[] chars = encoded.toCharArray();
        int key;
        for (int i = 0, length = chars.length; i < length; ++i) {
            key = 114;
            switch (i % 5) {
            case 0:
                key ^= 5;
                break;
            case 1:
                key ^= 79;
                break;
            case 2:
                key ^= 53;
                break;
            case 3:
                key ^= 6;
                break;
            default:
                key ^= 23;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
