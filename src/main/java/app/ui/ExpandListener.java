package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpandListener implements ActionListener
{
    private final FileTreeModel parentModel;

    ExpandListener(FileTreeModel parentModel) {
        this.parentModel = parentModel;
    }

    public void actionPerformed(ActionEvent evt) {
        if (FileTreeModel.isPinnedFlag(parentModel)) return;
        if (FileTreeModel.isShowPending(parentModel)) {
        	FileTreeModel.setPinnedFlag(parentModel, true);
            parentModel.revalidate();
            parentModel.repaint();
            FileTreeModel.setShowPending(parentModel, false);
        }
    }
}
