package app.ui;

/**
 * Told when a frame is activated or deactivated; repaints the main window so that
 * the window strip marks the active frame.
 */
class Registry {
   private static final Registry instance = new Registry();

   static Registry getInstance() {
      return instance;
   }

   void register(InternalFrameBase aFrame) {
      if (InternalFrameBase.mainFrame != null) {
         InternalFrameBase.mainFrame.repaint();
      }
   }
}
