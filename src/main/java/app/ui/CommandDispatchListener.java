/*
 * Forwards each action's command string unchanged to the static MainFrame.handleCommand and keeps
 * no state of its own.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandDispatchListener implements ActionListener {

    public void actionPerformed(ActionEvent ev) {
        final String cmd = ev.getActionCommand();

        MainFrame.handleCommand(cmd);
    }
}
