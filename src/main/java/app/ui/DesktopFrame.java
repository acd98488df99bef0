package app.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

/**
 * The internal frame of an InternalFrameBase on the desktop.
 */
class DesktopFrame extends JInternalFrame {
   private final InternalFrameBase owner;

   // set while the frame is an icon only because its state was restored
   private boolean iconFlag;

   DesktopFrame(InternalFrameBase aOwner, String aTitle, boolean aResizable,
      boolean aMaximized, boolean aMaximizable, boolean aIconifiable) {
      super(aTitle, aResizable, true, aMaximizable, aIconifiable);
      owner = aOwner;
      if (aMaximized) {
         owner.maximizedPending = true;
      }
   }

   public void setIcon(boolean aIsIcon) throws PropertyVetoException {
      iconFlag = false;
      super.setIcon(aIsIcon);
   }

   static boolean getIconFlag(DesktopFrame aFrame) {
      return aFrame.iconFlag;
   }

   static void setIconFlag(DesktopFrame aFrame, boolean aFlag) {
      aFrame.iconFlag = aFlag;
   }

   /**
    * Size of the frame when it is neither maximized nor an icon.
    */
   Dimension getAvailableSizeInternal() {
      return getNormalBounds().getSize();
   }

   Point getLocationInternal() {
      return getNormalBounds().getLocation();
   }

   void setSizeInternal(Dimension aSize) {
      setWidthHeightInternal(aSize.width, aSize.height);
   }

   void setWidthHeightInternal(int aW, int aH) {
      if (isMaximum()) {
         Rectangle r = getNormalBounds();
         setNormalBounds(new Rectangle(r.x, r.y, aW, aH));
      }
      else {
         setSize(aW, aH);
      }
   }

   boolean canRestoreInternal() {
      return isMaximum() || isIcon();
   }
}
