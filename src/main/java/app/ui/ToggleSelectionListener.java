/*
 * Switches the look and feel using the clicked button's name and text. If the panel's selected
 * model already equals the group's selection, it does nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class ToggleSelectionListener implements ActionListener {

    private final MainFrame panel;

    ToggleSelectionListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        AbstractButton button = (AbstractButton) ev.getSource();

        if (panel.getSelectedModel() == panel.getButtonGroup().getSelection())
            return;

        // The wait cursor covers only the switch, and the early return never pushes it.
        MainFrame.pushWaitCursor();

        panel.selectLookAndFeel(button.getName(), button.getText());

        MainFrame.popWaitCursor();

    }
}
