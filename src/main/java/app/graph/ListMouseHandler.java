/*
 * Mouse handling for the editor's left list. A double-click sends the clicked entry's member to
 * GraphEditor.handleCommand. A popup gesture passes its point to GraphEditor.setSplitSizes.
 */
package app.graph;

import app.ui.PopupMouseAdapter;

import java.awt.Component;
import java.awt.event.MouseEvent;

class ListMouseHandler extends PopupMouseAdapter {
    private final GraphEditor graph;

    ListMouseHandler(GraphEditor graph) {
        this.graph = graph;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            int index = GraphEditor.getLeftList(graph).locationToIndex(e.getPoint());
            // locationToIndex gives -1 for an empty list, and that click is ignored.
            if (index < 0) return;
            Object o = GraphEditor.getLeftList(graph).getModel().getElementAt(index);
            ClassMember command;
            if (o instanceof ClassMember) {
                command = (ClassMember) o;
            } else {
                // Nested entries with a level above 0 do nothing on double-click, so only
                // top-level entries run commands.
                if (((MemberEntry) o).level > 0) return;
                command = ((MemberEntry) o).attribute;
            }
            // Fixed members, such as ClassMember's built-in attribute constants, are never sent as
            // commands.
            if (ClassMember.isFixed(command)) return;
            GraphEditor.handleCommand(graph, command);
        }
    }

    public void onPopup(Component c, int x, int y) {
        GraphEditor.setSplitSizes(graph, x, y);
    }
}
