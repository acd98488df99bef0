/*
 * For the Project held by the clicked RecentItem, updates its tree node, refreshes it and then
 * switches the panel to it, in that order.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshSourceListener implements ActionListener {

   private final MainFrame panel;

   RefreshSourceListener(MainFrame panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent ev) {
      Project window = (Project) ((RecentItem) ev.getSource()).getValue();

      panel.updateNode(window, true, true);
      window.refresh();

      panel.switchProject(window, false, true);
   }
}
