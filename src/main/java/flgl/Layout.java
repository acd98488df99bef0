/*
 * Holds one Graph with its node and edge selection and shows it in any number of views, each with
 * a PerViewData holding its centre, rotation, scale and the transforms between user and screen
 * coordinates. A view is registered by viewData the first time it is used, which hooks the shared
 * mouse and key adapters and this object as the motion listener; those adapters drive selection,
 * dragging and edge drawing through the package-private fields and methods here, chosen by
 * mouseMode. Changes to the graph or selection end in refreshViews, which rebuilds scroll ranges
 * when asked and repaints. applyAlgorithm sizes nodes from their labels before running an
 * algorithm, and print computes the page counts that the Printable callback then reads.
 */
package flgl;

import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.util.DPoint;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.UIManager;

/**
 * A graph shown in views: selection, moving with the mouse, scale and
 * scroll controls, layout algorithms and printing.
 */
public class Layout implements MouseMotionListener, Printable
{
  /** space between nodes that layout algorithms keep */
  public double hSpacing = 30.0;
  /**
   * Also used with hSpacing as the margin update adds around the graph bounds, and by the layout
   * algorithms between levels.
   */
  public double vSpacing = 30.0;

  /**
   * Replaced only through setGraph, which resets the selection to match.
   */
  private Graph graph = new Graph();
  /**
   * One PerViewData per drawing component, in registration order; viewData(null) returns the
   * first.
   */
  private ArrayList views = new ArrayList();
  /**
   * Drawn over the graph and hit-tested, but left out of bounds, layouts and region selection.
   */
  private ArrayList auxNodes = new ArrayList();
  private ArrayList doubleClickObservers = new ArrayList();
  private ArrayList selectionObservers = new ArrayList();
  private ArrayList positionListeners = new ArrayList();
  private PopupObserver popupObserver;
  /**
   * Makes the edge that beginEdge starts at a node.
   */
  private LayoutFactory factory = new DefaultLayoutFactory(this);
  private LayoutMouseAdapter mouseAdapter = new LayoutMouseAdapter(this);
  private LayoutKeyAdapter keyAdapter = new LayoutKeyAdapter(this);

  /** action of the middle button */
  private int buttonActions[] = { 1 };
  /**
   * Action bits only ever added, never cleared, and applied again to nodes and edges entering the
   * graph through setGraph, addNode, replaceEdge and finishEdge.
   */
  private int nodeActionsOff;
  private int edgeActionsOff;
  /**
   * Multiplies each view's own scale; set from the interface font by setGlobalScale.
   */
  private double globalScale = 1.0;

  /**
   * Kept in step with each node's E flag; the order is the order of selection, and the last entry
   * becomes selectedItem when the current one is dropped.
   */
  private ArrayList selectedNodes = new ArrayList();
  private Edge selectedEdge;
  /**
   * Set by print(PrintData, boolean) and read by the Printable callback; until then that callback
   * prints no pages.
   */
  private PrintData printData;

  // state shared with the mouse and key adapters
  /** the node whose label the keys edit */
  Node selectedItem;
  /** the node or edge last clicked */
  Object hoverItem;
  int labelCursor;
  /**
   * Its bit 4 is passed to the selection observers as their flag in selectionChanged.
   */
  int lastModifiers;
  /** 0 none, 1 moving the view, 2 drawing an edge, 3 selecting and moving nodes, 4 selecting a region */
  int mouseMode;
  /** the edge being drawn */
  Edge edgeSource;
  double planeZ;
  Component cursorComponent;
  Cursor savedCursor;
  Object dragTarget;
  int activeHandle = -1;
  boolean moved;
  /**
   * Static, so it is shared by every Layout.
   */
  private static boolean globalAdjusting;
  /**
   * Last mouse position in the view's screen coordinates, used for drag deltas, the region corner
   * and position events.
   */
  private int lastX, lastY;
  /**
   * Start corner of the selection rectangle in screen coordinates; null when no region is being
   * drawn.
   */
  private Rectangle region;

  /** offers popup menus for what is clicked with the popup button */
  public interface PopupObserver
  {
    void flglNodePopup(Node node, Component component, int x, int y);

    void flglEdgePopup(Edge edge, Component component, int x, int y);

    void flglBackgroundPopup(Component component, int x, int y);
  }

  /** the page settings of a print: paper sizes in inches, resolution in dots per inch */
  public static class PrintData extends PrintPreviewPanel.MultiPageData
  {
    public PrintData(Component view, double horzRes, double vertRes,
        double paperWidth, double paperHeight, double margin, double overlap,
        double maxW, double maxH, boolean landscape, int hAlign, int vAlign)
    {
      super(view, horzRes, vertRes, paperWidth, paperHeight, margin, overlap,
          maxW, maxH, landscape, hAlign, vAlign);
    }
  }

  /** what the layout keeps for each view: its scale, centre and transforms */
  class PerViewData extends ScrollElement
  {
    /**
     * Always the drawing component, never a LayoutView wrapper, so findView compares like with
     * like.
     */
    Component view;
    /**
     * Off-screen image painted first and then copied, remade by checkSize_ when the view changes
     * size.
     */
    Image backImage_;
    /** user to screen positions, and back */
    Matrix44 transform_ = new Matrix44();
    Matrix44 moveTransform_ = new Matrix44();
    /**
     * Rotation angles fed into both transforms.
     */
    double centerX, centerY, angleX, angleY;
    boolean showAxes = true;
    boolean adjusting;
    /** upper left corner of the scrolled content, user coordinates */
    double contentX, contentY;
    /**
     * A scale change from any scale control rebuilds the transforms and scroll ranges through
     * update.
     */
    ScaleElement scaler = new ScaleElement() {
      public void setAdjusting(boolean val)
      {
        PerViewData.this.setAdjusting(val);
      }

      public void setScale(double val)
      {
        update();
      }
    };

    PerViewData(Component view)
    {
      this.view = view;
    }

    /**
     * Example: a scale control at 2 with a global scale of 1.25 draws at 2.5.
     */
    double scale()
    {
      return scaler.getScale() * globalScale;
    }

    void buildTransforms()
    {
      // The forward transform moves the view centre and planeZ to the origin, rotates, scales and
      // moves the origin to the view's middle; the move transform takes the inverse steps in
      // reverse order, so screen points map back to user coordinates.
      double s = scale();
      transform_ = new Matrix44();
      transform_.translate(-centerX, -centerY, -planeZ);
      transform_.rotateX(angleX);
      transform_.rotateY(angleY);
      transform_.scale(s, s, s);
      transform_.translate(view.getWidth() / 2.0, view.getHeight() / 2.0, 0);
      moveTransform_ = new Matrix44();
      moveTransform_.translate(-view.getWidth() / 2.0, -view.getHeight() / 2.0, 0);
      moveTransform_.scale(1 / s, 1 / s, 1 / s);
      moveTransform_.rotateY(-angleY);
      moveTransform_.rotateX(-angleX);
      moveTransform_.translate(centerX, centerY, planeZ);
    }

    /** rebuild the transforms and tell the scroll controls the content size and position */
    void update()
    {
      buildTransforms();
      double s = scale();
      // The content is the visible area joined with the graph bounds plus a spacing margin.
      // Example: view 400x300, scale 2, centre (100,50) and bounds (10,10,50,50) give content from
      // (-20,-25), 440x350 pixels, with offsets 40 and 0.
      double w = view.getWidth() / s, h = view.getHeight() / s;
      Rectangle2D.Double b = new Rectangle2D.Double(centerX - w / 2, centerY - h / 2, w, h);
      Rectangle2D.Double g = bounds();
      if(g != null) {
        b.add(new Rectangle2D.Double(g.x - hSpacing, g.y - vSpacing,
            g.width + 2 * hSpacing, g.height + 2 * vSpacing));
      }
      contentX = b.x;
      contentY = b.y;
      setSize(b.width * s, b.height * s, view.getWidth(), view.getHeight());
      xOffset = (centerX - contentX) * s - view.getWidth() / 2.0;
      yOffset = (centerY - contentY) * s - view.getHeight() / 2.0;
      for(int i = 0; i < controls.size(); ++i) {
        ((ScrollControl)controls.elementAt(i)).setPosition(xOffset, yOffset);
      }
      view.repaint();
    }

    /**
     * Inverse of the offset formula in update; with the numbers there, x = 40 gives centerX = -20
     * + (40 + 200) / 2 = 100. Only the transforms are rebuilt, so the scroll range and control
     * positions stay as update set them.
     */
    public void setPosition(double x, double y)
    {
      double s = scale();
      centerX = contentX + (x + view.getWidth() / 2.0) / s;
      centerY = contentY + (y + view.getHeight() / 2.0) / s;
      buildTransforms();
      view.repaint();
    }

    public void setAdjusting(boolean adjusting)
    {
      // While adjusting, paintView draws outlines only; the full drawing returns with the repaint
      // when adjusting ends.
      this.adjusting = adjusting;
      if(!adjusting) {
        view.repaint();
      }
    }

    /** make the back image fit the view */
    void checkSize_()
    {
      int w = view.getWidth(), h = view.getHeight();
      // A zero-sized view gets no image, which paintView takes as nothing to draw.
      if(backImage_ == null || backImage_.getWidth(null) != w || backImage_.getHeight(null) != h) {
        backImage_ = w > 0 && h > 0 ? view.createImage(w, h) : null;
        update();
      }
    }

    static void setAngles(PerViewData vdat, double x, double y)
    {
      vdat.angleX = x;
      vdat.angleY = y;
      vdat.update();
    }
  }

  public Layout()
  {
  }

  /* ************************************************************ views */

  public void addView(LayoutView view)
  {
    // Registers nothing here; the view's data is made the first time viewData is called for its
    // component.
    view.setLayout(this);
  }

  public void removeView(LayoutView view)
  {
    PerViewData vdat = findView(view.getDrawingComponent());
    if(vdat != null) {
      dropView(vdat);
    }
  }

  /**
   * Detaches the listeners that viewData attached, so the component no longer drives this layout.
   */
  private void dropView(PerViewData vdat)
  {
    views.remove(vdat);
    vdat.view.removeMouseListener(mouseAdapter);
    vdat.view.removeMouseMotionListener(this);
    vdat.view.removeKeyListener(keyAdapter);
  }

  /** drop all views, observers and the graph */
  public void clean()
  {
    while(!views.isEmpty()) {
      dropView((PerViewData)views.get(0));
    }
    doubleClickObservers.clear();
    selectionObservers.clear();
    positionListeners.clear();
    auxNodes.clear();
    popupObserver = null;
    // The views are already dropped, so the refresh in setGraph repaints nothing.
    setGraph(new Graph());
  }

  private PerViewData findView(Component c)
  {
    // A LayoutView and its drawing component both find the same data.
    if(c instanceof LayoutView) {
      c = ((LayoutView)c).getDrawingComponent();
    }
    for(int i = 0; i < views.size(); ++i) {
      if(((PerViewData)views.get(i)).view == c) {
        return (PerViewData)views.get(i);
      }
    }
    return null;
  }

  /** the data of a view (null: the first one), made on first use */
  PerViewData viewData(Component c)
  {
    // Null gives the first view, or null when there is none; callers that accept null check for
    // it.
    if(c == null) {
      return views.isEmpty() ? null : (PerViewData)views.get(0);
    }
    PerViewData vdat = findView(c);
    if(vdat == null) {
      // The listeners are attached once per component, and update sets the first transforms and
      // scroll ranges.
      vdat = new PerViewData(c instanceof LayoutView ? ((LayoutView)c).getDrawingComponent() : c);
      views.add(vdat);
      vdat.view.addMouseListener(mouseAdapter);
      vdat.view.addMouseMotionListener(this);
      vdat.view.addKeyListener(keyAdapter);
      vdat.update();
    }
    return vdat;
  }

  public void addScrollControl(ScrollControl control, Component view)
  {
    PerViewData vdat = viewData(view);
    vdat.addScrollControl(control);
    vdat.update();
    // the sizes last given to ScrollElement.setSize
    control.setSize(vdat.minX, vdat.minY, vdat.maxX, vdat.maxY);
  }

  public void addScaleControl(ScaleControl control, Component view)
  {
    viewData(view).scaler.addScaleControl(control);
  }

  /** take the scale of the views from the size of the user interface font */
  public void setGlobalScale()
  {
    Font font = UIManager.getFont("Label.font");
    // A 12-point label font gives 1.0, a 15-point one 1.25; without a font the scale stays 1.0.
    globalScale = font == null ? 1.0 : font.getSize2D() / 12.0;
    refreshViews(true);
  }

  public void setShowAxes(Component view, boolean show)
  {
    for(int i = 0; i < views.size(); ++i) {
      PerViewData vdat = (PerViewData)views.get(i);
      // A null view applies the setting to all views.
      if(view == null || vdat == findView(view)) {
        vdat.showAxes = show;
      }
    }
    refreshViews(false);
  }

  /** repaint the area of a view; null stands for all */
  public void Repaint(Rectangle area, Component view)
  {
    for(int i = 0; i < views.size(); ++i) {
      PerViewData vdat = (PerViewData)views.get(i);
      if(view == null || vdat == findView(view)) {
        if(area == null) {
          vdat.view.repaint();
        }
        else {
          vdat.view.repaint(area.x, area.y, area.width, area.height);
        }
      }
    }
  }

  /** repaint the views, after recomputing their scroll ranges if asked */
  public void refreshViews(boolean recompute)
  {
    for(int i = 0; i < views.size(); ++i) {
      PerViewData vdat = (PerViewData)views.get(i);
      if(recompute) {
        vdat.update();
      }
      vdat.view.repaint();
    }
  }

  /** the user position at the fraction of the view's width and height */
  public DPoint fromFractionalPosition(double fx, double fy, Component view)
  {
    PerViewData vdat = viewData(view);
    if(vdat == null) {
      return new DPoint(0, 0);
    }
    // Fractions are of the view's pixel size; 0.5, 0.5 is the view's middle pixel.
    DPoint3 p = new DPoint3(fx * vdat.view.getWidth(), fy * vdat.view.getHeight(), 0);
    p.transform(vdat.moveTransform_);
    return new DPoint(p.x, p.y);
  }

  public DPoint fromScreenPosition(int x, int y, Component view)
  {
    PerViewData vdat = viewData(view);
    if(vdat == null) {
      // With no view at all, the screen position is returned unchanged.
      return new DPoint(x, y);
    }
    DPoint3 p = new DPoint3(x, y, 0);
    p.transform(vdat.moveTransform_);
    return new DPoint(p.x, p.y);
  }

  /** scroll so that the user position x, y is at the fraction fx, fy of the view */
  public void setFractionalViewOffsets(double x, double y, double fx, double fy, Component view)
  {
    PerViewData vdat = viewData(view);
    if(vdat == null) {
      return;
    }
    // Example: x = 100, fx = 0.25, width 400 and scale 2 give centerX = 100 + 50 = 150, putting x
    // a quarter of the way across.
    vdat.centerX = x - (fx - 0.5) * vdat.view.getWidth() / vdat.scale();
    vdat.centerY = y - (fy - 0.5) * vdat.view.getHeight() / vdat.scale();
    vdat.update();
  }

  /* ******************************************************** observers */

  public void addDoubleClickObserver(LayoutDoubleClickObserver observer)
  {
    doubleClickObservers.add(observer);
  }

  public void addSelectionObserver(LayoutSelectionObserver observer)
  {
    selectionObservers.add(observer);
  }

  public void setPopupObserver(PopupObserver observer)
  {
    popupObserver = observer;
  }

  public void addPositionListener(LayoutPositionListener listener)
  {
    positionListeners.add(listener);
  }

  /* ************************************************************ graph */

  public Graph getGraph()
  {
    return graph;
  }

  public void setGraph(Graph graph)
  {
    // The old graph's nodes keep their E flags; only the new graph's flags are cleared below.
    this.graph = graph;
    selectedNodes.clear();
    selectedItem = null;
    selectedEdge = null;
    hoverItem = null;
    for(Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
      n.E = false;
      // Action bits disallowed earlier apply to the new graph as well.
      n.disallowActions(nodeActionsOff);
    }
    for(Enumeration e = graph.getEdges(); e.hasMoreElements();) {
      ((Edge)e.nextElement()).disallowActions(edgeActionsOff);
    }
    refreshViews(true);
  }

  /** a node drawn over the graph but not part of it */
  public void addAuxillaryNode(Node node)
  {
    auxNodes.add(node);
    refreshViews(false);
  }

  public void addNode(Node node)
  {
    graph.insertNode(node);
    node.disallowActions(nodeActionsOff);
    refreshViews(true);
  }

  public void removeNode(Node node)
  {
    // Deselecting first keeps selectedNodes and selectedItem from holding the removed node.
    setNodeSelected(node, false);
    graph.removeNode(node);
    // The selected edge is dropped when removing the node also took it out of the graph.
    if(selectedEdge != null && !graph.hasEdge(selectedEdge)) {
      selectedEdge = null;
    }
    refreshViews(true);
  }

  public void removeEdge(Edge edge)
  {
    if(edge == selectedEdge) {
      selectedEdge = null;
    }
    graph.removeEdge(edge);
    refreshViews(false);
  }

  /** add the edge in place of the edges between the same nodes */
  public void replaceEdge(Edge edge)
  {
    // Each old edge the graph lists for the same tail and head indices is removed, clearing the
    // selected edge if it is one of them.
    Edge old[] = graph.getEdges(edge.getTail().getIndex(), edge.getHead().getIndex());
    for(int i = 0; i < old.length; ++i) {
      removeEdge(old[i]);
    }
    edge.disallowActions(edgeActionsOff);
    graph.insertEdge(edge);
    refreshViews(false);
  }

  public void applyAlgorithm(LayoutAlgorithm algorithm)
  {
    // the nodes take the size of their labels before they are placed
    PerViewData vdat = viewData(null);
    // A throwaway Graphics2D lets nodes be sized without a view being shown.
    Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
    for(Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
      n.scaleBounds(vdat == null ? new Matrix44() : vdat.transform_, g);
    }
    g.dispose();
    algorithm.compute(graph, this);
    refreshViews(true);
  }

  /**
   * the action (1 move the view, 2 draw an edge) that the middle button
   * starts; none: it selects
   */
  public void setButtonActions(int actions[])
  {
    // The array is kept as given; only its first element is read, in translateModifiers.
    buttonActions = actions;
  }

  public void disallowNodeActions(int notAllowed)
  {
    // Applied to the nodes now and remembered for nodes added later.
    nodeActionsOff |= notAllowed;
    for(Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
      n.disallowActions(notAllowed);
    }
  }

  public void disallowEdgeActions(int notAllowed)
  {
    edgeActionsOff |= notAllowed;
    for(Enumeration e = graph.getEdges(); e.hasMoreElements();) {
      ((Edge)e.nextElement()).disallowActions(notAllowed);
    }
  }

  /** remove the bend points of all edges, or of those at selected nodes */
  public void removeBends(boolean all)
  {
    for(Enumeration e = graph.getEdges(); e.hasMoreElements();) {
      Edge edge = (Edge)e.nextElement();
      // E is the node's selected flag, so edges at a selected node or the selected edge itself
      // lose their bends.
      if(all || edge.getHead().E || edge.getTail().E || edge == selectedEdge) {
        edge.removeAllBends();
      }
    }
    refreshViews(true);
  }

  /** hide the selected nodes, or the others */
  public void hideNodes(boolean selected)
  {
    for(Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
      // True hides the selected nodes, false the unselected ones; hidden nodes stay selected.
      if(n.E == selected) {
        n.setHidden(true);
      }
    }
    refreshViews(true);
  }

  public void showAllNodes()
  {
    for(Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
      n.setHidden(false);
    }
    refreshViews(true);
  }

  /* ******************************************************** selection */

  public Node[] getSelectedNodes()
  {
    // A new array in selection order, so callers may change the selection while walking it.
    return (Node[])selectedNodes.toArray(new Node[selectedNodes.size()]);
  }

  /** the node selected last */
  public Node getSelectedNode()
  {
    return selectedItem;
  }

  public Edge getSelectedEdge()
  {
    return selectedEdge;
  }

  /** the node selected last, else the selected edge */
  public Object getSelectedObject()
  {
    // The cast makes both branches of the conditional Object.
    return selectedItem != null ? (Object)selectedItem : selectedEdge;
  }

  public boolean isSelected(Node node)
  {
    return node.E;
  }

  public void setNodeSelected(Node node, boolean selected)
  {
    node.E = selected;
    // Removing before adding moves a reselected node to the end without duplicates.
    selectedNodes.remove(node);
    if(selected) {
      selectedNodes.add(node);
      selectedItem = node;
    }
    else if(node == selectedItem) {
      // When the current node is deselected, the one selected before it takes over, or null when
      // none is left.
      selectedItem = selectedNodes.isEmpty() ? null : (Node)selectedNodes.get(selectedNodes.size() - 1);
    }
    refreshViews(false);
  }

  public void setEdgeSelected(Edge edge, boolean selected)
  {
    if(selected) {
      selectedEdge = edge;
    }
    else if(edge == selectedEdge) {
      selectedEdge = null;
    }
    refreshViews(false);
  }

  public void setSelectedNode(Node node)
  {
    unselectAll();
    setNodeSelected(node, true);
  }

  public void unselectAll()
  {
    // Flags are cleared directly, so the views refresh once rather than once per node.
    for(int i = 0; i < selectedNodes.size(); ++i) {
      ((Node)selectedNodes.get(i)).E = false;
    }
    selectedNodes.clear();
    selectedItem = null;
    selectedEdge = null;
    refreshViews(false);
  }

  public void selectAll()
  {
    for(Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
      // Only visible, unselected nodes are added; each one triggers a refresh.
      if(n.isVisible() && !n.E) {
        setNodeSelected(n, true);
      }
    }
  }

  public void selectAttached(int which)
  {
    selectAttached(which, false);
  }

  /**
   * select the nodes at visible edges of the selected ones
   * @param which 1 the tails (parents), 2 the heads (children), 3 both
   * @param all also those attached to them, and so on
   */
  public void selectAttached(int which, boolean all)
  {
    // Repeats until a round adds nothing. Example: a chain a to b to c with a selected and which =
    // 2 selects b in the first round; with all set, c follows in the second, and a third round
    // ends the loop.
    boolean added = true;
    while(added) {
      added = false;
      // Each round works from a snapshot, so nodes selected during it are followed only in the
      // next round.
      Node current[] = getSelectedNodes();
      for(Enumeration e = graph.getEdges(); e.hasMoreElements();) {
        Edge edge = (Edge)e.nextElement();
        if(!edge.isVisible()) {
          continue;
        }
        for(int i = 0; i < current.length; ++i) {
          if((which & 1) != 0 && edge.getHead() == current[i] && !edge.getTail().E) {
            setNodeSelected(edge.getTail(), true);
            added = true;
          }
          if((which & 2) != 0 && edge.getTail() == current[i] && !edge.getHead().E) {
            setNodeSelected(edge.getHead(), true);
            added = true;
          }
        }
      }
      // Without all, the loop stops after one round whatever it added.
      added &= all;
    }
  }

  /* ********************************************* mouse and key actions */

  static boolean isGlobalAdjusting()
  {
    return globalAdjusting;
  }

  static void setGlobalAdjusting(boolean adjusting)
  {
    globalAdjusting = adjusting;
  }

  /**
   * the action of a mouse press: 0 popup, 1 move the view, 2 draw an edge,
   * 4 add to or take from the selection, 8 select
   */
  int translateModifiers(int modifiers, PerViewData vdat)
  {
    // The tests run in order: the right button always means popup, Shift or Ctrl means toggle, and
    // the middle button takes buttonActions[0], so a middle click with Shift toggles.
    if((modifiers & InputEvent.BUTTON3_MASK) != 0) {
      return 0;
    }
    if((modifiers & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK)) != 0) {
      return 4;
    }
    // With buttonActions {1} a middle press moves the view; an empty array makes it select.
    return (modifiers & InputEvent.BUTTON2_MASK) != 0 && buttonActions.length > 0 ? buttonActions[0] : 8;
  }

  private DPoint3 toUser(int x, int y, PerViewData vdat)
  {
    DPoint3 p = new DPoint3(x, y, 0);
    p.transform(vdat.moveTransform_);
    return p;
  }

  /** The graph's nodes, then the auxiliary ones (drawn last, found first). */
  private ArrayList allNodes()
  {
    // Auxiliary nodes come last, so they are drawn over the graph and win hit tests in nodeAt.
    ArrayList all = new ArrayList();
    for(Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
      all.add(n);
    }
    all.addAll(auxNodes);
    return all;
  }

  private Node nodeAt(int x, int y, PerViewData vdat)
  {
    DPoint3 p = toUser(x, y, vdat);
    Node found = null;
    ArrayList all = allNodes();
    for(int i = 0; i < all.size(); ++i) {
      Node n = (Node)all.get(i);
      // Hit test in user coordinates against the node's box around its centre; a later match
      // replaces an earlier one, so the node drawn last wins.
      if(n.isVisible() && Math.abs(p.x - n.getX()) <= n.getWidth() / 2
         && Math.abs(p.y - n.getY()) <= n.getHeight() / 2) {
        found = n;
      }
    }
    return found;
  }

  private Edge edgeAt(int x, int y, PerViewData vdat)
  {
    for(Enumeration e = graph.getEdges(); e.hasMoreElements();) {
      Edge edge = (Edge)e.nextElement();
      if(!edge.isVisible()) {
        continue;
      }
      DPoint3 from = edge.getTail().getPosition3();
      // Edges are tested in screen coordinates along tail, bends and head, within 3 pixels; the
      // first edge in graph order wins.
      from.transform(vdat.transform_);
      for(int k = 0; k <= edge.getNumBends(); ++k) {
        DPoint3 to = k < edge.getNumBends() ? edge.getBend(k) : edge.getHead().getPosition3();
        to.transform(vdat.transform_);
        if(Line2D.ptSegDist(from.x, from.y, to.x, to.y, x, y) <= 3) {
          return edge;
        }
        from = to;
      }
    }
    return null;
  }

  /** select what is at x, y alone; on nothing start selecting a region */
  void selectAt(int x, int y, int modifiers, PerViewData vdat)
  {
    lastX = x;
    lastY = y;
    Node node = nodeAt(x, y, vdat);
    Edge edge = node == null ? edgeAt(x, y, vdat) : null;
    hoverItem = node != null ? (Object)node : edge;
    // Pressing an already selected node keeps the whole selection and only makes that node
    // current, so several nodes can then be dragged together.
    if(node != null && node.E) {
      selectedItem = node;
      selectedEdge = null;
    }
    else {
      unselectAll();
      if(node != null) {
        setNodeSelected(node, true);
      }
      else if(edge != null) {
        setEdgeSelected(edge, true);
      }
      else {
        // An empty spot clears the selection and starts a region from this point.
        mouseMode = 4;
        region = new Rectangle(x, y, 0, 0);
      }
    }
    selectionChanged();
  }

  /** add the node or edge at x, y to the selection, or take it away */
  boolean pickItem(int x, int y, PerViewData vdat)
  {
    lastX = x;
    lastY = y;
    Node node = nodeAt(x, y, vdat);
    if(node != null) {
      // Pressing a node flips its selection; nodes are tried before edges.
      setNodeSelected(node, !node.E);
      hoverItem = node;
      return true;
    }
    Edge edge = edgeAt(x, y, vdat);
    if(edge != null) {
      // Pressing the selected edge deselects it; any other edge replaces it as the one selected
      // edge.
      setEdgeSelected(edge, edge != selectedEdge);
      hoverItem = edge;
      return true;
    }
    return false;
  }

  void selectionChanged()
  {
    for(int i = 0; i < selectionObservers.size(); ++i) {
      ((LayoutSelectionObserver)selectionObservers.get(i)).selectionsChanged((lastModifiers & 4) != 0);
    }
    // The position event carries the screen position of the last press with planeZ.
    firePosition(lastX, lastY, planeZ, false);
  }

  void finishRegion(PerViewData vdat)
  {
    if(region != null) {
      Rectangle r = new Rectangle(region.x, region.y, 0, 0);
      // Rectangle.add makes the rectangle correct whichever way the mouse was dragged.
      r.add(lastX, lastY);
      for(Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
        DPoint3 p = n.getPosition3();
        p.transform(vdat.transform_);
        // Node centres are tested in screen coordinates, and matching nodes join the selection
        // rather than replacing it.
        if(n.isVisible() && r.contains(p.x, p.y)) {
          setNodeSelected(n, true);
        }
      }
      region = null;
      selectionChanged();
    }
  }

  void openItem(Object item)
  {
    for(int i = 0; i < doubleClickObservers.size(); ++i) {
      LayoutDoubleClickObserver o = (LayoutDoubleClickObserver)doubleClickObservers.get(i);
      // Items other than nodes and edges are ignored.
      if(item instanceof Node) {
        o.nodeDoubleClicked((Node)item);
      }
      else if(item instanceof Edge) {
        o.edgeDoubleClicked((Edge)item);
      }
    }
  }

  void popup_(int x, int y, PerViewData vdat)
  {
    if(popupObserver == null) {
      return;
    }
    Node node = nodeAt(x, y, vdat);
    // A node under the mouse takes priority over an edge.
    Edge edge = node == null ? edgeAt(x, y, vdat) : null;
    if(node != null) {
      popupObserver.flglNodePopup(node, vdat.view, x, y);
    }
    else if(edge != null) {
      popupObserver.flglEdgePopup(edge, vdat.view, x, y);
    }
    else {
      popupObserver.flglBackgroundPopup(vdat.view, x, y);
    }
  }

  /** start moving the view with the mouse */
  boolean beginDrag(int x, int y, PerViewData vdat)
  {
    lastX = x;
    lastY = y;
    cursorComponent = vdat.view;
    // The cursor is saved so it can be restored when the drag ends.
    savedCursor = vdat.view.getCursor();
    vdat.view.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    setGlobalAdjusting(true);
    vdat.setAdjusting(true);
    // mouseDragged pans only the view recorded here, so a drag begun in one view does not move
    // another.
    dragTarget = vdat;
    return true;
  }

  /** start an edge at the node at x, y */
  boolean beginEdge(int x, int y, PerViewData vdat)
  {
    Node node = nodeAt(x, y, vdat);
    // Fails on empty space or on a node that may not start edges; the edge has no head until
    // finishEdge.
    if(node == null || !node.areAllowed(Node.NEW_EDGE)) {
      return false;
    }
    edgeSource = factory.newEdge(node, null, null);
    return true;
  }

  void addEdgePoint(int x, int y, PerViewData vdat)
  {
    // Bends are stored in user coordinates, so they follow later zooms and scrolls.
    edgeSource.addBend(toUser(x, y, vdat));
    refreshViews(false);
  }

  /** end the edge at the node at x, y; true if there is one */
  boolean finishEdge(int x, int y, PerViewData vdat)
  {
    Node node = nodeAt(x, y, vdat);
    if(node == null) {
      // Over no node, the edge stays in edgeSource and is still drawn; this method does not
      // discard it.
      return false;
    }
    edgeSource.setHead(node);
    edgeSource.disallowActions(edgeActionsOff);
    graph.insertEdge(edgeSource);
    edgeSource = null;
    refreshViews(true);
    return true;
  }

  /** delete the selected nodes and edge that may be deleted */
  void deleteSelected(boolean notify)
  {
    Node nodes[] = getSelectedNodes();
    for(int i = 0; i < nodes.length; ++i) {
      // Nodes already gone from the graph, or not allowed to be deleted, are skipped and stay in
      // the selection.
      if(graph.hasNode(nodes[i]) && nodes[i].areAllowed(Node.DELETE)) {
        removeNode(nodes[i]);
      }
    }
    // removeNode may already have cleared the selected edge, so this is read after the nodes are
    // removed.
    if(selectedEdge != null && selectedEdge.areAllowed(Edge.DELETE)) {
      removeEdge(selectedEdge);
    }
    if(notify) {
      selectionChanged();
    }
  }

  /** end a move: the scroll ranges follow the new positions */
  void commitMove(boolean refresh)
  {
    // Scroll ranges are recomputed only when asked; positions change during the drag regardless.
    if(refresh) {
      refreshViews(true);
    }
  }

  void firePosition(double x, double y, double z, boolean inWindow)
  {
    LayoutPositionEvent event = new LayoutPositionEvent(selectedItem, inWindow, x, y, z);
    for(int i = 0; i < positionListeners.size(); ++i) {
      ((LayoutPositionListener)positionListeners.get(i)).positionChanged(event);
    }
  }

  public void mouseDragged(MouseEvent e)
  {
    PerViewData vdat = viewData(e.getComponent());
    int x = e.getX(), y = e.getY();
    // Both points are mapped to user coordinates, so a move is the same distance in the graph at
    // any zoom.
    DPoint3 from = toUser(lastX, lastY, vdat);
    DPoint3 to = toUser(x, y, vdat);
    if(mouseMode == 1 && dragTarget == vdat) {
      // The centre moves against the drag so the content follows the mouse; to is reset because
      // the point under the mouse has not moved in user coordinates.
      vdat.centerX -= to.x - from.x;
      vdat.centerY -= to.y - from.y;
      vdat.update();
      to = from;
    }
    else if(mouseMode == 3) {
      for(int i = 0; i < selectedNodes.size(); ++i) {
        Node n = (Node)selectedNodes.get(i);
        // Only nodes allowed to move are shifted; moved tells the adapters that something changed.
        if(n.areAllowed(Node.MOVE)) {
          n.setPosition(n.getX() + to.x - from.x, n.getY() + to.y - from.y);
          moved = true;
        }
      }
      for(Enumeration en = graph.getEdges(); en.hasMoreElements();) {
        Edge edge = (Edge)en.nextElement();
        // Edges with both ends selected are moved by the same delta so their bends keep their
        // shape.
        if(edge.getHead().E && edge.getTail().E) {
          edge.move(to.x - from.x, to.y - from.y);
        }
      }
      refreshViews(false);
    }
    else if(mouseMode == 4) {
      // A region drag only repaints; the rectangle is drawn from region and lastX, lastY.
      vdat.view.repaint();
    }
    lastX = x;
    lastY = y;
    firePosition(to.x, to.y, to.z, true);
  }

  public void mouseMoved(MouseEvent e)
  {
    PerViewData vdat = viewData(e.getComponent());
    DPoint3 p = toUser(e.getX(), e.getY(), vdat);
    firePosition(p.x, p.y, p.z, true);
  }

  /* ********************************************************** drawing */

  /** bounds of the visible nodes in user coordinates, null if none */
  private Rectangle2D.Double bounds()
  {
    Rectangle2D.Double b = null;
    for(Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
      // Hidden nodes and auxiliary nodes are left out of the bounds.
      if(n.isVisible()) {
        Rectangle2D.Double r = new Rectangle2D.Double(n.getX() - n.getWidth() / 2,
            n.getY() - n.getHeight() / 2, n.getWidth(), n.getHeight());
        if(b == null) {
          b = r;
        }
        else {
          b.add(r);
        }
      }
    }
    return b;
  }

  /** draw the layout on a view */
  void paintView(Component view, Graphics g)
  {
    PerViewData vdat = viewData(view);
    // checkSize_ may remake the image and ranges; a view with no area draws nothing.
    vdat.checkSize_();
    if(vdat.backImage_ == null) {
      return;
    }
    Graphics2D g2 = (Graphics2D)vdat.backImage_.getGraphics();
    g2.setColor(view.getBackground());
    g2.fillRect(0, 0, view.getWidth(), view.getHeight());
    if(vdat.showAxes) {
      // Grey axes are drawn through the user origin as mapped to the screen.
      DPoint3 o = new DPoint3(0, 0, 0);
      o.transform(vdat.transform_);
      g2.setColor(Color.lightGray);
      g2.drawLine((int)o.x, 0, (int)o.x, view.getHeight());
      g2.drawLine(0, (int)o.y, view.getWidth(), (int)o.y);
    }
    // Outlines only while the view is being adjusted.
    paintGraph(g2, vdat.transform_, view, vdat.adjusting ? 0 : 1);
    if(mouseMode == 4 && region != null) {
      Rectangle r = new Rectangle(region.x, region.y, 0, 0);
      r.add(lastX, lastY);
      g2.setColor(Color.gray);
      g2.draw(r);
    }
    g2.dispose();
    g.drawImage(vdat.backImage_, 0, 0, null);
  }

  /** draw edges, nodes and auxiliary nodes; mode 0 draws outlines only */
  private void paintGraph(Graphics2D g, Matrix44 t, Component view, int mode)
  {
    g.setStroke(new BasicStroke(1));
    for(Enumeration e = graph.getEdges(); e.hasMoreElements();) {
      Edge edge = (Edge)e.nextElement();
      if(edge.isVisible()) {
        // The selected edge is passed as selected in both flags; the others as not.
        edge.draw(g, t, edge == selectedEdge, mode, edge == selectedEdge);
      }
    }
    if(edgeSource != null) {
      // The edge being drawn is shown unselected although it is not in the graph yet.
      edgeSource.draw(g, t, false, mode, false);
    }
    ArrayList all = allNodes();
    for(int i = 0; i < all.size(); ++i) {
      Node n = (Node)all.get(i);
      n.draw(view, g, t, mode);
      // Selected nodes get four 5x5 handles at the corners of their box; bit 0 of k picks the left
      // or right side and bit 1 the top or bottom, so k = 3 is the lower right.
      if(n.E && n.isVisible()) {
        DPoint3 c = n.getPosition3();
        c.transform(t);
        double w = n.getWidth() * t.scalex / 2, h = n.getHeight() * t.scaley / 2;
        g.setColor(Color.black);
        for(int k = 0; k < 4; ++k) {
          g.fill(new Rectangle2D.Double(c.x + ((k & 1) == 0 ? -w : w) - 2,
              c.y + ((k & 2) == 0 ? -h : h) - 2, 5, 5));
        }
      }
    }
  }

  /* ********************************************************* printing */

  /**
   * print the graph on as many pages as the print data allow, after a
   * preview unless silent
   * @return an error text, or null
   */
  public String print(PrintData pd, boolean silent)
  {
    PrinterJob job = PrinterJob.getPrinterJob();
    PageFormat pf = job.defaultPage();
    Paper paper = pf.getPaper();
    // Inches become points at 72 per inch; 8.5 by 11 paper with a 0.5 margin leaves 540 by 720
    // points to print on.
    paper.setSize(pd.paperWidth * 72, pd.paperHeight * 72);
    paper.setImageableArea(pd.margin * 72, pd.margin * 72, (pd.paperWidth - 2 * pd.margin) * 72,
        (pd.paperHeight - 2 * pd.margin) * 72);
    pf.setPaper(paper);
    pf.setOrientation(pd.landscape ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
    Rectangle2D.Double b = bounds();
    // An empty graph prints nothing and reports no error.
    if(b == null) {
      return null;
    }
    printData = pd;
    double overlap = pd.overlap * 72;
    // One scale fits the bounds within the allowed print width and height; the max with 1 avoids
    // dividing by zero for a single node of no size.
    double scale = Math.min(pd.width * 72 / Math.max(b.width, 1), pd.height * 72 / Math.max(b.height, 1));
    // Pages share an overlap strip. Example: 1000 points of graph, an 18-point overlap and 540
    // printable points give (1000 - 18) / (540 - 18), about 1.88, so 2 pages; the 1e-6 keeps an
    // exact fit from adding a page.
    pd.pagesW = Math.max(1, (int)Math.ceil((b.width * scale - overlap) / (pf.getImageableWidth() - overlap) - 1e-6));
    pd.pagesH = Math.max(1, (int)Math.ceil((b.height * scale - overlap) / (pf.getImageableHeight() - overlap) - 1e-6));
    pd.initialized = true;
    // The modal dialog blocks until closed; printing goes on only if its print button was pressed.
    if(!silent) {
      final JDialog dialog = new JDialog((Frame)null, "Print preview", true);
      PrintPreviewPanel preview = new PrintPreviewPanel(this, pf, pd) {
        public void close()
        {
          dialog.dispose();
        }
      };
      dialog.getContentPane().add(preview);
      dialog.setSize(500, 600);
      dialog.setLocationRelativeTo(pd.view);
      dialog.setVisible(true);
      if(!preview.printPressed()) {
        return null;
      }
    }
    job.setPrintable(this, pf);
    try {
      // Shows the system print dialog, if any, only through the job; a PrinterException becomes
      // the returned message.
      job.print();
    }
    catch(PrinterException e) {
      return e.getMessage();
    }
    return null;
  }

  /** draw page pageIndex of the print set up by print() */
  public int print(Graphics g, PageFormat pf, int pageIndex)
  {
    PrintData pd = printData;
    Rectangle2D.Double b = bounds();
    // Past the last page the job ends; pages run row by row, so with 2 columns page 3 is column 1,
    // row 1.
    if(pd == null || b == null || pageIndex >= pd.pagesW * pd.pagesH) {
      return NO_SUCH_PAGE;
    }
    double overlap = pd.overlap * 72;
    double stepW = pf.getImageableWidth() - overlap;
    double stepH = pf.getImageableHeight() - overlap;
    // The same scale as in print, so the page grid matches the counts found there.
    double scale = Math.min(pd.width * 72 / Math.max(b.width, 1), pd.height * 72 / Math.max(b.height, 1));
    Graphics2D g2 = (Graphics2D)g.create();
    g2.clip(new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY(),
        pf.getImageableWidth(), pf.getImageableHeight()));
    Matrix44 t = new Matrix44();
    t.translate(-b.x, -b.y, 0);
    t.scale(scale, scale, scale);
    // The spare space is the page grid minus the scaled graph; hAlign and vAlign 0 put none of it
    // before the graph, 1 half and 2 all.
    t.translate(pf.getImageableX() - (pageIndex % pd.pagesW) * stepW
        + (pd.pagesW * stepW + overlap - b.width * scale) * pd.hAlign / 2,
        pf.getImageableY() - (pageIndex / pd.pagesW) * stepH
        + (pd.pagesH * stepH + overlap - b.height * scale) * pd.vAlign / 2, 0);
    // Pages are always drawn in full, never as outlines.
    paintGraph(g2, t, pd.view, 1);
    g2.dispose();
    return PAGE_EXISTS;
  }
}
