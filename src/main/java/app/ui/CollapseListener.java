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
        if (!FileTreeModel.isUpdating(parentModel)) return;
        if (FileTreeModel.canCollapse(parentModel)) {
        	FileTreeModel.setUpdating(parentModel, false);
            parentModel.revalidate();
            parentModel.repaint();
            FileTreeModel.setPendingCollapse(parentModel, false);
        }
    }
}
