package flgl.graph;

import flgl.gui_util.OutlineColor;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import javax.swing.UIManager;

//=========//
// Edge    //
//=========//
/** a link between two nodes */
public class Edge implements Cloneable {
  // Instance Data

  /** node at the arrow head end */
  protected Node head;

  /** node at the arrow tail end */
  protected Node tail;

  /** style of head arrow */
  protected int headTerminator = NONE;

  /** style of tail arrow */
  protected int tailTerminator = NONE;

  /** line style of this edge */
  protected int lineStyle = LS_SOLID;

  /** the bend points */
  protected DPoint3 bends[];

  /** restore point for bends */
  private DPoint3 savedBends[] = null;

  /** true if this is a dummy edge */
  protected boolean dummy = false;

  /** label of this edge */
  protected String label;

  protected Color color, labelColor;
  protected boolean bidirectional;

  protected static final int initialBendCapacity = 4;

  /** label color palette */
  protected static Color labelPalette[];

  /** default color for edges */
  protected static Color defaultColor = Color.black;

  /** arrowhead styles */
  public static final int SOLID_ARROW = 0;
  public static final int ARROW = 1;
  public static final int EMPTY_ARROW = 2;
  public static final int NONE = 3;

  /** line styles */
  public static final int LS_SOLID = 0;
  public static final int LS_DOTTED = 1;

  /** GML flag bit for the hidden state */
  private static final int defaultFlag = 0x01;

  /** free-for-use field */
  public Object data;

  /** label font */
  protected Font font;

  /** is this edge hidden? */
  protected boolean hidden;

  /** is this edge temporarily invisible? */
  protected boolean temporarilyHidden;

  protected static Line2D.Double scratchLine = new Line2D.Double();

  public static final int DELETE = 0x01;
  public static final int ADD_BEND = 0x02;
  public static final int MOVE_HEAD = 0x04;
  public static final int MOVE_TAIL = 0x08;
  public static final int DELETE_BEND = 0x10;
  public static final int MOVE_BEND = 0x20;
  public static final int ALL = (DELETE | ADD_BEND | MOVE_HEAD
      | MOVE_TAIL | DELETE_BEND | MOVE_BEND);

  protected int allowedActions = ALL;
  protected static int defaultAllowedActions = ALL;

  //============//
  // setHidden  //
  //============//
  /** hide an edge */
  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }
  //-------------//
  // isHidden    //
  //-------------//
  /** true if edge was hidden */
  public boolean isHidden() {
    return hidden;
  }

  //-------------------------//
  // setTemporarilyHidden //
  //-------------------------//
  /** temporarily hide an edge */
  public void setTemporarilyHidden(boolean temporarilyHidden) {
    this.temporarilyHidden = temporarilyHidden;
  }
  //------------------------//
  // isTemporarilyHidden //
  //------------------------//
  /** true if edge was temporarily hidden */
  public boolean isTemporarilyHidden() {
    return temporarilyHidden;
  }

  //---------------//
  // Edge          //
  //---------------//
  /**
   * create an edge from node from to node to with the given
   * bend points.
   */
  public Edge(Node from, Node to, DPoint3 bndx[]) {
    allowedActions = defaultAllowedActions;
    head = to;
    tail = from;
    bends = bndx;
    if (bends == null) {
      bends = new DPoint3[0];
    }
    label = new String("");
  }

  //---------------//
  // Edge          //
  //---------------//
  /**
   * create an Edge from node from to node to with the given
   * bend points and dummy flag.
   */
  public Edge(Node from, Node to, DPoint3 px[], boolean dummy) {
    this(from, to, px);
    this.dummy = dummy;
  }

  //---------------//
  // Edge          //
  //---------------//
  /**
   * create an Edge from node from to node to with the given
   * bend points and label.
   */
  public Edge(Node from, Node to, DPoint3 px[], String label) {
    this(from, to, px);
    this.label = label;
  }

  //---------------//
  // Edge          //
  //---------------//
  /**
   * create an untermed, non-bendpointed edge from node from
   * to node to.
   */
  public Edge(Node from, Node to) {
    allowedActions = defaultAllowedActions;
    head = to;
    tail = from;
    dummy = false;
    label = null;
    bends = new DPoint3[0];
  }

  //---------------//
  // Edge          //
  //---------------//
  /**
   * create an Edge from node from to node to with the given
   * terminator styles.
   */
  public Edge(Node from, Node to, int tterm, int hterm) {
    this(from, to);
    headTerminator = hterm;
    tailTerminator = tterm;
  }

  //---------------//
  // Edge          //
  //---------------//
  /**
   * create an Edge from node from to node to with the given
   * terminator styles and line style.
   */
  public Edge(Node from, Node to,
      int tterm, int hterm, int lstyl) {
    this(from, to);
    headTerminator = hterm;
    tailTerminator = tterm;
    lineStyle = lstyl;
  }

  //-------------//
  // copyEdge    //
  //-------------//
  public Edge copyEdge(Node newTail, Node newHead) {
    Edge newEdge = copyEdge(newTail, newHead, null);
    DPoint3[] newBends = bends;
    newEdge.bends = new DPoint3[newBends.length];
    for (int i = 0; i < newBends.length; ++i) {
      newEdge.bends[i] = new DPoint3(newBends[i]);
    }
    return newEdge;
  }

  //-------------//
  // copyEdge    //
  //-------------//
  /** make a new edge with the same properties as this one */
  public Edge copyEdge(Node newTail, Node newHead,
      DPoint3 newBends[]) {
    Edge newEdge = null;

    try {
      newEdge = (Edge) clone();
      newEdge.tail = newTail;
      newEdge.head = newHead;
      if (newBends != null) {
        newEdge.bends = newBends;
      }
    }
    catch (CloneNotSupportedException ex) {}
    return (newEdge);
  }

  //---------------//
  // setHead       //
  //---------------//
  /** set the node at the arrow head end */
  public void setHead(Node head) {
    this.head = head;
  }

  //---------------//
  // setTail       //
  //---------------//
  /** set the node at the arrow tail end */
  public void setTail(Node tail) {
    this.tail = tail;
  }

  //---------------//
  // setFont       //
  //---------------//
  /** set the label font for this edge */
  public void setFont(Font font) {
    this.font = font;
  }

  //---------------//
  // getFont       //
  //---------------//
  /** get the label font for this edge */
  public Font getFont() {
    if (font == null) {
      // if this isn't explicitly set for this edge, use the
      // default font, which is the user-defined label font.
      Font uiFont = UIManager.getFont(Edge.xorChars(""));
      if (uiFont == null) {
        // There is no user-supplied default.  Revert to our creation.
        return new Font(Edge.xorChars(""), Font.PLAIN, 12);
      }

      // Like above, but this time fix the size at 12.
      return uiFont.deriveFont(12.0f);
    }
    else {
      return font;
    }
  }

  //-------------//
  // reverseEdge //
  //-------------//
  /** build a copy of this one with the head and tail reversed */
  public Edge reverseEdge() {
    int nbendp = bends.length;
    DPoint3 newBends[] = new DPoint3[nbendp];
    for (int i = 0; i < nbendp; i++) {
      newBends[i] = bends[nbendp - 1 - i];
    }
    return (copyEdge(head, tail, newBends));
  }

  //-----------//
  // Edge      //
  //-----------//
  /**
   * make a Edge from a GMLobject
   * @param tail the node at the tail end of this edge
   * @param head the node at the head end of this edge
   * @param lobject the GMLobject to read the edge from
   */
  public Edge(Node tail, Node head, GMLobject lobject) {
    this(tail, head, (DPoint3[]) null);
    GMLobject edgegraphics =
        lobject.getGMLSubObject(xorChars(""), 3, false);
    if (edgegraphics != null) {
      // add edgegraphics fields to edge

      // color
      Integer col;
      if ((col = (Integer) edgegraphics.getValue(xorChars(""), 0)) != null) {
        color = new Color(col.intValue());
      }

      // labelColor
      Integer lacol;
      if ((lacol = (Integer) edgegraphics.getValue(xorChars(""), 0)) != null) {
        labelColor = new Color(lacol.intValue());
      }

      // lineStyle
      Integer lstyle;
      if ((lstyle = (Integer) edgegraphics.getValue(xorChars(""), 0)) != null) {
        lineStyle = lstyle.intValue();
      }

      // bidirectional
      Integer bdir;
      if ((bdir = (Integer) edgegraphics.getValue(xorChars(""), 0)) != null) {
        bidirectional = bdir.intValue() != 0;
      }

      // headTerminator
      Integer htrm;
      if ((htrm = (Integer) edgegraphics.getValue(xorChars(""), 0)) != null) {
        headTerminator = htrm.intValue();
      }

      // tailTerminator
      Integer ttrm;
      if ((ttrm = (Integer) edgegraphics.getValue(xorChars(""), 0)) != null) {
        tailTerminator = ttrm.intValue();
      }

      // read the bend points
      int arraysize = 10;
      DPoint3 localbends[] = new DPoint3[arraysize];
      int npoints = 0;
      for (GMLobject point =
          edgegraphics.getGMLSubObject(xorChars(""), 3,
              false); point != null; point =
          edgegraphics.getNextGMLSubObject()) {

        // read in the x for this point
        Double xcom =
            (Double) point.getValue("", 1);

        // read in the y for this point
        Double ycom =
            (Double) point.getValue("", 1);

        // read in the z for this point
        Double zcom =
            (Double) point.getValue("", 1);

        if (xcom != null && ycom != null) {
          if (npoints >= arraysize) {
            // try to expand the array
            arraysize = npoints * 2;
            DPoint3 temp[] = new DPoint3[arraysize];
            System.arraycopy(localbends, 0, temp, 0, npoints);
            localbends = temp;
          }
          // store this point in the vertex array
          localbends[npoints] =
              new DPoint3(xcom.doubleValue(), ycom.doubleValue(),
                  0.0);
          if (zcom != null) {
            localbends[npoints].z = zcom.doubleValue();
          }
          else {
            localbends[npoints].z = 0.0;
          }
          // increment count of sculpting points
          npoints++;
        } // if data held for x and y
      } // foreach point

      // assign sculpting points array for this edge
      bends = new DPoint3[npoints];
      System.arraycopy(localbends, 0, bends, 0, npoints);
    }

    // read in label
    String labl;

    if ((labl = (String) lobject.getValue(xorChars(""), 2)) != null) {
      label = labl;
    }
    Integer bflags;
    if ((bflags = (Integer) lobject.getValue(xorChars(""), 0)) != null) {
      hidden = (bflags.intValue() & defaultFlag) != 0;
    }

  }

  //------------//
  // setGMLvalues //
  //------------//
  /**
   * write the non-default field values of this edge in GML format to
   * an GMLobject.
   * @param lobject the GMLobject to write out to
   * @see #setGMLvalues(GMLobject,boolean)
   */
  public void setGMLvalues(GMLobject lobject) {
    setGMLvalues(lobject, false);
  }

  //------------//
  // setGMLvalues //
  //------------//
  /**
   * write the non-default field values of this edge in GML format to
   * an GMLobject. Allow writing out sculpting points only.
   * @param lobject the GMLobject to write out to
   * @param pointsonly write out sculpting points only if boolean is
   *  true
   */
  public void setGMLvalues(GMLobject lobject, boolean pointsonly) {
    GMLobject point;

    // write head id
    lobject.setValue(xorChars(""), 0,
        new Integer(head.getIdObject().intValue()));

    // write tail id
    lobject.setValue(xorChars(""), 0,
        new Integer(tail.getIdObject().intValue()));

    GMLobject edgegraphics = new GMLobject(xorChars(""), 3);
    lobject.addObjectToEnd(edgegraphics);
    if (!pointsonly) {
      // there is only sculpting points if points only is true
      if (color != null) {
        edgegraphics.setValue(xorChars(""), 0,
            new Integer(color.getRGB()));
      }
      if (labelColor != null) {
        edgegraphics.setValue(xorChars(""), 0,
            new Integer(labelColor.getRGB()));
      }

      if (lineStyle != LS_SOLID) {
        edgegraphics.setValue(xorChars(""), 0,
            new Integer(lineStyle));
      }

      if (bidirectional) {
        edgegraphics.setValue(xorChars(""), 0,
            new Integer(1));
      }

      if (headTerminator != NONE) {
        edgegraphics.setValue(xorChars(""), 0,
            new Integer(headTerminator));
      }

      if (tailTerminator != NONE) {
        edgegraphics.setValue(xorChars(""), 0,
            new Integer(tailTerminator));
      }
    }

    // write out sculpting points
    for (int i = 0; i < bends.length; i++) {
      point = new GMLobject(xorChars(""), 3);
      edgegraphics.addObjectToEnd(point);
      point.setValue("", 1, new Double(bends[i].z));
      point.setValue("", 1, new Double(bends[i].y));
      point.setValue("", 1, new Double(bends[i].x));
    }

    // write out label
    if (!pointsonly) {
      lobject.setValue(xorChars(""), 2, label);
      // write out hidden flag
      lobject.setValue(xorChars(""), 0, new Integer(hidden ? 1 : 0));
    }

  }

  //-------------//
  // draw        //
  //-------------//
  /** draw myself in my graph */
  public void draw(Graphics2D g, Matrix44 matrix, boolean mustFill, int ast, boolean jostle) {
    int nbendp = bends.length;
    if ((head == null || tail == null) && (nbendp == 0)) {
      // dummy links are empty!
      return;
    }

    BasicStroke bs = (BasicStroke) g.getStroke();
    int linesize = (int) bs.getLineWidth();

    DPoint3 arrowHead = null;
    DPoint3 arrowTail = null;

    // Do the lines attach to nodes or bend points?
    DPoint3 from = null, to = null;

    if (nbendp == 0) {
      if (head != null) {
        from = head.getPosition3();
      }
      if (tail != null) {
        to = tail.getPosition3();
      }
    }
    else {
      from = new DPoint3(bends[0]);
      to = new DPoint3(bends[nbendp - 1]);
    }

    // get color
    if (color != null) {
      g.setColor(color);

    }
    else {
      g.setColor(defaultColor);

    }

    if (from != null) {
      from.transform(matrix);
    }
    if (to != null) {
      to.transform(matrix);
    }

    // find intersects to get left and right arrow point
    DPoint3 headp = null;
    DPoint3 tailp = null;
    if (tail != null) {
      tailp = tail.intersectWithLineTo(from, mustFill, matrix, g, ast);
      tailp.fit(linesize);
    }

    if (head != null) {
      headp = head.intersectWithLineTo(to, mustFill, matrix, g, ast);
      headp.fit(linesize);
    }

    // simple hack for self loops
    if (head == tail && nbendp == 0) {
      headp.x = tailp.x + 1;
      headp.y = tailp.y;
    }

    arrowTail = new DPoint3();
    arrowHead = new DPoint3();

    // draw arrow if there is one
    // if headx and heady are same as to (well this is float :(
    // then move them back a bit
    to.fit(linesize);

    if (headp != null) {
      if (((int) to.x == (int) headp.x &&
          (int) to.y == (int) headp.y)) {
        to.x -= 10.0;
      }
      drawArrow(g, to, headp, headTerminator, arrowHead,
          matrix, jostle, linesize);
    }

    // if tailx and taily are same as from (well this is float :(
    // then move them back a bit
    from.fit(linesize);

    if (tailp != null) {
      if (((int) from.x == (int) tailp.x &&
          (int) from.y == (int) tailp.y)) {
        from.x -= 10.0;
      }

      drawArrow(g, from, tailp,
          bidirectional ? headTerminator : tailTerminator,
          arrowTail, matrix, jostle, linesize);

    }

    // set dash pattern
    BasicStroke oldstroke = null;

    if (lineStyle == LS_DOTTED) {
      oldstroke = bs;
      g.setStroke(new BasicStroke(linesize,
          bs.getEndCap(), bs.getLineJoin(), bs.getMiterLimit(),
          new float[] { 3.0f * linesize, 3.0f * linesize }, 0.0f));
    }

    if (nbendp != 0) {
      DPoint3 newFrom = new DPoint3(bends[0]);
      newFrom.transform(matrix);
      newFrom.fit(linesize);

      // draw from arrow to first bend
      if (tailp != null) {
        drawSegment(g, arrowTail.x, arrowTail.y, newFrom.x, newFrom.y);
      }

      DPoint3 newTo = new DPoint3();
      for (int j = 1; j < nbendp; j++) {
        newTo.move(newFrom);
        newFrom.move(bends[j]);
        newFrom.transform(matrix);
        newFrom.fit(linesize);
        drawSegment(g, newTo.x, newTo.y, newFrom.x, newFrom.y);
      }

      // and the last point to the headp
      if (headp != null) {
        drawSegment(g, newFrom.x, newFrom.y, arrowHead.x,
            arrowHead.y);
      }

    }
    else if (tailp != null &&
        headp != null) {
      drawSegment(g, arrowTail.x, arrowTail.y,
          arrowHead.x, arrowHead.y);
    }

    // reset old dash pattern
    if (oldstroke != null) {
      g.setStroke(oldstroke);
    }

    // draw in label in middle of edge
    if (ast > 0 &&
        (label != null) && label.length() > 0 && head != null && tail != null) {
      if (labelColor != null) {
        g.setColor(labelColor);
      }
      else {
        g.setColor(defaultColor);
      }
      char labelc[] = label.toCharArray();

      DPoint3 headv;
      if (nbendp == 0) {
        headv = new DPoint3(headp);
      }
      else {
        headv = new DPoint3(bends[0]);
        headv.transform(matrix);
      }

      if (tailp.x == headv.x && tailp.y == headv.y) {
        headv.x += 1.0;
      }

      double x = (tailp.x + headv.x) / 2.0;
      double y = (tailp.y + headv.y) / 2.0;
      double angle = Math.atan2(-(headv.y - tailp.y), headv.x - tailp.x);

      drawLabel(label, angle, (int) x, (int) y, g, matrix);
    }

  }

  protected static void drawSegment(Graphics2D g, double x1, double y1,
      double x2, double y2) {
    if (x1 < x2 || x1 == x2 && y1 < y2) {
      scratchLine.setLine(x1, y1, x2, y2);
    }
    else {
      scratchLine.setLine(x2, y2, x1, y1);
    }
    g.draw(scratchLine);
  }

  //------------------//
  // intersectsXYPlane//
  //------------------//
  /** true if edge falls completely or partially in XY plane of
   * argument that is displayed in the transform
   * @param g the Graphics context
   * @param mustFill true if edge on top of other edges
   * @param v1 one corner of visible region on user coordinates
   * @param v2 the other corner of visible region on user coordinates
   * @param t transform in which the edge is displayed
   */
  public boolean intersectsXYPlane(Graphics2D g, boolean mustFill,
      DPoint3 v1, DPoint3 v2, Matrix44 t) {
    int nbendp = bends.length;
    if ((head == null || tail == null) && (nbendp == 0)) {
      // dummy links are empty!
      return (false);
    }

    DPoint3 mmin = new DPoint3(v1);
    DPoint3 mmax = new DPoint3(v2);
    DPoint3 tailn, headn;

    if (headTerminator != NONE || tailTerminator != NONE) {
      double dely = getFont().getSize() * t.scaley * 0.55 + 0.5;
      if (mustFill) {
        dely *= 1.6;
      }
      mmin.x -= dely;
      mmin.y -= dely;
      mmax.x += dely;
      mmax.y += dely;
    }

    tailn = null;
    headn = null;

    if (tail != null) {
      tailn = tail.getPosition3();
    }
    if (head != null) {
      headn = head.getPosition3();
    }

    if (nbendp != 0) {
      if (tailn != null && segmentIntersectsBox(mmin, mmax, tailn, bends[0])) {
        return (true);
      }

      for (int j = 0; j < nbendp - 1; j++) {
        if (segmentIntersectsBox(mmin, mmax, bends[j], bends[j + 1])) {
          return (true);
        }
      }
      // and the last point to the headn
      if (headn != null &&
          segmentIntersectsBox(mmin, mmax, headn, bends[nbendp - 1])) {
        return (true);
      }
    }
    else {
      if (segmentIntersectsBox(mmin, mmax, tailn, headn)) {
        return (true);
      }
    }
    return (false); // not intersecting
  }

  //--------------//
  // intersects   //
  //--------------//
  /** true if edge is visible
   * @param g the Graphics context
   * @param mustFill true if edge on top of other edges
   * @param v1 one corner of visible region on user coordinates
   * @param v2 the other corner of visible region on user coordinates
   * @param t transform in which the edge is displayed
   */
  public boolean intersects(Graphics2D g, boolean mustFill,
      DPoint3 v1, DPoint3 v2, Matrix44 t) {
    int nbendp = bends.length;
    if ((head == null || tail == null) && (nbendp == 0)) {
      // dummy links are empty!
      return (false);
    }

    DPoint3 mmin = new DPoint3(v1);
    DPoint3 mmax = new DPoint3(v2);
    DPoint3 tailn, headn;

    if (headTerminator != NONE || tailTerminator != NONE) {
      double dely = getFont().getSize() * t.scaley * 0.55 + 0.5;
      if (mustFill) {
        dely *= 1.6;
      }
      mmin.x -= dely;
      mmin.y -= dely;
      mmax.x += dely;
      mmax.y += dely;
    }

    tailn = null;
    headn = null;

    if (tail != null) {
      tailn = tail.getPosition3();
      tailn.transform(t);
    }

    if (head != null) {
      headn = head.getPosition3();
      headn.transform(t);
    }

    if (nbendp == 0) {
      if (segmentIntersectsBox(mmin, mmax, tailn, headn)) {
        return (true);
      }
    }
    else {

      DPoint3 newFrom = new DPoint3(bends[0]);
      newFrom.transform(t);

      if (tailn != null &&
          segmentIntersectsBox(mmin, mmax, tailn, newFrom)) {
        return (true);
      }

      DPoint3 newTo = new DPoint3();
      for (int j = 0; j < nbendp - 1; j++) {
        newTo.move(newFrom);
        newFrom.move(bends[j + 1]);
        newFrom.transform(t);
        if (segmentIntersectsBox(mmin, mmax, newTo, newFrom)) {
          return (true);
        }
      }
      // and the last point to the headn
      if (headn != null &&
          segmentIntersectsBox(mmin, mmax, headn, newFrom)) {
        return (true);
      }
    }
    return (false); // not intersecting
  }

  protected boolean segmentIntersectsBox(DPoint3 mmin, DPoint3 mmax,
      DPoint3 pint1, DPoint3 pint2) {
    // a segment cannot intersect if both endpoints
    // are on the same side.
    if (pint1.x < mmin.x && pint2.x < mmin.x) {
      return (false);
    }
    if (pint1.x > mmax.x && pint2.x > mmax.x) {
      return (false);
    }
    if (pint1.y < mmin.y && pint2.y < mmin.y) {
      return (false);
    }
    if (pint1.y > mmax.y && pint2.y > mmax.y) {
      return (false);
    }

    if (pint1.y == pint2.y) {
      return (pint1.y >= mmin.y && pint2.y <= mmax.y);
    }

    // check for intersection with top and bottom
    double m = (pint2.x - pint1.x) / (pint2.y - pint1.y);
    double xint;
    xint = m * (mmin.y - pint1.y) + pint1.x;
    if (xint >= mmin.x && xint <= mmax.x) {
      return (true);
    }
    xint = m * (mmax.y - pint1.y) + pint1.x;
    if (xint >= mmin.x && xint <= mmax.x) {
      return (true);
    }

    if (pint1.x == pint2.x) {
      return (pint1.x >= mmin.x && pint2.x <= mmax.x);
    }

    // check for intersection with left and right
    m = (pint2.y - pint1.y) / (pint2.x - pint1.x);
    double yint;
    yint = m * (mmin.x - pint1.x) + pint1.y;
    if (yint >= mmin.y && yint <= mmax.y) {
      return (true);
    }
    yint = m * (mmax.x - pint1.x) + pint1.y;
    if (yint >= mmin.y && yint <= mmax.y) {
      return (true);
    }

    return (false); // not intersecting
  }

  /** draw an arrowhead at the start of the given line segment
   * @param g the Graphics context
   * @param bp base of line on which arrow sits
   * @param arrowTop tip of arrow (will intersect given node)
   * @param arrowStyle one of SOLID_ARROW, ARROW, EMPTY_ARROW, NONE
   * @param end receives the point at which the line meets the arrow
   * @param t transform in which the edge is displayed
   * @param mustFill true to enlarge the arrow
   * @param linesize the line width
   */
  public void drawArrow(Graphics2D g, DPoint3 bp, DPoint3 arrowTop,
      int arrowStyle, DPoint3 end, Matrix44 t, boolean mustFill, int linesize) {
    // save arrow and base positions
    float arrowBaseX = (float) arrowTop.x;
    float arrowBaseY = (float) arrowTop.y;
    float arrowLen = (float) bp.x - arrowBaseX;
    float arrowHgt = (float) bp.y - arrowBaseY;
    float len = (float) Math.sqrt(arrowLen * arrowLen + arrowHgt * arrowHgt);

    if (arrowStyle == NONE) {
      end.move(arrowBaseX + ((linesize / 2.0f) / len) * arrowLen,
          arrowBaseY + ((linesize / 2.0f) / len) * arrowHgt,
          end.z);
      return;
    }

    end.move(arrowBaseX, arrowBaseY, end.z);

    // get the arrow dimension
    g.setFont(t.scaledFont(getFont()));
    FontMetrics fm = g.getFontMetrics();
    float dim3 = (float) Math.ceil(fm.getHeight() * 0.55 + 0.5);

    if (mustFill) {
      dim3 = (float) Math.ceil(dim3 * 1.5);
    }

    if ((linesize % 2) == 1) {
      dim3 = (float) (dim3 - 0.5);
    }

    // Calculates the end of the arrow head
    float xarw = (float) (dim3 * t.scalex / t.scaley);

    float arrowBackX = arrowBaseX + (xarw / len) * arrowLen;
    float arrowBackY = arrowBaseY + (dim3 / len) * arrowHgt;

    // calculate the two wings
    float arrowBackUpX = arrowBackX;
    float arrowBackDownX = arrowBackX;
    float arrowBackUpY = arrowBackY;
    float arrowBackDownY = arrowBackY;

    if ((arrowStyle == EMPTY_ARROW) || (arrowStyle == SOLID_ARROW)) {
      end.move(arrowBackX, arrowBackY, 0.0);
    }

    // 0.57735 = tan(30 degrees)
    arrowBackUpX += (xarw * 0.57735) / len * arrowHgt;
    arrowBackUpY -= (dim3 * 0.57735) / len * arrowLen;
    arrowBackDownX -= (xarw * 0.57735) / len * arrowHgt;
    arrowBackDownY += (dim3 * 0.57735) / len * arrowLen;

    if (arrowStyle == SOLID_ARROW) {
      GeneralPath rpath = new GeneralPath();

      rpath.moveTo(arrowBackDownX, arrowBackDownY);
      rpath.lineTo(arrowBaseX, arrowBaseY);
      rpath.lineTo(arrowBackUpX, arrowBackUpY);
      rpath.closePath();

      g.fill(rpath);

      return;
    }

    // point of the notch behind the tip
    float notchX = arrowBaseX + 2.0f * linesize / len * arrowLen;
    float notchY = arrowBaseY + 2.0f * linesize / len * arrowHgt;

    // back of the inner triangle
    float innerBackX;
    float innerBackY;
    if (arrowStyle == EMPTY_ARROW) {
      innerBackX = arrowBaseX + (xarw - linesize) / len * arrowLen;
      innerBackY = arrowBaseY + (dim3 - linesize) / len * arrowHgt;
    }
    else {
      innerBackX = arrowBaseX + xarw / len * arrowLen;
      innerBackY = arrowBaseY + dim3 / len * arrowHgt;
      end.move(notchX, notchY, 0.0);
    }

    float innerSize;
    if (arrowStyle == EMPTY_ARROW) {
      innerSize = xarw - 3.0f * linesize;
    }
    else {
      innerSize = xarw - 2.0f * linesize;
    }

    float innerUpX = (float) (innerBackX + innerSize * 0.57735 / len * arrowHgt);
    float innerUpY = (float) (innerBackY - innerSize * 0.57735 / len * arrowLen);
    float innerDownX = (float) (innerBackX - innerSize * 0.57735 / len * arrowHgt);
    float innerDownY = (float) (innerBackY + innerSize * 0.57735 / len * arrowLen);

    if (arrowStyle == ARROW) {
      // outer triangle with the notch cut in
      GeneralPath path = new GeneralPath();
      path.moveTo(arrowBackDownX, arrowBackDownY);
      path.lineTo(arrowBaseX, arrowBaseY);
      path.lineTo(arrowBackUpX, arrowBackUpY);
      path.lineTo(innerUpX, innerUpY);
      path.lineTo(notchX, notchY);
      path.lineTo(innerDownX, innerDownY);
      path.closePath();
      g.fill(path);
    }
    else if (arrowStyle == EMPTY_ARROW) {
      // outer triangle and the triangle inside
      GeneralPath path = new GeneralPath();
      path.moveTo(arrowBackDownX, arrowBackDownY);
      path.lineTo(arrowBaseX, arrowBaseY);
      path.lineTo(arrowBackUpX, arrowBackUpY);
      path.closePath();
      path.moveTo(innerDownX, innerDownY);
      path.lineTo(innerUpX, innerUpY);
      path.lineTo(notchX, notchY);
      path.closePath();
      g.fill(path);
    }

  }

  //========================//
  // getNumBends            //
  //========================//
  /** returns number of bendpoints
   */
  public int getNumBends() {
    return (bends.length);
  }

  //========================//
  // getBend                //
  //========================//
  /** returns a copy of bend #k
   * @param k the k-th bend
   */
  public DPoint3 getBend(int k) {
    return (new DPoint3(bends[k]));
  }

  //========================//
  // getBend                //
  //========================//
  /** copies bend #k into dest
   * @param dest receives the bend position
   * @param k the k-th bend
   */
  public void getBend(DPoint3 dest, int k) {
    dest.move(bends[k]);
  }

  //----------//
  // getHead  //
  //----------//
  /** returns the head {@link Node} for this edge
   * @return the head {@link Node} for this edge
   */
  public Node getHead() {
    return (head);
  }

  //----------//
  // getTail  //
  //----------//
  /** returns the tail {@link Node} for this edge
   * @return the tail {@link Node} for this edge
   */
  public Node getTail() {
    return (tail);
  }

  //---------//
  // isDummy //
  //---------//
  /** returns true iff this is a dummy edge
   * @return true iff this is a dummy edge
   */
  public boolean isDummy() {
    return (dummy);
  }

  //-----------//
  // saveState //
  //-----------//
  public void saveState() {
    savedBends = new DPoint3[bends.length];
    for (int i = 0; i < bends.length; ++i) {
      savedBends[i] = new DPoint3(bends[i]);
    }
  }

  //-----------//
  // slide //
  //-----------//
  public void slide(Matrix44 freeze, Matrix44 defreeze, int x, int y) {
    if (savedBends == null) {
      return;
    }

    for (int i = 0; i < bends.length; ++i) {
      bends[i].move(savedBends[i]);
      bends[i].transform(defreeze);
      bends[i].x += x;
      bends[i].y += y;
      bends[i].transform(freeze);
    }
  }

  //-----------//
  // move //
  //-----------//
  public void move(double dx, double dy) {
    for (int i = 0; i < bends.length; ++i) {
      bends[i].x += dx;
      bends[i].y += dy;
    }
  }

  //-----------//
  // getLabel  //
  //-----------//
  /** get the label of this edge */
  public String getLabel() {
    return (label);
  }

  //-----------//
  // setLabel  //
  //-----------//
  public void setLabel(String newLabel) {
    label = newLabel;
  }

  //-----------//
  // getColor  //
  //-----------//
  /** get the color of this edge */
  public Color getColor() {
    return (color);
  }

  //-----------//
  // setColor  //
  //-----------//
  public void setColor(Color c) {
    color = c;
  }

  //-----------//
  // getLabelColor  //
  //-----------//
  /**get the labelcolor of this edge*/
  public Color getLabelColor() {
    return (labelColor);
  }

  //-----------//
  // setLabelColor //
  //-----------//
  public void setLabelColor(Color c) {
    labelColor = c;
  }

  //-----------//
  // getHeadTerminator  //
  //-----------//
  /**get the headTerminator of this edge*/
  public int getHeadTerminator() {
    return (headTerminator);
  }

  //-----------//
  // setHeadTerminator  //
  //-----------//
  public void setHeadTerminator(int term) {
    headTerminator = term;
  }

  //-----------//
  // getTailTerminator  //
  //-----------//
  /**get the tailTerminator of this edge*/
  public int getTailTerminator() {
    return (tailTerminator);
  }

  //-----------//
  // setTailTerminator  //
  //-----------//
  public void setTailTerminator(int term) {
    tailTerminator = term;
  }

  //--------------//
  // initColors   //
  //--------------//
  public static void initColors(Color linecolor) {

    // Default edge (and nodes) shape color
    defaultColor = OutlineColor.outlineColor(linecolor);

    int paletteLength = labelPalette.length;

    // fill label color palette
    int r, g, b, er, eg, eb;
    r = linecolor.getRed();
    er = defaultColor.getRed();
    g = linecolor.getGreen();
    eg = defaultColor.getGreen();
    b = linecolor.getBlue();
    eb = defaultColor.getBlue();
    int border = paletteLength / 4;
    int i;
    for (i = 0; i < border; i++) {
      double fr = ((double) i) / border;
      labelPalette[i] = new Color(r + (int) (fr * (er - r)),
          g + (int) (fr * (eg - g)),
          b + (int) (fr * (eb - b)));
    }

    // now all the same
    for (; i < paletteLength; i++) {
      labelPalette[i] = defaultColor;
    }
  }

  //-----------//
  // drawLabel //
  //-----------//
  /** draw a label centred at the given point, rotated by the given angle */
  public void drawLabel(String label, double degrees, int xc, int yc,
      Graphics2D g, Matrix44 t) {
    g.setFont(t.scaledFont(getFont()));
    FontMetrics fm = g.getFontMetrics();
    int width = fm.stringWidth(label);
    int height = fm.getHeight();

    if (width == 0 || height == 0) {
      return;
    }

    AffineTransform xold = g.getTransform();

    g.translate(xc, yc);

    if (degrees > Math.PI / 2) {
      degrees -= Math.PI;
    }
    if (degrees < -Math.PI / 2) {
      degrees += Math.PI;
    }

    g.rotate(-degrees);

    g.drawString(label, -width / 2.0f, -fm.getDescent());

    g.setTransform(xold);
  }

  //--------------------//
  // setAllowedActions  //
  //--------------------//
  public void setAllowedActions(int allowed) {
    allowedActions = allowed;
  }

  //--------------------//
  // allowActions       //
  //--------------------//
  public void allowActions(int allowed) {
    allowedActions |= allowed;
  }

  //--------------------//
  // disallowActions    //
  //--------------------//
  public void disallowActions(int notAllowed) {
    allowedActions &= (ALL - notAllowed);
  }

  //--------------------//
  // getAllowedActions  //
  //--------------------//
  public int getAllowedActions() {
    return (allowedActions);
  }

  //--------------------//
  // areAllowed         //
  //--------------------//
  public boolean areAllowed(int action) {
    return ((allowedActions & action) == action);
  }

  //===========================//
  // setDefaultAllowedActions  //
  //===========================//
  public static void setDefaultAllowedActions(int allowed) {
    defaultAllowedActions = allowed;
  }

  //===========================//
  // allowDefaultActions       //
  //===========================//
  public static void allowDefaultActions(int allowed) {
    defaultAllowedActions |= allowed;
  }

  //===========================//
  // disallowDefaultActions    //
  //===========================//
  public static void disallowDefaultActions(int notAllowed) {
    defaultAllowedActions &= (ALL - notAllowed);
  }

  //===========================//
  // getDefaultAllowedActions  //
  //===========================//
  public int getDefaultAllowedActions() {
    return (defaultAllowedActions);
  }

  //====================//
  // getEndPoints       //
  //====================//
  /** return as side-effects the points at which the line should
   * terminate at the head and tail nodes.
   */
  public void getEndPoints(DPoint3 headc, DPoint3 tailc, Matrix44 t, boolean doScale, int ztf) {
    int lastBend = bends.length - 1;
    DPoint3 p1;
    DPoint3 p2;
    if (lastBend < 0) {
      // no bend points.
      p1 = head.getPosition3();
      p2 = tail.getPosition3();
    }
    else {
      // at least one bend.
      p1 = getBend(0);
      p2 = getBend(lastBend);
    }
    p1.transform(t);
    p1.fit(ztf);
    p2.transform(t);
    p2.fit(ztf);

    tailc.move(tail.intersectWithLineTo(p1, doScale, t, null, 0));
    headc.move(head.intersectWithLineTo(p2, doScale, t, null, 0));
  }

  //==================//
  // getEndPoint      //
  //==================//
  /** returns the last bend if there is no head, else the first bend;
   * without bends, the intersection of the line to end2 with the
   * tail (no head) or head node.
   */
  public DPoint3 getEndPoint(DPoint3 end2, boolean tailOnly, Matrix44 m, Graphics2D g, int zoom) {
    int nbend = bends.length;
    if (head == null) {
      return (nbend > 0)
          ? (new DPoint3(bends[nbend - 1]))
          : (tail.intersectWithLineTo(end2, tailOnly, m, g, zoom));
    }
    else {
      return (nbend > 0)
          ? (new DPoint3(bends[0]))
          : (head.intersectWithLineTo(end2, tailOnly, m, g, zoom));
    }
  }

  //===================//
  // addBend           //
  //===================//
  /** add a new bendpoint: before the first bend if there is no
   * tail node, else after the last bend.
   * @param pos the <i>user position</i> of the new bend.
   */
  public void addBend(DPoint3 pos) {
    DPoint3 newBends[] = new DPoint3[bends.length + 1];

    if (tail == null) {
      // insert before the first bend
      System.arraycopy(bends, 0, newBends, 1, bends.length);
      newBends[0] = new DPoint3(pos);
    }
    else {
      // append after the last bend
      System.arraycopy(bends, 0, newBends, 0, bends.length);
      newBends[bends.length] = new DPoint3(pos);
    }

    bends = newBends;
  }

  //=======================//
  // insertBend            //
  //=======================//
  /** insert a new bendpoint.
   * @param xloc x position for insertion
   * @param yloc y position for insertion
   * @param zloc z position for insertion
   * @param k index for insertion
   */
  public void insertBend(double xloc, double yloc, double zloc, int k) {
    DPoint3 newBends[] = new DPoint3[bends.length + 1];
    if (k > 0) {
      System.arraycopy(bends, 0, newBends, 0, k);
    }
    if (k < bends.length) {
      System.arraycopy(bends, k, newBends, k + 1, bends.length - k);
    }
    newBends[k] = new DPoint3(xloc, yloc, zloc);
    bends = newBends;
  }

  //======================//
  // removeBend           //
  //======================//
  /** remove the first bendpoint if there is no tail node,
   * else the last one
   */
  public void removeBend() {
    if (tail == null) {
      removeBend(0);
    }
    else {
      removeBend(bends.length - 1);
    }
  }

  //======================//
  // removeBend           //
  //======================//
  /** remove bendpoint #k
   * @param k the number of the bendpoint to be deleted
   */
  public void removeBend(int k) {
    DPoint3 newBends[] = new DPoint3[bends.length - 1];
    if (k > 0) {
      System.arraycopy(bends, 0, newBends, 0, k);
    }
    if (k < bends.length - 1) {
      System.arraycopy(bends, k + 1, newBends, k, bends.length - k - 1);
    }
    bends = newBends;
  }

  //=======================//
  // removeAllBends        //
  //=======================//
  /** remove all the bendpoints
   */
  public void removeAllBends() {
    bends = new DPoint3[0];
  }

  //=======================//
  // setBend               //
  //=======================//
  /** move bend #k to the specified location
   * @param k bendpoint number to move
   * @param pos the <i>user position</i> of the bend.
   */
  public void setBend(int k, DPoint3 pos) {
    bends[k].move(pos);
  }

  //=======================//
  // setBend               //
  //=======================//
  /** move bend #k to the specified location
   * @param k bendpoint number to move
   * @param xloc x coordinate
   * @param yloc y coordinate
   * @param zloc z coordinate
   */
  public void setBend(int k, double xloc, double yloc, double zloc) {
    bends[k].move(xloc, yloc, zloc);
  }

  //===========================//
  // setBends                  //
  //===========================//
  public void setBends(DPoint3 newBends[]) {
    bends = newBends;
  }

  //========================//
  // isVisible              //
  //========================//
  /** visible if the nodes are visible and this edge is not hidden */
  public boolean isVisible() {
    if (head == null || tail == null) {
      // always visible if this is arrowtail/head
      return (true);
    }
    if (hidden || temporarilyHidden || !(head.isVisible() && tail.isVisible())) {
      return (false);
    }

    return ((head.getVisibleGroupRoot() != tail.getVisibleGroupRoot()) || (head == tail)) &&
        (head != tail || head.isVisible());
  }

  //========================//
  // setBidirectional       //
  //========================//
  public void setBidirectional(boolean b) {
    bidirectional = b;
  }

  //========================//
  // getBidirectional       //
  //========================//
  public boolean getBidirectional() {
    return (bidirectional);
  }

  //========================//
  // setLineStyle           //
  //========================//
  public void setLineStyle(int lstyle) {
    lineStyle = lstyle;
  }

  //========================//
  // getLineStyle           //
  //========================//
  public int getLineStyle() {
    return (lineStyle);
  }

  private static String xorChars(String string) {
    char[] charArray = string.toCharArray();

    int len = charArray.length;
    for (int i = 0; i < len; i++) {
      switch (i % 5) {
      case 0: charArray[i] ^= '/';
        break;
      case 1: charArray[i] ^= '|';
        break;
      case 2: charArray[i] ^= 'o';
        break;
      case 3: charArray[i] ^= 'B';
        break;
      default: charArray[i] ^= 3;
      }
    }

    return new String(charArray);
  }

  static {
    labelPalette = new Color[32];

    for (int i = 0; i < labelPalette.length; i++) {
      int intensity = 255 - (i * 2 * 256 / 16);
      if (intensity < 0) intensity = 0;
      labelPalette[i] = new Color(intensity, intensity, intensity);
    }
  }
}
