/*
 * When run, registers the panel's engine with the panel, then refreshes the title, passing true.
 */
package app.ui;

class DeferredRefreshTask implements Runnable {

   private final MainFrame panel;

   DeferredRefreshTask(MainFrame panel) {
      this.panel = panel;
   }

   public void run() {
      panel.register(panel.getEngine());
      panel.refreshTitle(true);
   }
}
