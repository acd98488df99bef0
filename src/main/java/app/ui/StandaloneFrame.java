package app.ui;

import javax.swing.JFrame;

/**
 * The external frame of an InternalFrameBase.
 */
class StandaloneFrame extends JFrame {
   StandaloneFrame() {
      addWindowListener(InternalFrameBase.sharedWindowListener);
   }
}
