/*
 * Collapses a ButtonStrip when an action fires. It acts only if the strip is pinned and a hide is
 * pending: it clears the pinned flag, lays out and repaints the strip, then clears the pending
 * hide.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CollapseListener implements ActionListener
{
    private final ButtonStrip parentModel;

    CollapseListener(ButtonStrip parentModel) {
        this.parentModel = parentModel;
    }

    public void actionPerformed(ActionEvent event) {
        if (!ButtonStrip.isPinnedFlag(parentModel)) return;
        if (ButtonStrip.isHidePending(parentModel)) {
        	ButtonStrip.setPinnedFlag(parentModel, false);
            parentModel.revalidate();
            parentModel.repaint();
            ButtonStrip.setHidePending(parentModel, false);
        }
    }
}
