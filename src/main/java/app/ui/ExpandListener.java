package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpandListener implements ActionListener
{
    private final ButtonStrip parentModel;

    ExpandListener(ButtonStrip parentModel) {
        this.parentModel = parentModel;
    }

    public void actionPerformed(ActionEvent evt) {
        if (ButtonStrip.isPinnedFlag(parentModel)) return;
        if (ButtonStrip.isShowPending(parentModel)) {
        	ButtonStrip.setPinnedFlag(parentModel, true);
            parentModel.revalidate();
            parentModel.repaint();
            ButtonStrip.setShowPending(parentModel, false);
        }
    }
}
