package flgl.graph;

import flgl.util.DDimension;
import flgl.util.DDimension3;
import flgl.util.DPoint;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.UIManager;

//=========//
// Node    //
//=========//
/** a node of a graph: a box with a label at a position */
public class Node {
  /** is this node selected? */
  public boolean E;

  /** is this node hidden? (a selected hidden node is still drawn) */
  public boolean D;

  /** is this node temporarily invisible? */
  public boolean F;

  /** allowed actions; 0x04 resizing, 0x10 editing the label */
  public static final int DELETE = 0x01;
  public static final int MOVE = 0x02;
  public static final int NEW_EDGE = 0x08;

  protected int allowedActions = 0x1f;

  /** centre of the node */
  protected DPoint3 position = new DPoint3();

  /** size of the node */
  protected DDimension3 bounds = new DDimension3(20, 20, 20);

  protected String label = "";
  protected Color background = Color.white;
  protected Color foreground = Color.black;
  protected Font font;

  /** 0: label below the node, 1: label inside, the node fitted to it */
  protected int labelPosition;

  /** font style of each label line */
  protected int labelStyles[] = new int[0];

  /** number given by the graph */
  int index;

  /** the graph holding this node, and its neighbours in the node list */
  Graph owner;
  Node previous, next;

  private static boolean defaultLabel = true;
  private static boolean antialiasedText;

  public Node() {
  }

  /** make a node from a GMLobject */
  public Node(GMLobject lobject) {
    String labl = (String) lobject.getValue("label", 2);
    if (labl != null) {
      label = labl;
    }
    GMLobject graphics = lobject.getGMLSubObject("graphics", 3, false);
    if (graphics != null) {
      Double value;
      if ((value = (Double) graphics.getValue("x", 1)) != null) {
        position.x = value.doubleValue();
      }
      if ((value = (Double) graphics.getValue("y", 1)) != null) {
        position.y = value.doubleValue();
      }
      if ((value = (Double) graphics.getValue("w", 1)) != null) {
        bounds.width = value.doubleValue();
      }
      if ((value = (Double) graphics.getValue("h", 1)) != null) {
        bounds.height = value.doubleValue();
      }
      Integer fill;
      if ((fill = (Integer) graphics.getValue("fill", 0)) != null) {
        background = new Color(fill.intValue());
      }
    }
    Integer hide;
    if ((hide = (Integer) lobject.getValue("hidden", 0)) != null) {
      D = hide.intValue() != 0;
    }
  }

  public void setGMLvalues(GMLobject lobject) {
    setGMLvalues(lobject, false);
  }

  /**
   * write this node to a GMLobject
   * @param positionOnly write only the id and the geometry
   */
  public void setGMLvalues(GMLobject lobject, boolean positionOnly) {
    lobject.setValue("id", 0, getIdObject());
    GMLobject graphics = lobject.getGMLSubObject("graphics", 3, true);
    graphics.setValue("h", 1, new Double(bounds.height));
    graphics.setValue("w", 1, new Double(bounds.width));
    graphics.setValue("y", 1, new Double(position.y));
    graphics.setValue("x", 1, new Double(position.x));
    if (!positionOnly) {
      graphics.setValue("fill", 0, background == null ? null : new Integer(background.getRGB()));
      lobject.setValue("hidden", 0, new Integer(D ? 1 : 0));
      lobject.setValue("label", 2, label);
    }
  }

  /** copy the displayed attributes of another node */
  public void copyAttributes(Node src) {
    label = src.label;
    background = src.background;
    foreground = src.foreground;
    font = src.font;
    labelPosition = src.labelPosition;
    labelStyles = src.labelStyles;
    bounds = new DDimension3(src.bounds.width, src.bounds.height, src.bounds.depth);
  }

  public int getIndex() {
    return index;
  }

  public Integer getIdObject() {
    return new Integer(index);
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setLabelPosition(int position) {
    labelPosition = position;
  }

  /** set the font style (Font.PLAIN, BOLD, ITALIC) of each label line */
  public void setLabelFontProperties(int styles[]) {
    labelStyles = styles;
  }

  /** show the index of nodes that have no label */
  public static void setDefaultLabel(boolean show) {
    defaultLabel = show;
  }

  public static void setAntialiasedText(boolean on) {
    antialiasedText = on;
  }

  public Color getBackground() {
    return background;
  }

  public void setBackground(Color c) {
    background = c;
  }

  public Color getForeground() {
    return foreground;
  }

  public Font getFont() {
    if (font == null) {
      Font uiFont = UIManager.getFont("Label.font");
      return uiFont != null ? uiFont.deriveFont(12.0f) : new Font("Dialog", Font.PLAIN, 12);
    }
    return font;
  }

  public boolean isHidden() {
    return D;
  }

  public void setHidden(boolean hidden) {
    D = hidden;
  }

  public boolean isTemporarilyHidden() {
    return F;
  }

  public void setTemporarilyHidden(boolean hidden) {
    F = hidden;
  }

  /** drawn: not temporarily hidden, and not hidden unless selected */
  public boolean isVisible() {
    return !(!E && D || F);
  }

  /** the node that stands for this one when groups are collapsed */
  public Node getVisibleGroupRoot() {
    return this;
  }

  public void disallowActions(int notAllowed) {
    allowedActions &= ~notAllowed;
  }

  public boolean areAllowed(int action) {
    return (allowedActions & action) == action;
  }

  public double getX() {
    return position.x;
  }

  public double getY() {
    return position.y;
  }

  public void setX(double x) {
    position.x = x;
  }

  public void setY(double y) {
    position.y = y;
  }

  public void setPosition(double x, double y) {
    position.x = x;
    position.y = y;
  }

  public void setPosition(DPoint p) {
    setPosition(p.x, p.y);
  }

  /** a copy of the centre */
  public DPoint3 getPosition3() {
    return new DPoint3(position);
  }

  public DDimension3 getBoundingBox3() {
    return new DDimension3(bounds.width, bounds.height, bounds.depth);
  }

  public void setBoundingBox(double width, double height) {
    bounds.width = width;
    bounds.height = height;
  }

  public double getWidth() {
    return bounds.width;
  }

  public void setWidth(double width) {
    bounds.width = width;
  }

  public double getHeight() {
    return bounds.height;
  }

  /** space between the label and the outline */
  public double getHMargin() {
    return 4;
  }

  public double getVMargin() {
    return 2;
  }

  /** the size of a node that holds a label of the given size */
  public DDimension fitToLabel(double labelwidth, double labelheight) {
    return new DDimension(labelwidth, labelheight);
  }

  private Font lineFont(Matrix44 t, int line) {
    Font f = t.scaledFont(getFont());
    return line < labelStyles.length ? f.deriveFont(labelStyles[line]) : f;
  }

  private String[] labelLines() {
    String text = label;
    if ((text == null || text.length() == 0) && defaultLabel) {
      text = String.valueOf(index);
    }
    return text == null ? new String[0] : text.split("\n");
  }

  /** fit the size of a node with the label inside to its label */
  public void scaleBounds(Matrix44 t, Graphics2D g) {
    if (g == null || labelPosition != 1) {
      return;
    }
    String lines[] = labelLines();
    double w = 0, h = 0;
    for (int i = 0; i < lines.length; i++) {
      FontMetrics fm = g.getFontMetrics(lineFont(t, i));
      w = Math.max(w, fm.stringWidth(lines[i]));
      h += fm.getHeight();
    }
    DDimension b = fitToLabel(w, h);
    b.width += getHMargin() * 2 * t.scalex;
    b.height += getVMargin() * 2 * t.scaley;
    setBoundingBox(b.width / t.scalex, b.height / t.scaley);
  }

  /**
   * draw this node
   * @param mode 0 draws the outline only, more fills it and adds the label
   */
  public void draw(Component comp, Graphics2D g, Matrix44 t, int mode) {
    if (!isVisible()) {
      return;
    }
    scaleBounds(t, g);
    DPoint3 c = getPosition3();
    c.transform(t);
    double w = bounds.width * t.scalex;
    double h = bounds.height * t.scaley;
    drawNode(comp, g, c.x - w / 2, c.y - h / 2, w, h, mode);
    if (mode == 0) {
      return;
    }
    String lines[] = labelLines();
    double y = labelPosition == 1 ? c.y : c.y + h / 2;
    for (int i = 0; i < lines.length; i++) {
      y -= labelPosition == 1 ? g.getFontMetrics(lineFont(t, i)).getHeight() / 2.0 : 0;
    }
    Object hint = g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialiasedText
        ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    g.setColor(getForeground());
    for (int i = 0; i < lines.length; i++) {
      g.setFont(lineFont(t, i));
      FontMetrics fm = g.getFontMetrics();
      g.drawString(lines[i], (float) (c.x - fm.stringWidth(lines[i]) / 2.0), (float) (y + fm.getAscent()));
      y += fm.getHeight();
    }
    if (hint != null) {
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, hint);
    }
  }

  /** draw the shape of the node in the given screen rectangle; flags 0: no fill */
  public void drawNode(Component comp, Graphics2D g, double x, double y,
      double width, double height, int flags) {
    if (background != null && flags != 0) {
      g.setColor(background);
      g.fill(new java.awt.geom.Rectangle2D.Double(x, y, width, height));
    }
    g.setColor(getForeground());
    g.draw(new java.awt.geom.Rectangle2D.Double(x, y, width, height));
    if (D) {
      g.draw(new java.awt.geom.Rectangle2D.Double(x + 2, y + 2, width - 4, height - 4));
    }
  }

  /**
   * the point where the line from the centre of the node shape in the given
   * screen rectangle to point leaves the shape
   */
  public DPoint3 edgeIntersection(DPoint3 point, Graphics g, double x, double y, double z,
      double width, double height, boolean useZ, Matrix44 matrix, int zoom) {
    double cx = x + width / 2, cy = y + height / 2;
    double dx = point.x - cx, dy = point.y - cy;
    double f = 1.0;
    if (dx != 0) {
      f = Math.min(f, width / 2 / Math.abs(dx));
    }
    if (dy != 0) {
      f = Math.min(f, height / 2 / Math.abs(dy));
    }
    return new DPoint3(cx + dx * f, cy + dy * f, z);
  }

  /**
   * the screen point where a line to the screen point p meets the outline
   * @param t the transform from user to screen positions
   */
  public DPoint3 intersectWithLineTo(DPoint3 p, boolean mustFill, Matrix44 t, Graphics2D g, int zoom) {
    DPoint3 c = getPosition3();
    c.transform(t);
    double w = bounds.width * t.scalex;
    double h = bounds.height * t.scaley;
    return edgeIntersection(p, g, c.x - w / 2, c.y - h / 2, c.z, w, h, true, t, zoom);
  }
}
