/*
 * A JDialog subclass whose constructors pass straight to JDialog, plus a factory that picks a
 * Frame or Dialog owner from a component's window ancestor. setLocationRelativeTo centers the
 * dialog over a component and keeps it on the screen; with no enclosing Window or Applet it
 * centers on the screen instead. Showing a non-modal dialog passes its bounds to
 * MainFrame.hasModalDialog. pack runs a second time when setPackTwice(true) has been called.
 */
package app.ui;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class AppDialog extends JDialog {
    private boolean packTwice;

    public AppDialog(Dialog parent) {
        super(parent);
    }

    public AppDialog(Frame parent) {
        super(parent);
    }

    public AppDialog(Dialog parent, boolean modal) {
        super(parent, modal);
    }

    public AppDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public AppDialog(Dialog parent, String title) {
        super(parent, title);
    }

    public AppDialog(Frame parent, String title) {
        super(parent, title);
    }

    public AppDialog(Dialog parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    public AppDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    /**
     * A null ancestor goes to the Frame constructor as an ownerless dialog. A Window that is
     * neither a Frame nor a Dialog also gets no owner.
     */
    public static AppDialog createFor(Component c, boolean modal) {
        Window w = SwingUtilities.getWindowAncestor(c);
        if (w == null || w instanceof Frame)
            return new AppDialog((Frame)w, modal);
        if (w instanceof Dialog)
            return new AppDialog((Dialog)w, modal);
        return new AppDialog((Frame)null, modal);
    }

    public void setLocationRelativeTo(Component c) {

        // find the enclosing window or applet

        Component c1 = c;
        // A break leaves c1 on the first Window or Applet, starting from c itself; if the parent
        // chain runs out, c1 ends as null.
        findContainer: {
        if (c1 != null) {
            if (c1 instanceof Window || c1 instanceof Applet) {
                break findContainer;
            }
            c1 = c1.getParent();
            while (c1 != null) {
                if (c1 instanceof Window ||
                    c1 instanceof Applet) {
                    break findContainer;
                }
                c1 = c1.getParent();
            }
        }
        }

        if (c1 == null) {
            // no window found, center on screen

            Dimension windowSize = getSize();
            Dimension screenSize = getToolkit().getScreenSize();

            int x = (screenSize.width - windowSize.width) / 2;
            int y = (screenSize.height - windowSize.height) / 2;

            setLocation(x, y);
        } else {
            Dimension size = c.getSize();
            Point pos;
            if (c1 instanceof Applet) {
                pos = c.getLocationOnScreen();
            } else {
                // Each getLocation is relative to the parent, so the locations from c up to and
                // including c1 are summed; c1's own location puts the sum in screen coordinates.
                pos = new Point(0, 0);
                Component w = c;
                do {
                    Point loc = w.getLocation();
                    pos.x += loc.x;
                    pos.y += loc.y;
                    if (w == c1)
                        break;
                    w = w.getParent();
                } while (w != null);
            }

            Rectangle rect = getBounds();
            // The >> 1 halves the size difference, e.g. a 400-wide component at x 100 with a
            // 200-wide dialog gives x = 100 + 100 = 200.
            int x = pos.x + ((size.width - rect.width) >> 1);
            int y = pos.y + ((size.height - rect.height) >> 1);

            Dimension screenSize = getToolkit().getScreenSize();

            // When the bottom would go off screen, the dialog is pinned to the screen bottom and
            // moved beside the component. It goes to the right if the component starts in the left
            // half of the screen, otherwise to the left.
            if (y + rect.height > screenSize.height) {
                y = screenSize.height - rect.height;
                if (pos.x < screenSize.width >> 1)
                    x = pos.x + size.width;
                else
                    x = pos.x - rect.width;
            }

            if (x + rect.width > screenSize.width)
                x = screenSize.width - rect.width;

            // The left and top clamps come last, so a dialog larger than the screen keeps its
            // top-left corner visible.
            if (x < 0)
                x = 0;
            if (y < 0)
                y = 0;

            setLocation(x, y);
        }
    }

	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b && !isModal())
			MainFrame.hasModalDialog(getBounds());
	}

    public void setPackTwice(boolean b) {
        packTwice = b;
    }

    /**
     * The second pass only runs when packTwice is set.
     */
    public void pack() {
        super.pack();
        if (packTwice)
            super.pack();
    }
}

/* vim:set ts=4: */
