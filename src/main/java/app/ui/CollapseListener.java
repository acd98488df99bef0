package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CollapseListener implements ActionListener
{
    private final FileTreeModel parentModel;

    CollapseListener(FileTreeModel parentModel) {
        this.parentModel = parentModel;
    }

    public void actionPerformed(ActionEvent event) {
        if (!FileTreeModel.isPinnedFlag(parentModel)) return;
        if (FileTreeModel.isHidePending(parentModel)) {
        	FileTreeModel.setPinnedFlag(parentModel, false);
            parentModel.revalidate();
            parentModel.repaint();
            FileTreeModel.setHidePending(parentModel, false);
        }
    }
}
