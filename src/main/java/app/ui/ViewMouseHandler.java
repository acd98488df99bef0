/*
 * Turns mouse presses on the matrix canvas into line selections on its window. In compact mode the
 * axes are swapped, a press outside the line area clears any selection, and a press inside picks a
 * line from the scroll position and line height. Releasing the button only resets the hover start.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ViewMouseHandler extends MouseAdapter {
    private final MatrixCanvas view;

    ViewMouseHandler(MatrixCanvas view) {
        this.view = view;
    }

    public void mousePressed(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();
        if (MatrixWindow.isCompact(MatrixCanvas.getWindow(view))) {
            // Swapping lets the rest of the method treat x as the line axis in both layouts.
            int tmp = x;
            x = event.getY();
            y = tmp;
        }
        if (x < MatrixCanvas.getLineOffset(view)
                || (!MatrixWindow.isCompact(MatrixCanvas.getWindow(view)) && y > MatrixCanvas.getLineLimit(view))
                || (MatrixWindow.isCompact(MatrixCanvas.getWindow(view)) && y < MatrixCanvas.getLineLimit(view))) {
            // With no selection there is nothing to clear, which also skips a needless repaint.
            if (MatrixWindow.getSelectedStart(MatrixCanvas.getWindow(view)) == -1) {
                return;
            }
            // Clears from the inside out: hover start gets -1 and each setter's return value feeds
            // the next setter.
            MatrixWindow.setSelectedStart(MatrixCanvas.getWindow(view),
                    MatrixWindow.setSelectedEnd(MatrixCanvas.getWindow(view),
                            MatrixWindow.setHoverStart(MatrixCanvas.getWindow(view), -1)));
            view.repaint();
            return;
        }
        // Example: scroll 10, offset 20, line height 15 and x 65 give 10 + 45 / 15 = 13. Here x is
        // at least the offset, so the quotient is never negative.
        int lineIndex = MatrixWindow.getScrollPos(MatrixCanvas.getWindow(view))
                + (x - MatrixCanvas.getLineOffset(view)) / MatrixCanvas.getLineHeight(view);
        // Clamps to the last visible line; with page size 3 the limit is 12, so 13 becomes 12.
        if (lineIndex > MatrixWindow.getScrollPos(MatrixCanvas.getWindow(view))
                + MatrixWindow.getPageSize(MatrixCanvas.getWindow(view)) - 1) {
            lineIndex = MatrixWindow.getScrollPos(MatrixCanvas.getWindow(view))
                    + MatrixWindow.getPageSize(MatrixCanvas.getWindow(view)) - 1;
        }
        // Only a change from the current one-line selection updates the state, fires the selection
        // and repaints.
        if (lineIndex != MatrixWindow.getSelectedStart(MatrixCanvas.getWindow(view))
                || lineIndex != MatrixWindow.getSelectedEnd(MatrixCanvas.getWindow(view))) {
            MatrixWindow.setHoverStart(MatrixCanvas.getWindow(view),
                    MatrixWindow.setSelectedStart(MatrixCanvas.getWindow(view),
                            MatrixWindow.setSelectedEnd(MatrixCanvas.getWindow(view), lineIndex)));
            MatrixWindow.fireSelectionOf(MatrixCanvas.getWindow(view));
            view.repaint();
        }
    }

    public void mouseReleased(MouseEvent event) {
        MatrixWindow.setHoverStart(MatrixCanvas.getWindow(view), -1);
    }
}
