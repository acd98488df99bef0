package app.browser.panel;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * The column of the named trees of an InputValidator: drawn and edited by the table's tree editor.
 */
class NameColumn extends TableColumn {

    NameColumn(JTable table, int index) {
        super(index);
        setCellRenderer(table.getDefaultRenderer(table.getModel().getColumnClass(index)));
        setCellEditor(table.getDefaultEditor(table.getModel().getColumnClass(index)));
    }
}
