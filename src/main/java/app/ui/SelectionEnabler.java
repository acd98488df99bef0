package app.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnabler implements ListSelectionListener {
    private final ProjectChooserDialog panel;

    SelectionEnabler(ProjectChooserDialog panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting())
            return;

        if (ProjectChooserDialog.getItemList(panel).getSelectedIndex() >= 0 && Document2.getOpenList().size() != 0) {
            ProjectChooserDialog.getOpenButton(panel).setEnabled(true);
            ProjectChooserDialog.getSaveButton(panel).setEnabled(true);
        } else {
            ProjectChooserDialog.getOpenButton(panel).setEnabled(false);
            ProjectChooserDialog.getSaveButton(panel).setEnabled(false);
        }
    }
}
