package app.ui;

import java.awt.Component;
import java.util.ArrayList;

/**
 * The internal frames on the desktop and the panels that stand in the main window.
 */
class FrameRegistry {
   private static ArrayList frames = new ArrayList();

   static void addFrame(DesktopFrame aFrame) {
      frames.add(aFrame);
   }

   static void removeFrame(DesktopFrame aFrame) {
      frames.remove(aFrame);
   }

   static void register(Component aPanel) {
      frames.add(aPanel);
   }

   static boolean isActive() {
      return !frames.isEmpty();
   }
}
