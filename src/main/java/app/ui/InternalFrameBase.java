/*
 * Wraps one window that lives either as a DesktopFrame inside a shared JDesktopPane or as a
 * standalone JFrame, and routes every show, size, state and title call to whichever of the two
 * currently exists. The constructor picks the mode from the static useInternal switch and the
 * flags, registers the instance in the static instances list, and attaches the matching listener.
 * convertToInternal and convertToExternal move the content pane, menu bar, bounds, title and icon
 * state from one frame to a new frame, then dispose the old one. Static helpers then walk
 * instances to cascade windows, pick the topmost one to activate, or list titles.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.beans.PropertyVetoException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameListener;

/**
 * Allows setting a JInternalFrame within a JDesktopPane, or an independent,
 * external JFrame.
 *
 * For internal frames, this class acts as a proxy for calls to the JInternalFrame
 * class.
 *
 * If an external frame is used or is changed to, the methods in this class are
 * set to handle JFrame behavior, which is different in some cases (e.g. state).
 */
public abstract class InternalFrameBase implements Leveled {
   /**
    * At most one of externalFrame and internalFrame is non-null: the constructor sets one, each
    * convert method builds the other and nulls the old one, and dispose2 nulls whichever is set.
    */
   protected JFrame externalFrame;
   protected DesktopFrame internalFrame;
   /**
    * mainFrame while in internal mode, the own JFrame while external; each convert method switches
    * it.
    */
   protected JFrame activeFrame;
   private ImageIcon icon;

   /**
    * True only while the internal frame is being closed and disposed, so cascadeAll and
    * activateTopmost skip this instance during teardown.
    */
   protected boolean closing = false;

   protected JMenuItem menuItem = new ActionMenuItem(unscramble(""), null);
   protected static JDesktopPane desktop;
   protected static JFrame mainFrame;
   protected static boolean useInternal = true;

   /**
    * Every constructed instance is added here and removed only by dispose2; static methods iterate
    * it, and cascadeAll re-sorts it in place with layerOrder.
    */
   protected static ArrayList instances = new ArrayList();

   protected static boolean defaultMaximized = false;
   /**
    * Set when a maximize was requested before the internal frame sat in a desktop pane; setVisible
    * and convertToInternal apply it once the frame is added.
    */
   protected boolean maximizedPending;
   public static WindowListener sharedWindowListener = new WindowCloseListener();

   /**
    * A flags bit for the constructor; when set, the window is always created as an external frame,
    * even in internal mode.
    */
   public static final int ICONIFY_FLAG = 1;

   private ActionListener actionListener;

   // offsets for the next cascaded frame
   private static int cascadeX = 0, cascadeY = 0;

   public static Comparator layerOrder = new WindowOrderComparator();

   public static void setDefaultMaximized(boolean aValue) {
      defaultMaximized = aValue;
   }

   public static void initDesktop(JDesktopPane aDesktop, JFrame aMainFrame) {
      desktop = aDesktop;
      mainFrame = aMainFrame;
   }

   /**
    * Exactly one frame is built here, so all later calls must branch on which one is non-null;
    * frames default to DO_NOTHING_ON_CLOSE, so closing is left to the attached listeners.
    */
   public InternalFrameBase(int flags, ImageIcon aIcon) {
      icon = aIcon;
      // Any caller that passes ICONIFY_FLAG takes the else branch below, whatever useInternal
      // says.
      boolean isSubframe = (flags & ICONIFY_FLAG) != 0;
      if(useInternal && !isSubframe) {
         internalFrame = new DesktopFrame(this, "", true, defaultMaximized, true, true);
         internalFrame.setFrameIcon(aIcon);
         internalFrame.setVisible(false);
         internalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
         activeFrame = mainFrame;
      }
      else {
         externalFrame = new StandaloneFrame();
         externalFrame.setIconImage(aIcon == null ? null : aIcon.getImage());
         externalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
         activeFrame = externalFrame;
      }
      if(externalFrame != null) {
         menuItem.setText(unscramble(""));
         // An external frame built while internal mode is off gets a disabled menu item;
         // convertToInternal enables it again.
         if(!useInternal) {
            menuItem.setEnabled(false);
         }
      }

      ((JComponent)getContentPane()).setOpaque(true);
      instances.add(this);
      if(internalFrame != null) {
         internalFrame.addInternalFrameListener(internalListener);
      }
      else {
         externalFrame.addWindowListener(windowListener);
      }

      actionListener = new CommandListener(this);
      menuItem.addActionListener(actionListener);
      if(internalFrame != null) {
         // Only internal frames are put in FrameRegistry; convertToExternal and dispose2 take them
         // out again.
         FrameRegistry.addFrame(internalFrame);
      }
   }

   protected Container getFrame() {
     if (externalFrame != null) {
        return externalFrame;
     }
     return internalFrame;
   }

   public void requestFocus2() {
      getFrame().requestFocus();
   }

   protected Container getContentPane() {
      if (externalFrame != null) {
         return externalFrame.getContentPane();
      }
      return internalFrame.getContentPane();
   }

   public Container getContainer() {
      return getContentPane();
   }

   protected void setMenuBar(JMenuBar aMenuBar) {
      if (externalFrame != null) {
         externalFrame.setJMenuBar(aMenuBar);
      }
      else {
         internalFrame.setJMenuBar(aMenuBar);
      }
   }

   /**
    * Internal frames measure against the desktop pane. With aIsDefault, the result is capped at
    * the screen size per axis: a 1600x1000 desktop on a 1280x1024 screen gives 1280x1000. External
    * frames always use the screen size.
    */
   protected Dimension getAvailableSize(boolean aIsDefault) {
      if (internalFrame != null) {
         Dimension d = desktop.getSize();
         if (!aIsDefault) {
            return d;
         }

         // Don't allow to size to full width of screen space.
         Dimension extD = Toolkit.getDefaultToolkit().getScreenSize();
         if (extD.width < d.width) {
            d.width = extD.width;
         }
         if (extD.height < d.height) {
            d.height = extD.height;
         }
         return d;
      }
      else {
         return Toolkit.getDefaultToolkit().getScreenSize();
      }
   }

   /**
    * Move frame if off the screen.
    */
   public boolean keepOnScreen() {
      Point location = getFrame().getLocation();
      Dimension available = getAvailableSize(false);
      Dimension size = getFrame().getSize();
      // The size read above is not re-read after pack2, so the checks below still use the pre-pack
      // values.
      if (size.width <= 0 || size.height <= 0) {
         pack2();
      }
      // The frame is shrunk to fit before the position test, so the later edge tests use the
      // clamped size.
      if (size.width > available.width || size.height > available.height) {
         getFrame().setSize(
            Math.min(size.width, available.width),
            Math.min(size.height, available.height));
         size = getFrame().getSize();
      }
      boolean ret = false;
      int MIN = 10;
      // The frame counts as lost when less than MIN (10) pixels could still be seen. On an 800x600
      // area, a frame at y 595 (above 590) is recascaded, and a 300-wide frame at x -295 (right
      // edge at 5) is recascaded too. A frame with negative y is only pulled up to y 0.
      if (location.y > available.height - MIN ||
          location.x + size.width < MIN ||
          location.x > available.width - MIN) {
         cascade();
         ret = true;
      }
      else if (location.y < 0) {
         getFrame().setLocation(location.x, 0);
         ret = true;
      }
      return ret;
   }

   /**
    * Places the frame at the shared cascade offsets, wrapped into the free space, then advances
    * the offsets for the next frame.
    */
   protected void cascade() {
      Dimension osize = getAvailableSize(false);
      Dimension odim = getFrame().getSize();
      // The limits are the room left once the frame fits. They are forced to at least 1 so the
      // modulo below never divides by zero when the frame is as large as or larger than the area.
      int xlim = osize.width - odim.width;
      if (xlim <= 0) {
         xlim = 1;
      }
      int ylim = osize.height - odim.height;
      if (ylim <= 0) {
         ylim = 1;
      }
      // On an 800-wide area with a 500-wide frame, xlim is 300, so a cascadeX of 320 places the
      // frame at x 20.
      getFrame().setLocation(cascadeX % xlim, cascadeY % ylim);

      // The step follows the content font: a 12-point font moves each later frame 24 pixels right
      // and down.
      int stepSize = getContentPane().getFont().getSize() * 2;
      cascadeX += stepSize;
      cascadeY += stepSize;
      // Only reached if the offsets wrap past Integer.MAX_VALUE; they are then restarted at 0.
      if (cascadeX < 0) {
         cascadeX = 0;
      }
      if (cascadeY < 0) {
         cascadeY = 0;
      }
   }

   /**
    * Restarts the offsets so the cascade begins at the top-left corner, then places frames in
    * layerOrder order.
    */
   public static void cascadeAll(boolean aResize) {
      cascadeX = 0;
      cascadeY = 0;

      Collections.sort(instances, layerOrder);
      for (int i = 0; i < instances.size(); i++) {
         InternalFrameBase frm = (InternalFrameBase)instances.get(i);
         // External, closing and iconified frames are left alone. A maximized frame is first
         // un-maximized, and it is skipped only if that change is vetoed.
         if (frm.internalFrame == null || frm.closing ||
            frm.internalFrame.isIcon() ||
            (frm.internalFrame.isMaximum() && !frm.setMaximizedInternal(false))) {
            continue;
         }
         if (aResize) {
            frm.resizeToDefault();
         }
         frm.cascade();
      }
   }

   /**
    * Sizes the frame to three quarters of the capped available area, but never below its minimum
    * size. For example, 1280x1000 gives 960x750.
    */
   protected void resizeToDefault() {
      Dimension d = getAvailableSize(true);
      int useX = 3 * d.width / 4;
      int useY = 3 * d.height / 4;
      Dimension min = getFrame().getMinimumSize();
      if (useX < min.width) {
         useX = min.width;
      }
      if (useY < min.height) {
         useY = min.height;
      }
      getFrame().setSize(useX, useY);
   }

   /**
    * A frame not yet in a desktop pane cannot be iconified, so the request is stored in
    * pendingIcon and replayed by setVisible(true). A vetoed change is ignored.
    */
   protected void applyIconState(boolean aIsIcon) {
      if (internalFrame.getDesktopPane() == null) {
         pendingIcon = aIsIcon;
         return;
      }
      pendingIcon = false;
      try {
         internalFrame.setIcon(aIsIcon);
      }
      catch(PropertyVetoException ex) {
         //
      }
   }

   protected boolean pendingIcon;
   /**
    * In internal mode, showing adds the frame to the desktop on first use. It then applies any
    * pending maximize or iconify, because both need the desktop pane. Only after that does it
    * show, raise and select the frame.
    */
   public void setVisible(boolean aVisible) {
      if (externalFrame != null) {
         externalFrame.setVisible(aVisible);
      }
      else {
         if (aVisible) {
            if (internalFrame.getDesktopPane() == null) {
               desktop.add(internalFrame);
            }
            if (maximizedPending) {
               setMaximizedInternal(true);
            }

            if (pendingIcon) {
               // The DesktopFrame icon flag is saved before applyIconState and restored after it,
               // so replaying the pending iconify does not change that flag.
               boolean oldMax = DesktopFrame.getIconFlag(internalFrame);
               applyIconState(true);
               DesktopFrame.setIconFlag(internalFrame, oldMax);
            }
            internalFrame.setVisible(true);
            internalFrame.validate();
            internalFrame.toFront();
            try {
               internalFrame.setSelected(true);
            }
            catch(PropertyVetoException e) {
               //
            }
         }
         else {
            // The desktop manager is told to close the frame before it is hidden, so the manager
            // drops it, for example from its iconified layout.
            desktop.getDesktopManager().closeFrame(internalFrame);
            internalFrame.setVisible(false);
         }
      }
   }

   public void bringToFront() {
      if(externalFrame != null) {
         externalFrame.toFront();
      }
      else {
         internalFrame.toFront();
         try {
            internalFrame.setSelected(true);
         }
         catch(PropertyVetoException e) {
            //
         }
      }
   }

   public void sendToBack() {
      if(externalFrame != null) {
         externalFrame.toBack();
      }
      else {
         internalFrame.toBack();
         try {
            internalFrame.setSelected(false);
         }
         catch(PropertyVetoException e) {
            // ignore
         }
         // Deselecting the frame that was sent back leaves no selection, so the topmost remaining
         // internal frame is chosen, unless activeInstance is still set.
         activateTopmost();
      }
   }

   /**
    * getPosition is the frame's position within its layer, where 0 is frontmost. A frame already
    * at the front is sent back, and any other frame is raised.
    */
   public void finish() {
      if(internalFrame != null && internalFrame.getDesktopPane().getPosition(internalFrame) != 0) {
         bringToFront();
      }
      else {
         sendToBack();
      }
   }

   /**
    * The frame keeps its identity while it moves from its own JFrame into the desktop: content
    * pane, menu bar, size, title and icon state carry over. Already-internal instances return at
    * once.
    */
   public void convertToInternal() {
      if(internalFrame != null) {
         return;
      }

      // Visibility is read first because the new frame starts hidden and is shown only at the end
      // if the old one was visible.
      boolean visible = externalFrame.isVisible();

      menuItem.setText(unscramble(""));
      menuItem.setEnabled(true);

      internalFrame = new DesktopFrame(this, "", true, defaultMaximized, true, true);
      internalFrame.setFrameIcon(icon);
      internalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      internalFrame.setContentPane(externalFrame.getContentPane());
      internalFrame.setJMenuBar(externalFrame.getJMenuBar());
      internalFrame.addInternalFrameListener(internalListener);
      externalFrame.setJMenuBar(null);
      activeFrame = mainFrame;
      internalFrame.setSizeInternal(externalFrame.getSize());

      // Converts screen-relative frame coordinates into desktop coordinates by subtracting the
      // desktop's location within its window.
      Point useP = externalFrame.getLocation();
      Point dPt = DialogUtils.getLocationInWindow(desktop);
      internalFrame.setLocation(useP.x - dPt.x, useP.y - dPt.y);
      internalFrame.setTitle(externalFrame.getTitle());
      internalFrame.validate();
      desktop.add(internalFrame);

      // Read before the old frame is disposed, since its state is no longer useful afterwards.
      boolean wasIcon = externalFrame.getState() == Frame.ICONIFIED;
      // A placeholder content pane is given to the old frame so the disposed JFrame no longer
      // refers to the pane now used by the internal frame.
      externalFrame.setContentPane(new JLabel());
      externalFrame.removeWindowListener(windowListener);
      externalFrame.dispose();
      externalFrame = null;
      // externalFrame is null by now, so getFrame and keepOnScreen act on the new internal frame.
      keepOnScreen();
      // Pending maximize and iconify are applied only after desktop.add, because both need a
      // desktop pane.
      if(maximizedPending) {
         setMaximizedInternal(true);
      }
      if(wasIcon) {
         applyIconState(true);
      }

      if(visible) {
         setVisible(true);
      }
      FrameRegistry.addFrame(internalFrame);
   }

   /**
    * The reverse of convertToInternal: a plain JFrame takes over the content pane, menu bar,
    * title, bounds and iconified state, and the internal frame is closed and disposed.
    */
   public void convertToExternal() {
      if(externalFrame != null) {
         return;
      }

      FrameRegistry.removeFrame(internalFrame);
      if(!useInternal) {
         menuItem.setEnabled(false);
      }
      menuItem.setText(unscramble(""));

      // The maximized state is not applied to the JFrame. It is kept in maximizedPending so a
      // later convertToInternal can maximize again.
      maximizedPending = internalFrame.isMaximum();
      boolean visible = internalFrame.isVisible();

      externalFrame = new JFrame();
      externalFrame.addWindowListener(windowListener);
      externalFrame.setIconImage(icon == null ? null : icon.getImage());
      externalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      externalFrame.setContentPane(internalFrame.getContentPane());
      externalFrame.setJMenuBar(internalFrame.getJMenuBar());
      DialogUtils.setWindowFlag(externalFrame,
          DialogUtils.getWindowFlag(SwingUtilities.getWindowAncestor(internalFrame)));

      internalFrame.setJMenuBar(null);
      activeFrame = externalFrame;
      // Bounds move from desktop coordinates back to screen ones by adding the desktop's location
      // in the window.
      externalFrame.setSize(internalFrame.getAvailableSizeInternal());

      Point dPt = DialogUtils.getLocationInWindow(desktop);
      Point useP = internalFrame.getLocationInternal();
      externalFrame.setLocation(useP.x + dPt.x, useP.y + dPt.y);
      externalFrame.setTitle(internalFrame.getTitle());
      externalFrame.validate();
      externalFrame.setState(internalFrame.isIcon() ? Frame.ICONIFIED : Frame.NORMAL);
      // The internal frame is de-iconified before it is closed, after its iconified state has been
      // copied to the JFrame above.
      applyIconState(false);

      internalFrame.setContentPane(new JLabel());
      // Set around closeFrame and dispose so the static scans skip this instance while the
      // internal frame still exists. A NullPointerException from dispose is swallowed so the
      // fields are still cleared.
      closing = true;
      desktop.getDesktopManager().closeFrame(internalFrame);
      try {
         internalFrame.dispose();
      }
      catch(NullPointerException ignore) {
         // ignore
      }
      closing = false;
      internalFrame.removeInternalFrameListener(internalListener);
      internalFrame = null;

      if(visible) {
         setVisible(true);
      }
   }

   /**
    * External frames switch between ICONIFIED and NORMAL. Internal frames go through
    * applyIconState, so the change is deferred until the frame is in a desktop.
    */
   public void setMinimized(boolean aIsMin) {
      if(externalFrame != null) {
         externalFrame.setState((aIsMin ? Frame.ICONIFIED : Frame.NORMAL));
      }
      else {
         applyIconState(aIsMin);
      }
   }

   /**
    * For external frames, maximizing works only through the reflected setter found in the static
    * block. If that lookup failed, the call does nothing, and any failure of the call is ignored.
    */
   public void maximize() {
      if (externalFrame != null) {
         if (extendedSetStateMethod != null) {
            try {
               extendedSetStateMethod.invoke(externalFrame, new Integer(Frame.MAXIMIZED_BOTH));
            }
            catch(Throwable e) {
               //
            }
         }
      }
      else {
         try {
            internalFrame.setMaximum(true);
         }
         catch(PropertyVetoException e) {
            //
         }
      }
   }

   /**
    * Unlike maximize, an external frame without the reflected setter still falls back to
    * setState(NORMAL).
    */
   public void restore() {
      if (externalFrame != null) {
         if (extendedSetStateMethod != null) {
            try {
               extendedSetStateMethod.invoke(externalFrame, new Integer(Frame.NORMAL));
            }
            catch(Throwable e) {
               //
            }
         }
         else {
            externalFrame.setState(Frame.NORMAL);
         }
      }
      else {
         try {
            internalFrame.setMaximum(false);
            // Un-maximizes and then de-iconifies. A veto on the first step skips the second.
            internalFrame.setIcon(false);
         }
         catch(PropertyVetoException e) {
            //
         }
      }
   }

   public boolean isMinimized() {
      if(externalFrame != null) {
         return externalFrame.getState() == Frame.ICONIFIED;
      }
      else {
         return internalFrame.isIcon();
      }
   }

   /**
    * Returns java.awt.Frame state constants in both modes. An internal frame reports
    * MAXIMIZED_BOTH before ICONIFIED, so a maximized frame that is also iconified reads as
    * maximized. The external path falls back to getState when reflection is missing or fails.
    */
   public int getFrameState() {
      if (externalFrame != null) {
         if (extendedGetStateMethod != null) {
            try {
               return ((Integer)extendedGetStateMethod.invoke(externalFrame, (Object[])null)).intValue();
            }
            catch(Throwable e) {
               //
            }
         }
         return externalFrame.getState();
      }
      else {
         if (internalFrame.isMaximum()) {
            return Frame.MAXIMIZED_BOTH;
         }
         return internalFrame.isIcon() ? Frame.ICONIFIED : Frame.NORMAL;
      }
   }

   /**
    * Adds up the Frame constants for each supported state. Since NORMAL is 0, ICONIFIED 1 and
    * MAXIMIZED_BOTH 6, full support gives 7, and an internal frame that can be iconified and
    * maximized gives 1 + 6 = 7. When the reflected query is missing or throws, ICONIFIED alone is
    * returned.
    */
   public int getCapabilities() {
      if (externalFrame != null) {
         int ret = 0;

         if (frameStateSupportedMethod != null) {
            try {
               Toolkit tl = Toolkit.getDefaultToolkit();
               Boolean isSupp =
                  (Boolean)frameStateSupportedMethod.invoke(tl, new Integer(Frame.NORMAL));
               boolean supported = isSupp.booleanValue();
               if (supported) {
                  ret += Frame.NORMAL;
               }
               isSupp =
                  (Boolean)frameStateSupportedMethod.invoke(tl, new Integer(Frame.ICONIFIED));
               supported = isSupp.booleanValue();
               if (supported) {
                  ret += Frame.ICONIFIED;
               }
               isSupp =
                  (Boolean)frameStateSupportedMethod.invoke(tl, new Integer(Frame.MAXIMIZED_BOTH));
               supported = isSupp.booleanValue();
               if (supported) {
                  ret += Frame.MAXIMIZED_BOTH;
               }
               return ret;
            }
            catch(Throwable e) {
               //
            }
         }
         return Frame.ICONIFIED;
      }
      else {
         int ret = 0;
         if(internalFrame.isIconifiable()) {
            ret += 1;
         }
         if(internalFrame.isMaximizable()) {
            ret += Frame.MAXIMIZED_BOTH;
         }
         return ret;
      }
   }

   public void setTitle(String aTitle) {
      if(externalFrame != null) {
         externalFrame.setTitle(aTitle);
      }
      else {
         internalFrame.setTitle(aTitle);
      }
   }

   /**
    * Removes the instance from the static list and tears down whichever frame exists. After this,
    * both frame fields are null, so most other instance methods would fail.
    */
   protected void dispose2() {
      if(internalFrame != null) {
         FrameRegistry.removeFrame(internalFrame);
      }
      instances.remove(this);

      if (externalFrame != null) {
         externalFrame.setContentPane(new JLabel());
         externalFrame.setJMenuBar(null);
         externalFrame.removeWindowListener(windowListener);
         externalFrame.dispose();
         externalFrame = null;
      }
      else {
         internalFrame.setVisible(false);
         internalFrame.setContentPane(new JLabel());
         internalFrame.setJMenuBar(null);
         // The same closing guard and NullPointerException handling as in convertToExternal,
         // except that the frame is also removed from the desktop.
         closing = true;
         desktop.getDesktopManager().closeFrame(internalFrame);
         desktop.remove(internalFrame);
         internalFrame.removeInternalFrameListener(internalListener);
         try {
            internalFrame.dispose();
         }
         catch(NullPointerException ignore) {
            // ignore
         }
         closing = false;
         internalFrame = null;
      }
   }

   /**
    * Clears the recorded active instance so activateTopmost will search again instead of returning
    * early.
    */
   public static void resetActive() {
      activeInstance = null;
      activateTopmost();
   }

   /**
    * Does nothing while an active instance is recorded. Otherwise it picks the visible,
    * non-iconified internal frame with the lowest desktop index, which is the frontmost one.
    */
   public static void activateTopmost() {
      if (activeInstance != null) {
         return;
      }

      InternalFrameBase topFrame = null;
      // A frame is chosen only if its index is below this starting value of 10000.
      int topNum = 10000;

      for (int i = 0; i < instances.size(); i++) {
         InternalFrameBase frm = (InternalFrameBase)instances.get(i);
         if (frm.internalFrame == null || frm.closing ||
            frm.internalFrame.isIcon()) {
            continue;
         }

         if (frm.internalFrame.isVisible()) {
            int fIdx = desktop.getIndexOf(frm.internalFrame);
            if (fIdx < topNum) {
               topFrame = frm;
               topNum = fIdx;
            }
         }
      }

      if (topFrame != null) {
         // activeInstance is set here only when the frame is already selected. Otherwise the
         // setSelected call below is made and activeInstance is left unchanged.
         if (topFrame.internalFrame.isSelected()) {
            activeInstance = topFrame;
         }

         try {
            topFrame.internalFrame.setSelected(true);
         }
         catch(PropertyVetoException e) {
            // ignore
         }
      }
   }

   public static InternalFrameBase getActiveInstance() {
      return activeInstance;
   }

   /**
    * The class objects are cached after the first loadClass. The three Method fields stay null if
    * any lookup throws, and every caller checks for null before invoking.
    */
   static Class frameClass;
   static Class toolkitClass;
   private static Method extendedSetStateMethod;
   private static Method extendedGetStateMethod;
   private static Method frameStateSupportedMethod;

   static {
      try {
         extendedSetStateMethod =
            (frameClass != null ? frameClass :
            (frameClass = loadClass(unscramble("")))).
            getMethod(unscramble(""), new Class[] { Integer.TYPE });
         extendedGetStateMethod =
            (frameClass != null ? frameClass :
            (frameClass = loadClass(unscramble("")))).
            getMethod(unscramble(""), (Class[])null);
         frameStateSupportedMethod =
            (toolkitClass != null ? toolkitClass :
            (toolkitClass = loadClass(unscramble("")))).
            getMethod(unscramble(""), new Class[] { Integer.TYPE });
      }
      catch(Throwable e) {
         extendedSetStateMethod = null;
         extendedGetStateMethod = null;
         frameStateSupportedMethod = null;
      }
   }

   /**
    * Instance initializers run before the constructor body, so this listener and internalListener
    * already exist when the constructor registers them.
    */
   private WindowListener windowListener = new FrameWindowListener(this);

   /**
    * Converts every live instance to the new mode. The convert methods return at once for
    * instances already in that mode, so repeated calls are harmless.
    */
   public static void setUseInternal(boolean aUseInternal) {
      useInternal = aUseInternal;
      for(int i = 0; i < instances.size(); i++) {
         if(useInternal) {
            ((InternalFrameBase)instances.get(i)).convertToInternal();
         }
         else {
            ((InternalFrameBase)instances.get(i)).convertToExternal();
         }
      }
   }

   protected static InternalFrameBase activeInstance;

   private InternalFrameListener internalListener = new InternalFrameHandler(this);

   public void pack2() {
      if(internalFrame != null) {
         internalFrame.pack();
      }
      else {
         externalFrame.pack();
      }
   }

   /**
    * Restores a minimized frame and, for internal frames, optionally pulls it back on screen. It
    * raises the frame when it was minimized, when it is external, or when it is internal but not
    * selected.
    */
   public void resetState(boolean aKeepOnScreen) {
      boolean wasMin = isMinimized();
      setMinimized(false);
      if(aKeepOnScreen && internalFrame != null) {
         keepOnScreen();
      }
      if(wasMin || internalFrame == null || !internalFrame.isSelected()) {
         bringToFront();
      }
   }

   public void restoreIcon() {
      setMinimized(true);
      if(internalFrame != null) {
         DesktopFrame.setIconFlag(internalFrame, true);
      }
   }

   /**
    * True only for an iconified internal frame whose DesktopFrame icon flag is also set; external
    * frames always give false.
    */
   public boolean isMinimizedPending() {
      return internalFrame != null && internalFrame.isIcon() && DesktopFrame.getIconFlag(internalFrame);
   }

   protected boolean canRestore() {
      return internalFrame.canRestoreInternal();
   }

   protected void focusDefault() {
      if(internalFrame != null) {
         internalFrame.requestDefaultFocus();
      }
   }

   protected void onOpen() {
   }

   protected void onClose() {
   }

   /**
    * activate and deactivate differ only in what they store in activeInstance; both register this
    * instance with Registry.
    */
   protected void activate() {
      activeInstance = this;
      Registry.getInstance().register(this);
   }

   protected void deactivate() {
      activeInstance = null;
      Registry.getInstance().register(this);
   }

   /**
    * Returns true when the change is stored for later, because the frame is not in a desktop, and
    * also when it is applied; it returns false only on a veto. cascadeAll relies on false to skip
    * a frame.
    */
   protected boolean setMaximizedInternal(boolean aIsMax) {
      if(internalFrame == null || internalFrame.getDesktopPane() == null) {
         maximizedPending = aIsMax;
         return true;
      }
      maximizedPending = false;
      try {
         internalFrame.setMaximum(aIsMax);
         return true;
      }
      catch(PropertyVetoException e) {
         // ignore
         return false;
      }
   }

   public boolean isShowing() {
      return getFrame().isVisible();
   }

   public void reset2() {
      resetState(true);
   }

   /**
    * Only stored and reported; setExclusive ignores repeated calls with the same value.
    */
   private static boolean exclusive;

   public static void setExclusive(boolean aFrame) {
      if(exclusive == aFrame) {
         return;
      }
      exclusive = aFrame;
   }

   public static boolean isExclusive() {
      return exclusive;
   }

   public Dimension getSize2() {
      if(externalFrame != null) {
         return externalFrame.getSize();
      }
      else {
         return internalFrame.getAvailableSizeInternal();
      }
   }

   public void setSize3(Dimension aSize) {
      if(externalFrame != null) {
         externalFrame.setSize(aSize);
      }
      else {
         internalFrame.setSizeInternal(aSize);
      }
   }

   public void setSize2(int aW, int aH) {
      if(externalFrame != null) {
         externalFrame.setSize(aW, aH);
      }
      else {
         internalFrame.setWidthHeightInternal(aW, aH);
      }
   }

   public Icon getIcon() {
      return icon;
   }

   public String getTitle() {
      if(externalFrame != null) {
         return externalFrame.getTitle();
      }
      return internalFrame.getTitle();
   }

   public boolean isSelectedInternal() {
      return internalFrame != null && internalFrame.isSelected();
   }

   public abstract void setMaximize(boolean aMaximize);

   static Class stateClass;
   private static Method stateMethod;

   static {
      try {
         stateMethod =
            (stateClass != null ? stateClass :
            (stateClass = loadClass(unscramble("")))).
            getMethod(unscramble(""), (Class[])null);
      }
      catch(Throwable e) {
         // ignore
      }
   }

   public int getLevel() {
      return layerIndex;
   }

   public void setLevel(int aIdx) {
      layerIndex = aIdx;
   }

   /**
    * Internal frames report their normal bounds, so a maximized frame saves its restored size and
    * position instead of the full desktop size.
    */
   public String getBoundsString() {
      if(externalFrame != null) {
         return DialogUtils.encodeFourInts(externalFrame.getX(),
            externalFrame.getY(), externalFrame.getWidth(), externalFrame.getHeight());
      }
      else {
         Rectangle r = internalFrame.getNormalBounds();
         return DialogUtils.encodeFourInts(r.x, r.y, r.width, r.height);
      }
   }

   /**
    * Reads x, y, width and height at offsets 0, 4, 8 and 12, the same order in which
    * getBoundsString encodes them.
    */
   public void restoreBounds(String aBounds) {
      Component use = externalFrame == null ? internalFrame : externalFrame;
      use.setBounds(DialogUtils.decodeInt(aBounds, 0), DialogUtils.decodeInt(aBounds, 4),
         DialogUtils.decodeInt(aBounds, 8), DialogUtils.decodeInt(aBounds, 12));
   }

   /**
    * Starts at -1 and is changed only through setLevel; getLevel returns it unchanged.
    */
   private int layerIndex = -1;

   protected static Comparator titleComparator = new WindowReverseComparator();

   /**
    * Only instances whose getTitleText is non-null are listed, in titleComparator order. With
    * none, the result is null rather than an empty array.
    */
   public static String[] listTitles() {
      ArrayList corrFrames = new ArrayList();
      for(int i = 0; i < instances.size(); i++) {
         InternalFrameBase frm = (InternalFrameBase)instances.get(i);
         if(frm.getTitleText() == null) {
            continue;
         }
         corrFrames.add(frm);
      }
      if(corrFrames.size() == 0) {
         return null;
      }

      Collections.sort(corrFrames, titleComparator);
      int j = 0;
      String ret[] = new String[corrFrames.size()];
      for(int i = 0; i < corrFrames.size(); i++) {
         InternalFrameBase frm = (InternalFrameBase)corrFrames.get(i);
         // Each StringBuffer is copied into its own String; j always equals i here, since every
         // entry in corrFrames is used.
         ret[j++] = new String(frm.getTitleText());
      }
      return ret;
   }

   /**
    * The base class gives null, so an instance that does not override this is left out of
    * listTitles.
    */
   protected StringBuffer getTitleText() {
      // in subclass
      return null;
   }

   /**
    * Drops the listeners and detaches the menu action. Once the listener fields are null, a later
    * convert or dispose2 passes null to the add and remove listener calls.
    */
   public void clearListeners() {
      internalListener = null;
      windowListener = null;
      menuItem.removeActionListener(actionListener);
      actionListener = null;
   }

   /**
    * Turns a missing class into NoClassDefFoundError; the static blocks catch Throwable, so the
    * lookup fields simply stay null.
    */
   static Class loadClass(String name) {
         try {
             return Class.forName(name);
         }
         catch(ClassNotFoundException e) {
             throw new NoClassDefFoundError(e.getMessage());
         }
   }

   static Method getStateMethod() {
      return stateMethod;
   }


   /**
    * XORs each char with one of five keys, chosen by its index mod 5; for example, index 7 uses 7
    * % 5 = 2 and so the key 0x55. Since XOR with the same key undoes itself, running the result
    * through again gives back the input.
    */
   private static String unscramble(String s) {
      char[] ac = s.toCharArray();
      int length = ac.length;

      for (int i = 0; i < length; i++) {
         int idx = i;
         char c = ac[idx];

         switch (i % 5) {
            case 0:
               c ^= 0x05;
               break;
            case 1:
               c ^= 0x61;
               break;
            case 2:
               c ^= 0x55;
               break;
            case 3:
               c ^= 0x02;
               break;
            default:
               c ^= 0x46;
         }
         ac[idx] = c;
      }

      return new String(ac);
   }

}
