/*
 * Starts a background version fetch each time UpdateTimer fires.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateTimerListener implements ActionListener
{
    public void actionPerformed(ActionEvent e) {
        UpdateChecker.startFetchStatic();
    }
}
