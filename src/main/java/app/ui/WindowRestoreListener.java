/*
 * Restores the window held by the clicked RecentItem. An InternalFrameBase restores itself. Any
 * other value is cast to JFrame, set to the NORMAL state so it is no longer iconified, and brought
 * to the front.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class WindowRestoreListener implements ActionListener {

    private final MainFrame panel;

    WindowRestoreListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        Object item = ((RecentItem) ev.getSource()).getValue();

        if (item instanceof InternalFrameBase)
            ((InternalFrameBase) item).restore();
        else {
            ((JFrame) item).setState(JFrame.NORMAL);
            ((JFrame) item).toFront();
        }
    }
}
