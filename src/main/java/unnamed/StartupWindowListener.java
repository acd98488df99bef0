/*
 * On first open, stores and schedules a timer with delay value 3000 that dismisses the window,
 * then removes itself.
 */
package unnamed;

import app.ui.UpdateTimer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StartupWindowListener extends WindowAdapter {

  public void windowOpened(WindowEvent e) {
    Grasp.setListener(new UpdateTimer(3000, new DismissWindowListener(this)));
    Grasp.getListener().schedule();
    Grasp.getMainWindow().removeWindowListener(this);
  }
}
