/*
 * Callback contract for a file-selection view: update or remove list entries, toggle editing, show
 * a popup, and set labelled choices, their enabled state and index.
 */
package app.graph;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

public interface FileSelectionListener {
    void updateItems(List entries);

    void removeItems(List entries);

    void setEditable(boolean editable);

    void showPopup(Collection entries, Component component);

    void setChoices(String label, List choices);

    void setChoicesEnabled(String label, List choices, boolean enabled);

    void setIndex(String label, int index);
}
