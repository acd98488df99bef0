/*
 * Accepts a drop at any point. On a drop, it queues a DropRunnable with the panel and the dropped
 * list through invokeLater, so the files are handled on the Swing event thread after this callback
 * returns.
 */
package app.ui;

import java.awt.Point;
import java.util.List;

import javax.swing.SwingUtilities;

class DropTargetHandler implements DropListener {

   private final MainFrame panel;

   /**
    * @param panel
    *           the user interface
    */
   DropTargetHandler(MainFrame panel) {
      this.panel = panel;
   }

   public boolean canDrop(Point location) {
      return true;
   }

   public void onFilesDropped(List files, Point position) {
      SwingUtilities.invokeLater(new DropRunnable(panel, files));
   }
}
