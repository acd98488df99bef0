package app.browser.panel;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * The column of the value trees of a RowTable.
 */
class TreeValueColumn extends TableColumn {

    TreeValueColumn(JTable table, int index) {
        super(index);
        ObjectCellEditor editor = new ObjectCellEditor();
        setCellRenderer(editor);
        setCellEditor(editor);
        setPreferredWidth(300);
    }
}
