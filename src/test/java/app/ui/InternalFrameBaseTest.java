/*
 * Tests InternalFrameBase on a real desktop: a DesktopPane inside a shown JFrame, registered
 * through initDesktop with internal frames switched on before the frame is built. The first test
 * maximizes the frame, moves it out to its own window and back, then restores it, checking
 * content, title and size at each step. The second test checks that a ButtonStrip entry for the
 * frame restores it from minimized, both by clicking the entry and through the strip's context
 * menu. Each test's frame and JFrame are disposed afterwards.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InternalFrameBaseTest {

  /**
   * Minimal concrete subclass for the tests: it passes 0 and an icon from IconLoader, and
   * overrides setMaximize with an empty body.
   */
  static class Window extends InternalFrameBase {
    Window() {
      super(0, IconLoader.load(""));
    }

    public void setMaximize(boolean aMaximize) {
    }
  }

  private JFrame main;
  private Window window;

  @BeforeEach
  void openDesktop() {
    main = new JFrame();
    JDesktopPane desktop = new DesktopPane();
    main.getContentPane().add(desktop);
    main.setSize(800, 600);
    main.setVisible(true);
    // Both calls come before the frame is built. The assertion on its desktop pane below shows it
    // starts on this desktop.
    InternalFrameBase.initDesktop(desktop, main);
    InternalFrameBase.setUseInternal(true);
    window = new Window();
    window.setTitle("w");
    window.setSize2(300, 200);
    window.setVisible(true);
  }

  @AfterEach
  void close() {
    window.dispose2();
    main.dispose();
  }

  @Test
  void frameMovesBetweenDesktopAndOwnWindowWithItsContentAndBounds() {
    JLabel content = new JLabel("x");
    window.getContainer().add(content);
    // Bounds go in as four ints encoded by DialogUtils, and decodeInt reads one of them back
    // below.
    window.restoreBounds(DialogUtils.encodeFourInts(20, 30, 300, 200));
    assertSame(main.getContentPane().getComponent(0), window.internalFrame.getDesktopPane());

    window.maximize();
    assertEquals(Frame.MAXIMIZED_BOTH, window.getFrameState());
    // While maximized, the value decoded at offset 8 still equals the width 300 that was passed
    // in, not the maximized width.
    String bounds = window.getBoundsString();
    assertEquals(300, DialogUtils.decodeInt(bounds, 8));

    // Moving out drops the internal frame and puts the same content into a visible external
    // window, with the same title and the 300 by 200 size.
    window.convertToExternal();
    assertNull(window.internalFrame);
    assertTrue(window.externalFrame.isVisible());
    assertSame(window.externalFrame.getContentPane(), content.getParent());
    assertEquals("w", window.getTitle());
    assertEquals(new Dimension(300, 200), window.externalFrame.getSize());

    // Moving back discards the external window and keeps the maximized state. restore then returns
    // the frame to the normal 300 by 200 size.
    window.convertToInternal();
    assertNull(window.externalFrame);
    assertSame(window.internalFrame.getContentPane(), content.getParent());
    assertTrue(window.internalFrame.isMaximum());
    window.restore();
    assertEquals(Frame.NORMAL, window.getFrameState());
    assertEquals(new Dimension(300, 200), window.internalFrame.getSize());
  }

  @Test
  void windowStripRestoresAMinimizedFrame() {
    // A label can be changed after the entry is added, and findItem returns null once the frame is
    // removed.
    ButtonStrip strip = new ButtonStrip();
    strip.addItem(window, "w");
    strip.setLabel(window, "v");
    MenuHolder item = strip.findItem(window);
    assertEquals("v", item.getText());

    window.setMinimized(true);
    assertTrue(window.isMinimized());
    // Clicking the strip entry takes its frame out of the minimized state.
    item.doClick();
    assertFalse(window.isMinimized());

    // The entry is made the popup's invoker so that the first menu item applies to this frame;
    // clicking that item restores the frame too.
    JPopupMenu menu = ButtonStrip.getContextMenu(strip);
    menu.setInvoker(item);
    window.setMinimized(true);
    ButtonStrip.getFirstMenuItem().doClick();
    assertFalse(window.isMinimized());

    strip.removeItem(window);
    assertNull(strip.findItem(window));
  }
}
