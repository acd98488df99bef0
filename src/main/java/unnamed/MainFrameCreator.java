package unnamed;

import app.ui.MainFrame;

/**
 * Creates the main frame and hands it to Grasp.
 */
class MainFrameCreator implements Runnable {
    public void run() {
        Grasp.setStore(new MainFrame(Grasp.getEngine(), (Grasp.getFlags() & 2) != 0, Grasp.getMajorVersion(), Grasp.getMinorVersion(),
                Grasp.getPatchVersion(), Grasp.getVersionTag(), Grasp.getCommandLine(), Grasp.getSplashFrame()));
    }
}
