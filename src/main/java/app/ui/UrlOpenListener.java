/*
 * Passes the clicked button's visible text to UpdateChecker.parseState. The event source must be
 * an AbstractButton.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class UrlOpenListener implements ActionListener {

    private final MainFrame panel;

    UrlOpenListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        AbstractButton item = (AbstractButton) ev.getSource();

        UpdateChecker.parseState(item.getText());
    }
}
