package app.ui;

import java.io.File;
import java.util.List;

/** Opens the files dropped on the main window: projects as projects, the others as text. */
class DropRunnable implements Runnable {

    private final MainFrame panel;

    private final List files;

    DropRunnable(MainFrame panel, List files) {
        this.panel = panel;
        this.files = files;
    }

    public void run() {
        for (int i = 0; i < files.size(); i++) {
            File file = (File) files.get(i);
            if (Project.hasExtension(file))
                panel.openFile(file, panel, true, true, true, true);
            else
                panel.openAtIndex(file.getAbsolutePath(), 0);
        }
    }
}
