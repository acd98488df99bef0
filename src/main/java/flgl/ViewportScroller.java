package flgl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * User Interface component to scroll a larger component.  In the basic
 * form, the scroller is a small outlined area that contains a small outlined
 * area (thumb) that fits inside the surrounding area.  The relative size of
 * the thumb and its position within the outer area represent the scroller's
 * view of the source component.
 * <p>
 * The scroller is informed of new sizes or scroll positions by calls to the
 * <code>setSize()</code> and <code>setPosition()</code> methods.
 */
public class ViewportScroller extends JPanel implements ScrollControl
{
  private int lastWidth = -1;
  private int lastHeight = -1;

  private int insetLeft;
  private int insetTop;
  private int innerWidth;
  private int innerHeight;

  private double totalWidth = 2;
  private double totalHeight = 2;
  private double thumbWidth = 1;
  private double thumbHeight = 1;

  private double positionX;
  private double positionY;

  private Rectangle thumbRect = new Rectangle();
  private Rectangle trackRect = new Rectangle();

  private Color thumbColor;
  private boolean thumbColorLocked = false;

  private boolean dragging = false;
  private int dragOffsetX;
  private int dragOffsetY;
  private ScrollElement element = null;
  private MouseMotionListener dragListener;

  private boolean drawTrackBorder;

  /**
   * Constructs a ViewportScroller with an initial preferred size and a
   * rectangular outline drawn around the track area.
   * @param width Preferred width for the component when laid out.
   * @param height Preferred height for the component when laid out.
   */
  public ViewportScroller(int width, int height)
  {
    this(width, height, true);
  }

  /**
   * Constructs a ViewportScroller with an initial preferred size and an
   * optional rectangular outline drawn around the track area.
   * @param width Preferred width for the component when laid out.
   * @param height Preferred height for the component when laid out.
   * @param drawTrackBorder Rectangle is drawn around track if value is true.
   */
  public ViewportScroller(int width, int height, boolean drawTrackBorder)
  {
    this.drawTrackBorder = drawTrackBorder;
    addMouseListener(new ViewportMouseAdapter(this));
    dragListener = new ViewportMouseMotionAdapter(this);
    addMouseMotionListener(dragListener);
    setPreferredSize(new Dimension(width, height));
    thumbColor = getBackground();
  }

  /* ***************************************************** ScrollControl Methods */
  /**
   * Sets the position in virtual pixels of the upper left corner
   * of the visible viewport.
   */
  public void setPosition(double x, double y)
  {
    this.positionX = x;
    this.positionY = y;
    updateLayout();
    repaint();
  }

  /**
   * Sets size of the scrolled content.
   * @param tw Width of the scrolled region in virtual pixels.
   * @param th Height of the scrolled region in virtual pixels.
   * @param vw Width of the scroll element viewport in virtual pixels.
   * @param vh Height of the scroll element viewport in virtual pixels.
   */
  public void setSize(double tw, double th, double vw, double vh)
  {
    this.totalWidth = tw;
    this.totalHeight = th;
    this.thumbWidth = vw;
    this.thumbHeight = vh;
    updateLayout();
    repaint();
  }

  /**
   * Sets ViewportScroller to control the scrolling
   * of a particular scrollable object.
   * @param se The scrollable object as specified by the caller.
   */
  public void connect(ScrollElement se)
  {
    this.element = se;
  }

  /*
   * Specify separate color for generating thumb interior.
   * @param c Color to use within thumb.
   */
  void setThumbColor(Color c)
  {
    thumbColor = c;
    thumbColorLocked = true;
  }

  /**
   * Changes border of scroller.  ViewportScroller determines how the
   * scroller will be drawn by interpreting inset values of the border.
   *@param b Border to place around the scroller.
   */
  public void setBorder(Border b)
  {
    updateLayout();
    super.setBorder(b);
  }

/////////////////////////////////////////////////////////////// Draw Method ////

  public synchronized void paintComponent(Graphics g)
  {
    if(!isValid()) {
      return;
    }
    Dimension size = getSize();
    if((size.width != lastWidth) || (size.height != lastHeight)) {
      lastWidth = size.width;
      lastHeight = size.height;
      updateLayout();
    }
    g.setColor(getBackground());
    g.fillRect(0, 0, lastWidth, lastHeight);

    g.setColor(thumbColor);
    g.fillRect(trackRect.x, trackRect.y, trackRect.width, trackRect.height);
    if((thumbColor.getRGB() & 0xf0f0f0) != 0) {
      g.setColor(Color.black);
    }
    else {
      g.setColor(Color.white);
    }
    if(drawTrackBorder) {
      g.drawRect(trackRect.x, trackRect.y, trackRect.width, trackRect.height);
    }
    g.drawRect(thumbRect.x, thumbRect.y, thumbRect.width, thumbRect.height);
  }

/////////////////////////////////////////////////////////// Layout Methods ////

  private void updateLayout()
  {
    if(trackRect == null) {
      return;
    }
    Insets inset = getInsets();
    insetLeft = inset.left;
    insetTop = inset.top;
    innerWidth = lastWidth - inset.left - inset.right;
    innerHeight = lastHeight - inset.top - inset.bottom;
    if(innerWidth < 0) {
      innerWidth = 0;
    }
    if(innerHeight < 0) {
      innerHeight = 0;
    }
    double edgeWidth = innerWidth - 1;
    double edgeHeight = innerHeight - 1;
    if(!drawTrackBorder) {
      trackRect.setBounds(insetLeft, insetTop, innerWidth, innerHeight);
    }
    else if(edgeWidth * totalHeight > edgeHeight * totalWidth) {
      int w = (int)(edgeHeight * totalWidth / totalHeight);
      trackRect.setBounds(insetLeft + (int)((edgeWidth - w)/2), insetTop, w, (int)edgeHeight);
    }
    else {
      int h = (int)(edgeWidth * totalHeight / totalWidth);
      trackRect.setBounds(insetLeft, insetTop + (int)((edgeHeight - h)/2), (int)edgeWidth, h);
    }
    double hscale = trackRect.width / totalWidth;
    double vscale = trackRect.height / totalHeight;
    thumbRect.x = trackRect.x + (int)(positionX * hscale);
    thumbRect.y = trackRect.y + (int)(positionY * vscale);
    thumbRect.width = (int)(thumbWidth * hscale) + 1;
    thumbRect.height = (int)(thumbHeight * vscale) + 1;
    if(thumbRect.x < trackRect.x) {
      thumbRect.x = trackRect.x;
    }
    if(thumbRect.y < trackRect.y) {
      thumbRect.y = trackRect.y;
    }
    if(thumbRect.x + thumbRect.width > trackRect.x + trackRect.width) {
      thumbRect.x = trackRect.x + trackRect.width - thumbRect.width;
    }
    if(thumbRect.y + thumbRect.height > trackRect.y + trackRect.height) {
      thumbRect.y = trackRect.y + trackRect.height - thumbRect.height;
    }
  }

  public void setBackground(Color c)
  {
    if(!thumbColorLocked) {
      thumbColor = c;
    }
    super.setBackground(c);
  }

  static boolean isDragging(ViewportScroller scroller)
  {
    return scroller.dragging;
  }

  static boolean setDragging(ViewportScroller scroller, boolean dragging)
  {
    scroller.dragging = dragging;
    return dragging;
  }

  static int setDragOffsetX(ViewportScroller scroller, int dragOffsetX)
  {
    scroller.dragOffsetX = dragOffsetX;
    return dragOffsetX;
  }

  static Rectangle getThumbRect(ViewportScroller scroller)
  {
    return scroller.thumbRect;
  }

  static Rectangle getTrackRect(ViewportScroller scroller)
  {
    return scroller.trackRect;
  }

  static int setDragOffsetY(ViewportScroller scroller, int dragOffsetY)
  {
    scroller.dragOffsetY = dragOffsetY;
    return dragOffsetY;
  }

  static MouseMotionListener getDragListener(ViewportScroller scroller)
  {
    return scroller.dragListener;
  }

  static ScrollElement getElement(ViewportScroller scroller)
  {
    return scroller.element;
  }

  static double getPositionX(ViewportScroller scroller)
  {
    return scroller.positionX;
  }

  static double getPositionY(ViewportScroller scroller)
  {
    return scroller.positionY;
  }

  static int getDragOffsetX(ViewportScroller scroller)
  {
    return scroller.dragOffsetX;
  }

  static int getDragOffsetY(ViewportScroller scroller)
  {
    return scroller.dragOffsetY;
  }

  static Color getThumbColor(ViewportScroller scroller)
  {
    return scroller.thumbColor;
  }

  static boolean isTrackBorder(ViewportScroller scroller)
  {
    return scroller.drawTrackBorder;
  }

  static double getTotalWidth(ViewportScroller scroller)
  {
    return scroller.totalWidth;
  }

  static double getTotalHeight(ViewportScroller scroller)
  {
    return scroller.totalHeight;
  }

  static double setPositionX(ViewportScroller scroller, double positionX)
  {
    scroller.positionX = positionX;
    return positionX;
  }

  static double setPositionY(ViewportScroller scroller, double positionY)
  {
    scroller.positionY = positionY;
    return positionY;
  }
}
