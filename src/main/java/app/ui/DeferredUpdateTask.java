/*
 * When run, brings the status panel forward. It then updates the node of the given Project, or, if
 * there is no Project and retry is set, refreshes the title. The reload flag goes to whichever
 * call runs.
 */
package app.ui;

class DeferredUpdateTask implements Runnable {

   private final Project file;

   private final boolean reload;

   private final boolean retry;

   private final MainFrame panel;

   DeferredUpdateTask(MainFrame panel, Project file, boolean reload, boolean retry) {
      this.panel = panel;
      this.file = file;
      this.reload = reload;
      this.retry = retry;
   }

   public void run() {
      DialogUtils.bringToFrontOf(panel.getStatusPanel(), false);

      if (file != null)
         panel.updateNode(file, reload);
      else if (retry)
         panel.refreshTitle(reload);
   }
}
