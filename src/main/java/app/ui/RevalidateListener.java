package app.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RevalidateListener implements ActionListener {

    private final MainFrame panel;

    RevalidateListener(MainFrame panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        // briefly change the width and restore it to force a fresh layout
        Dimension size = panel.getSize();

        size.width += 1;
        panel.setSize(size);

        panel.validate();

        size.width -= 1;
        panel.setSize(size);

        panel.validate();
    }
}
