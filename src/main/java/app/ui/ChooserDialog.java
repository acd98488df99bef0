package app.ui;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Dialog that hosts a FileChooser and rescans its current directory
 * whenever it is shown again.
 */
class ChooserDialog extends AppDialog {
    private final FileChooser chooser;
    /** Set until the dialog has been shown once. */
    private boolean firstShow;

    public ChooserDialog(FileChooser chooser, Frame owner, String title,
            boolean modal) {
        super(owner, title, modal);
        this.chooser = chooser;
        firstShow = true;
    }

    public ChooserDialog(FileChooser chooser, Dialog owner, String title,
            boolean modal) {
        super(owner, title, modal);
        this.chooser = chooser;
        firstShow = true;
    }

    public void setVisible(boolean shown) {
        if (shown && !firstShow) {
            chooser.rescanCurrentDirectory();
        }
        if (shown) {
            if (!isVisible()) {
                pack();
            }
            setLocationRelativeTo((FileChooser.isParentless(chooser)) ? null
                    : getOwner());
        }
        firstShow = false;
        super.setVisible(shown);
    }

    /**
     * Packs only when the chooser allows it; otherwise the chooser resizes
     * its accessory itself.
     */
    public void pack() {
        if (!FileChooser.isResizingAccessory(chooser)) {
            FileChooser.runResizeAccessory(chooser);
        } else {
            super.pack();
        }
    }
}
