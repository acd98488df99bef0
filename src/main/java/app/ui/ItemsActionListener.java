/*
 * Passes the action command and the Project array pending on the panel's context menu to openWith.
 * If getContextMenu returns null, the event is ignored.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemsActionListener implements ActionListener {

    private final MainFrame panel;

    ItemsActionListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        final String cmd = ev.getActionCommand();

        TreeHandler menu = panel.getContextMenu(ev);

        if (menu == null)
            return;

        // The cast is unchecked, so any pendingSource that is not a Project array throws
        // ClassCastException here.
        Project[] items = (Project[]) menu.pendingSource;

        this.panel.openWith(cmd, items, null);

    }
}
