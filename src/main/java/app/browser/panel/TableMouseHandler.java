package app.browser.panel;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;

/**
 * Starts editing the cell under a pressed mouse, so that the tree in the cell gets the click.
 */
class TableMouseHandler extends MouseInputAdapter {
    private final JTable table;

    TableMouseHandler(JTable table, Object unused) {
        this.table = table;
    }

    public void mousePressed(MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        int column = table.columnAtPoint(e.getPoint());
        if (row >= 0 && column >= 0 && table.getEditingRow() != row && table.isCellEditable(row, column)) {
            table.editCellAt(row, column, e);
        }
    }
}
