package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshSourceListener implements ActionListener {

   private final MainFrame panel;

   RefreshSourceListener(MainFrame panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent ev) {
      RefreshSource source = (RefreshSource) ev.getSource();

      panel.updateNode(source.window, true, true);
      source.window.refresh();

      panel.switchProject(source.window, false, true);
   }
}
