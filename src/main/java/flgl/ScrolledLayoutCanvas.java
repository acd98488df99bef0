package flgl;

import flgl.gui_util.GBLPanel;
import flgl.util.DDimension;
import flgl.util.DDimension3;
import flgl.util.DPoint3;
import flgl.util.ExpFmt;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.AdjustmentListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.JLabel;
import javax.swing.JScrollBar;

/**
 * Container to display a layout with scroll bars and a status bar.
 */
public class ScrolledLayoutCanvas extends GBLPanel
  implements LayoutPositionListener, ScrollControl, LayoutView
{
  protected JScrollBar vScrollBar;
  protected JScrollBar hScrollBar;
  protected LayoutCanvas layoutCanvas;
  protected JLabel statusLabel = null;
  protected Layout layout = null;

  protected boolean sizeSet = false;

  protected DDimension viewportSize;
  protected DDimension contentSize;

  // Scroll position of upper left of view, virtual pixels.
  protected double positionX = 0;
  protected double positionY = 0;

  protected double pageFraction = .25;

  /**
   * Create ScrolledLayoutCanvas with specified initial size.
   * When <code>showStatus</code> is <code>true</code>, a label to display
   * a status line is added next to the LayoutCanvas.
   * @param width Initial width of canvas (pixels).
   * @param height Initial height of canvas (pixels).
   * @param showStatus Determines if a status bar is displayed.
   */
  public ScrolledLayoutCanvas(int width, int height, boolean showStatus)
  {
    super();

    layoutCanvas = new LayoutCanvas(width, height);

    viewportSize = new DDimension(0, 0);
    contentSize = new DDimension(0, 0);

    if(showStatus) {
      statusLabel = addLabel(" ", 1419);
    }

    add(layoutCanvas, 1438);

    vScrollBar = new JScrollBar(Adjustable.VERTICAL);
    vScrollBar.addAdjustmentListener(adjustmentListener);
    add(vScrollBar, 1429);

    hScrollBar = new JScrollBar(Adjustable.HORIZONTAL);
    hScrollBar.addAdjustmentListener(adjustmentListener);
    add(hScrollBar, 1418);
    if(listenerSetter != null) {
      try {
        InvocationHandler invocationHandler = new ScrolledCanvasInvocationHandler(this);
        Object proxy = Proxy.newProxyInstance(listenerInterface.getClassLoader(),
                                              new Class[] {listenerInterface},
                                              invocationHandler);
        listenerSetter.invoke(layoutCanvas, new Object[] {proxy});
      } catch(Throwable t) {
      }
    }
    finish();
  }

  protected void updateScrollBars(boolean set)
  {
    if(!sizeSet) {
      return;
    }
    double maxX = Math.max(contentSize.width - viewportSize.width, 0.0);
    double maxY = Math.max(contentSize.height - viewportSize.height, 0.0);
    if(positionX > maxX) {
      positionX = maxX;
    }
    if(positionY > maxY) {
      positionY = maxY;
    }
    updatingScrollBars = true;
    hScrollBar.setValues((int)(positionX + 0.5), 1, 0, (int)maxX+1);
    vScrollBar.setValues((int)(positionY + 0.5), 1, 0, (int)maxY+1);
    updatingScrollBars = false;
    double sx = Math.max(viewportSize.width * pageFraction, 1.0);
    double sy = Math.max(viewportSize.height * pageFraction, 1.0);
    hScrollBar.setBlockIncrement((int)sx);
    vScrollBar.setBlockIncrement((int)sy);
    if((viewportSize.width > contentSize.width) ||
       (viewportSize.height > contentSize.height)) {
      if(viewportSize.width > contentSize.width) {
        positionX = -(viewportSize.width - contentSize.width + 1) / 2.0;
      }
      if(viewportSize.height > contentSize.height) {
        positionY = -(viewportSize.height - contentSize.height + 1) / 2.0;
      }
    }
  }

  protected boolean updatingScrollBars;

  private AdjustmentListener adjustmentListener = new ScrolledCanvasAdjustmentListener(this);

  public void setBackground(Color c)
  {
    super.setBackground(c);
    if(vScrollBar != null) {
      vScrollBar.setBackground(c);
    }
    if(hScrollBar != null) {
      hScrollBar.setBackground(c);
    }
    if(statusLabel != null) {
      statusLabel.setBackground(c);
    }
    if(layoutCanvas != null) {
      layoutCanvas.setBackground(c);
    }
  }

  /**
   * @param percent Percent of view to increment.
   */
  public void setPageFraction(double percent)
  {
    pageFraction = percent;
  }

  /**
   * Positions contents of the canvas at the center.
   */
  public void center()
  {
    hScrollBar.setValue(hScrollBar.getMaximum() / 2);
    vScrollBar.setValue(vScrollBar.getMaximum() / 2);
    updateScrollBars(true);
  }

  /* ******************************************* LayoutPositionListener Methods */
  /**
   * Informs the ScrolledLayoutCanvas of information about the Layout for
   * display purposes.
   */
  public void positionChanged(LayoutPositionEvent p)
  {
    String text = new String(" ");
    if(p.selectedNode != null) {
      DPoint3 pos = p.selectedNode.getPosition3();
      DDimension3 dim = p.selectedNode.getBoundingBox3();
      text = text.concat(new StringBuffer().append(decodeString("")).append(p.selectedNode.getIndex()).append(decodeString("")).append(ExpFmt.format(pos.x, 4)).append(decodeString("")).append(ExpFmt.format(pos.y, 4)).append(decodeString("")).append(ExpFmt.format(pos.z, 4)).append(decodeString("")).append(ExpFmt.format(dim.width, 4)).append(decodeString("")).append(ExpFmt.format(dim.height, 4)).append(decodeString("")).append(ExpFmt.format(dim.depth, 4)).append(decodeString("")).toString());
    }
    if(p.mouseInWindow) {
      text = text.concat(new StringBuffer().append(decodeString("")).append(ExpFmt.format(p.mouseX, 4)).append(decodeString("")).append(ExpFmt.format(p.mouseY, 4)).append(decodeString("")).append(ExpFmt.format(p.mouseZ, 4)).toString());
    }
    if(statusLabel != null) {
      statusLabel.setText(text);
    }
  }

  /* *************************************************** ScrollControl Methods */
  /**
   * Sets the position in virtual pixels of the upper left corner
   * of the visible viewport.
   */
  public void setPosition(double x, double y)
  {
    positionX = x;
    positionY = y;
    updateScrollBars(true);
  }

  /**
   * Sets size of the scrolled content.
   * @param cw Width of the scrolled region in virtual pixels.
   * @param ch Height of the scrolled region in virtual pixels.
   * @param vw Width of the scroll element viewport in virtual pixels.
   * @param vh Height of the scroll element viewport in virtual pixels.
   */
  public void setSize(double cw, double ch, double vw, double vh)
  {
    if((cw > 0) && (ch > 0) && (vw > 0) && (vh > 0)) {
      sizeSet = true;
    }
    contentSize = new DDimension(cw, ch);
    viewportSize = new DDimension(vw, vh);
    updateScrollBars(true);
  }

  /**
   * Sets ScrolledLayoutCanvas to control the scrolling
   * of a particular scrollable object.
   * @param se The scrollable object as specified by the caller.
   */
  public void connect(ScrollElement se)
  {
    ;
  }

  /**
   * Registers a layout object with the ScrolledLayoutCanvas.  The specified
   * layout object will receive the appropriate notifications from the
   * ScrolledLayoutCanvas.
   * @param layout The Layout object who's view is coordinated with this
   * ScrolledLayoutCanvas.
   */
  public void setLayout(Layout layout)
  {
    this.layout = layout;
    this.layout.setGlobalScale();
    this.layout.addScrollControl(this, layoutCanvas);
    if(statusLabel != null) {
      layout.addPositionListener(this);
    }
    layoutCanvas.setLayout(layout);
  }

  /**
   * @return The LayoutCanvas component initially created.
   */
  public Component getDrawingComponent()
  {
    return layoutCanvas;
  }

  public void updateUI()
  {
    super.updateUI();
    if(layout != null) {
      layout.setGlobalScale();
    }
  }

  static Class targetClass;
  private static Class listenerInterface;
  private static Method listenerSetter;
  private static Method firstAccessor;
  private static Method secondAccessor;
  private static Method thirdAccessor;

  static {
    try {
      listenerInterface = Class.forName(decodeString(""));
      listenerSetter = (targetClass == null ? (targetClass = loadClass(decodeString(""))) : targetClass).getMethod(decodeString(""), new Class[] {listenerInterface});
      Class accessorClass = Class.forName(decodeString(""));
      firstAccessor = accessorClass.getMethod(decodeString(""), (Class [])null);
      secondAccessor = accessorClass.getMethod(decodeString(""), (Class [])null);
      thirdAccessor = accessorClass.getMethod(decodeString(""), (Class [])null);
    } catch(Throwable t) {
      listenerSetter = null;
    }
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Method getFirstAccessor() {
    return firstAccessor;
  }

  static Method getSecondAccessor() {
    return secondAccessor;
  }

  static Method getThirdAccessor() {
    return thirdAccessor;
  }

  /**
   * XORs each character with a repeating five-value key.
   */
  private static String decodeString(String cipherString) {
    char[] chars = cipherString.toCharArray();
    int count = chars.length;
    for (int i = 0; i < count; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 59;
          break;
        case 1:
          mask = 30;
          break;
        case 2:
          mask = 124;
          break;
        case 3:
          mask = 2;
          break;
        default:
          mask = 14;
          break;
      }
      chars[i] ^= mask;
    }
    return new String(chars);
  }

}
