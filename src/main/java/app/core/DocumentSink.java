/*
 * Defines the interface between the core and its host UI. It holds int constants for modes,
 * states, layout and sort order, and callbacks for several jobs: showing values, children and
 * status text, handling JTree selection, lookup and clearing, and creating tree cell editors. It
 * also resolves viewers, text and values for debuggee objects and registers ContextListeners. Each
 * implementer decides how these calls appear on screen.
 */
package app.core;

import app.ui.TreeHandler;

import external.Viewer;
import external.viewer.Value;

import java.awt.Component;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

public interface DocumentSink 
{

    /**
     * The mode codes are 0 to 2.
     */
    public static final int MODE_NORMAL  = 0;
    public static final int MODE_STEP  = 1;
    public static final int MODE_EXPAND  = 2;
    /**
     * The state codes are the distinct ints 0 to 6, so callers compare them with ==.
     */
    public static final int STATE_IDLE    = 0;
    public static final int STATE_BUSY    = 1;
    public static final int STATE_DONE    = 2;
    public static final int STATE_ERROR   = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_PENDING2= 5;
    public static final int STATE_CLOSED  = 6;
    /**
     * LAYOUT_SPLIT is the only layout code here.
     */
    public static final int LAYOUT_SPLIT  = 2;
    public static final int ORDER_ASC     = 0;
    public static final int ORDER_DESC    = 1;

 
    void getEditor();

    void isActive();

    void showValue(String string, Object object, Component component, int i, int j, int k);

    void showChildren(String string, Callback Callback, Object object, List list);

    void lookupObject(String string);

    void showStatus(String string, int i, boolean flag);

    int getGridRowCount();

    void getVisibleRowCount();

    void selectPath(JTree jTree, TreePath treePath);

    Object findNode(JTree jTree, String string, boolean flag);

    void clearTree(JTree jTree);

    boolean getListCount();

    /**
     * Returns the TreeCellEditor for the given tree; ArrayRangeEditor in this package implements
     * that interface.
     */
    TreeCellEditor createEditor(JTree jTree);

    String applyValue(Object object);

    TreeHandler getItem(Object object, boolean flag1, boolean flag2, boolean flag3);

    void getRenderer();

    void select(Object object);

    int getTreeMouseListener();

    boolean getEditTreeMouseListener();

    Viewer[] getViewers(Object object);

    String getText(Object object);

    Value getValue(Object object);

    boolean getTableMouseListener();

    void getZoomValue();

    Object getListPanel();

    void setExpanded(boolean flag, int i);

    void getRowName(int i);

    boolean showSettings();

    /**
     * Each registered listener has onContext called with a DebugContext.
     */
    void addListener(ContextListener contextListener);

    boolean handleError(Throwable throwable);

    boolean getUserTags();

    void getNameAt(int i);

}
