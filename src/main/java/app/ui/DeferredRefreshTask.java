package app.ui;

class DeferredRefreshTask implements Runnable {

   private final MainFrame panel;

   DeferredRefreshTask(MainFrame panel) {
      this.panel = panel;
   }

   public void run() {
      MainFrame.register(panel.getLogTarget());
      panel.refreshTitle(true);
   }
}
