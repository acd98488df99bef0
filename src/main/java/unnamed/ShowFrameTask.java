package unnamed;

import java.awt.Toolkit;

/**
 * Shows Grasp's window.
 */
class ShowFrameTask implements Runnable {
    public void run() {
        Grasp.getMainWindow().setVisible(true);

        // Flush pending rendering.
        Toolkit.getDefaultToolkit().sync();
    }
}
