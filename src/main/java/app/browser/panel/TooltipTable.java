/*
 * Table that takes tooltips from its cell values: when the value under the mouse implements
 * ToolTipSource, both tooltip queries are passed on to it. It also keeps a column number for other
 * classes to read through getColumn, and follows each edit start with a queued EditorFocusTask.
 */
package app.browser.panel;

import java.awt.Point;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class TooltipTable extends JTable implements ToolTipSource {
    private int column;
    
    /**
     * One TableMouseHandler is registered for both motion and button events; the ToolTipSupport is
     * built with this table as both component and tooltip source and is not kept in a field.
     */
    public TooltipTable(int column) {
        this.column = column;
        TableMouseHandler mouseListener = new TableMouseHandler(this, null);
        addMouseMotionListener(mouseListener);
        addMouseListener(mouseListener);
        
        new ToolTipSupport(this, this);
    }
    
    /**
     * rowAtPoint and columnAtPoint return -1 outside the cells, so points past the last row or
     * column give null, as do cell values that are not ToolTipSource.
     */
    public String getToolTipForPoint(Point point) {
        int row = rowAtPoint(point);
        int col = columnAtPoint(point);
        
        if (row >= 0 && col >= 0) {
            Object value = getModel().getValueAt(row, col);
            if (!(value instanceof ToolTipSource)) {
                return null;
            }
            return ((ToolTipSource) value).getToolTipForPoint(point);
        } else {
            return null;
        }
    }
    
    public String getToolTipForCell(Point point) {
        int row = rowAtPoint(point);
        int column = columnAtPoint(point);
        
        if (row >= 0 && column >= 0) {
            Object obj = getModel().getValueAt(row, column);
            if (!(obj instanceof ToolTipSource)) {
                return null;
            }
            return ((ToolTipSource) obj).getToolTipForCell(point);
        } else {
            return null;
        }
    }
    
    /**
     * The EditorFocusTask is queued with invokeLater only when editing really started and an
     * editor component exists, so it runs after the current event has finished.
     */
    public boolean editCellAt(int rowIndex, int columnIndex, EventObject anEvent) {
        boolean isEditing = super.editCellAt(rowIndex, columnIndex, anEvent);
        if (isEditing && editorComp != null) {
            SwingUtilities.invokeLater(new EditorFocusTask(editorComp));
        }
        return isEditing;
    }

    static int getColumn(TooltipTable table) {
        return table.column;
    }
}
