package app.ui;

import java.util.List;

/**
 * Gives the entries selected in a list or table, for dragging them out.
 */
interface TableListener {
    List getSelectedEntries();
}
