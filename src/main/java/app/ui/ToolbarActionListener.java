/*
 * Maps toolbar action commands to operations on a PagesPanel: unloading it, setting its model
 * state to false or true, resetting it, or stopping a running process when the panel is active.
 * Each command is matched against a string produced by decodeString, and a command that matches
 * none does nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener implements ActionListener {

    private final PagesPanel parent;

    ToolbarActionListener(PagesPanel parent) {
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        // The action command must be non-null, since equals is called on it.
        String command = e.getActionCommand();
        if (command.equals(decodeString("")))
            parent.unload();
        else if (command.equals(decodeString("")))
            PagesPanel.getModelOf(parent).setState(false);
        else if (command.equals(decodeString("")))
            PagesPanel.getModelOf(parent).setState(true);
        else if (command.equals(decodeString("")))
            parent.reset();
        else if (command.equals(decodeString("")))
            if (PagesPanel.isActive(parent))
                ProcessLauncher.stopIfRunning();
    }

    /**
     * Same XOR scheme as the other decodeString methods, with its own five-value key cycling by
     * character index modulo 5.
     */
    private static String decodeString(String name) {
        char[] arr = name.toCharArray();
        int k;
        int n = arr.length;
        for (int i = 0; i < n; i++) {
            switch (i % 5) {
                case 0:
                    k = 0166;
                    break;
                case 1:
                    k = 042;
                    break;
                case 2:
                    k = 067;
                    break;
                case 3:
                    k = 075;
                    break;
                case 4:
                    k = 0146;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            arr[i] = (char) (arr[i] ^ k);
        }

        return new String(arr);
    }

}
