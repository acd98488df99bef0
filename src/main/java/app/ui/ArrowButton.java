package app.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button with an arrow in it
 */
public class ArrowButton
    extends JButton
    implements Icon
{

  /**
   * This is the size
   */
  private int iconSize;
  /**
   * The direction of the arrow: 0 draws an upward arrow, 2 a
   * right-pointing one, any other value a left-pointing one
   */
  private int arrowDirection;
  /**
   * Buffer for the outline of the arrow
   */
  private GeneralPath outline = new GeneralPath();

  /**
   * Create an instance of ArrowButton.  Specify which direction the
   * arrow points
   *
   * @param action the action for ActionEvents
   * @param arrowDirection the direction of the arrow
   */
  public ArrowButton(String action, int arrowDirection)
  {
    this.arrowDirection = arrowDirection;
    setActionCommand(action);

    // Narrow the left and right margins
    Insets i = getMargin();
    Insets margins = new Insets(i.top, i.left, i.bottom, i.right);
    margins.right = 2;
    margins.left = 2;
    setMargin(margins);
    setHorizontalTextPosition(CENTER);
    setVerticalTextPosition(BOTTOM);
    setIcon(this);
  }

  //-- Icon Methods

  /**
   * Returns the icon's height.
   *
   * @return an int specifying the fixed height of the icon.
   */
  public int getIconHeight()
  {
    return iconSize;
  }

  /**
   * Returns the icon's width.
   *
   * @return an int specifying the fixed width of the icon.
   */
  public int getIconWidth()
  {
    return iconSize;
  }

  /**
   * Set the font.  We cache the icon size derived from its height
   */
  public void setFont(Font f)
  {
    super.setFont(f);
    if (f == null)
      f = super.getFont();
    iconSize = getFontMetrics(f).getHeight() / 4*3;
  }

  /**
   * Draw the icon at the specified location.  Icon implementations
   * may use the Component argument to get properties useful for
   * painting, e.g. the foreground or background color.
   */
  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    Graphics2D g2d = (Graphics2D)g;

    if (!isEnabled())
      g2d.setColor(c.getBackground().darker());
    else
      g2d.setColor(c.getForeground());
    // The rendering hint is looked up reflectively
    try {
      g2d.setRenderingHint((RenderingHints.Key)(rendererClass == null ? (rendererClass = loadClass(xorDecode(""))) : rendererClass).getField(xorDecode("")).get(null),
          (rendererClass == null ? (rendererClass = loadClass(xorDecode(""))) : rendererClass).getField(xorDecode("")).get(null));
    }
    catch (Throwable t)
    {
      // Ignore, cannot be loaded
    }

    GeneralPath buf = new GeneralPath();
    int w2, w;

    if (arrowDirection == 0) {
      w2 = (getIconWidth() + 1)/2;
      w = w2 * 2;
      int indent = w/3;
      int len = w2;
      int shaft = getIconHeight();
      float adj = 0.1f;

      buf.moveTo(x - adj, y + len - 0.5f);
      buf.lineTo(x + w2 - adj, y - 0.5f);
      buf.lineTo(x + w2 + adj, y - 0.5f);
      buf.lineTo(x + w + adj, y + len - 0.5f);
      buf.lineTo(x + w + adj - indent, y + len - 0.5f);
      buf.lineTo(x + w + adj - indent, y + shaft - 0.5f);
      buf.lineTo(x - adj + indent, y + shaft - 0.5f);
      buf.lineTo(x - adj + indent, y + len - 0.5f);
    }
    else {
      w2 = (getIconHeight() + 1)/2;
      w = w2 * 2;
      int indent = w/3;
      int len = w2;
      int shaft = getIconWidth();
      float adj = 0.1f;

      // Mirror the arrow horizontally
      if (arrowDirection == 2) {
        x += shaft;
        shaft = -shaft;
        len = -len;
      }
      buf.moveTo(x + len - 0.5f, y - adj);
      buf.lineTo(x - 0.5f, y + w2 - adj);
      buf.lineTo(x - 0.5f, y + w2 + -adj);
      buf.lineTo(x + len - 0.5f, y + w + -adj);
      buf.lineTo(x + len - 0.5f, y + w + adj - indent);
      buf.lineTo(x + shaft - 0.5f, y + w + adj - indent);
      buf.lineTo(x + shaft  - 0.5f, y - adj + indent);
      buf.lineTo(x + len  - 0.5f, y - adj + indent);
    }

    g2d.fill(buf);
    buf.reset();
  }
  static Class rendererClass;

  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  private static String xorDecode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0, len = chars.length; i < len; i++)
    {
      int key;
      switch (i % 5) {
        case 0:
          key = 127;
          break;
        case 1:
          key = 25;
          break;
        case 2:
          key = 26;
          break;
        case 3:
          key = 27;
          break;
        default:
          key = 38;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
