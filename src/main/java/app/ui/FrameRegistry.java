package app.ui;

import java.util.ArrayList;

/**
 * The internal frames that stand on the desktop.
 */
class FrameRegistry {
   private static ArrayList frames = new ArrayList();

   static void addFrame(DesktopFrame aFrame) {
      frames.add(aFrame);
   }

   static void removeFrame(DesktopFrame aFrame) {
      frames.remove(aFrame);
   }
}
