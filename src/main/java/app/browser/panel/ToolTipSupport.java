/*
 * Mouse-motion helper: registers the component with the shared ToolTipManager, then on every mouse
 * move sets its tool tip from the source. The point-based text wins; the cell text is used only
 * when that is null.
 */
package app.browser.panel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

/**
 * Shows the tool tip that a ToolTipSource gives for the point under the mouse.
 */
class ToolTipSupport extends MouseMotionAdapter {
    private final JComponent component;
    private final ToolTipSource source;

    ToolTipSupport(JComponent component, ToolTipSource source) {
        this.component = component;
        this.source = source;
        ToolTipManager.sharedInstance().registerComponent(component);
        component.addMouseMotionListener(this);
    }

    public void mouseMoved(MouseEvent e) {
        String text = source.getToolTipForPoint(e.getPoint());
        component.setToolTipText(text != null ? text : source.getToolTipForCell(e.getPoint()));
    }
}
