package app.ui;

import javax.swing.JDesktopPane;

/**
 * The desktop of the main window that holds the internal frames.
 */
public class DesktopPane extends JDesktopPane {
}
