/*
 * Lays out the visible nodes of a graph (or only the selected ones) as trees, keeping the centre
 * of their bounding box where it was. compute first finds each node's children by a breadth-first
 * walk over the visible edges, starting at nodes with no parent and then at any node still
 * unreached, and records the largest node size and the node count at each depth. Downward layout
 * places subtrees left to right by post-order widths and one y per depth; ring layout gives each
 * tree a circle and splits angles by leaf count. The children map, with a null key for the list of
 * roots, is the state that place, placeRings, height, leaves and ring all read.
 */
package external.viewer;

import flgl.Layout;
import flgl.LayoutAlgorithm;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Places the visible nodes as trees that grow from the tail to the head of
 * each edge: downwards ('d') or in rings around the root ('r').
 **/
public class TreeAlgorithm implements LayoutAlgorithm
{
   /**
    * 'r' gives rings; any other value gives the downward layout.
    */
   private char orientation;

   /** 0 places all visible nodes, 1 only the selected ones */
   private int mode;

   public
   TreeAlgorithm(char orientation)
   {
      this.orientation = orientation;
   }

   public void
   setMode(int mode)
   {
      this.mode = mode;
   }

   public void
   compute(Graph graph, Layout layout)
   {
      ArrayList nodes = new ArrayList();
      for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n))
      {
         // Only these nodes are moved, and only edges between two of them count.
         if (n.isVisible() && (mode == 0 || layout.isSelected(n)))
         {
            nodes.add(n);
         }
      }
      if (nodes.isEmpty())
      {
         return;
      }
      // Kept so the finished layout can be moved back onto the old centre.
      double oldX = centre(nodes, true);
      double oldY = centre(nodes, false);
      // Every placed node maps to its list of children; the null key later holds the list of
      // roots.
      HashMap children = new HashMap();
      HashMap parents = new HashMap();
      for (int i = 0; i < nodes.size(); i++)
      {
         children.put(nodes.get(i), new ArrayList());
      }
      for (Enumeration e = graph.getEdges(); e.hasMoreElements();)
      {
         Edge edge = (Edge) e.nextElement();
         // Self loops are ignored, and for a node with several incoming edges the last one seen
         // wins; parents is used only to decide which nodes start a tree in the first pass.
         if (edge.isVisible() && children.containsKey(edge.getTail())
             && children.containsKey(edge.getHead()) && edge.getTail() != edge.getHead())
         {
            parents.put(edge.getHead(), edge.getTail());
            // Bends of the edges among the placed nodes are dropped, since they would not fit the
            // new positions.
            edge.removeAllBends();
         }
      }
      // each node hangs below the first node that reaches it, roots first
      ArrayList order = new ArrayList();
      HashMap depth = new HashMap();
      // Pass 0 starts trees only at nodes with no parent; pass 1 starts one at each node still
      // unreached, such as a node inside a cycle with no way in.
      for (int pass = 0; pass < 2; pass++)
      {
         for (int i = 0; i < nodes.size(); i++)
         {
            Node root = (Node) nodes.get(i);
            if (depth.containsKey(root) || pass == 0 && parents.containsKey(root))
            {
               continue;
            }
            // The first tree creates the roots list under the null key that place and placeRings
            // start from.
            ArrayList roots = (ArrayList) children.get(null);
            if (roots == null)
            {
               children.put(null, roots = new ArrayList());
            }
            roots.add(root);
            depth.put(root, new Integer(0));
            order.add(root);
            // Breadth-first walk: k starts at this root, and order grows as children are added, so
            // the loop ends when this tree has no new nodes.
            for (int k = order.size() - 1; k < order.size(); k++)
            {
               Node n = (Node) order.get(k);
               // All edges are scanned for each node, so the walk costs nodes times edges.
               for (Enumeration e = graph.getEdges(); e.hasMoreElements();)
               {
                  Edge edge = (Edge) e.nextElement();
                  Node head = edge.getHead();
                  if (edge.getTail() == n && edge.isVisible()
                      && children.containsKey(head) && !depth.containsKey(head))
                  {
                     ((ArrayList) children.get(n)).add(head);
                     // A child is one deeper than the node that first reached it, so depth is the
                     // shortest edge count from its root.
                     depth.put(head, new Integer(((Integer) depth.get(n)).intValue() + 1));
                     order.add(head);
                  }
               }
            }
         }
      }
      // For each depth: [0] the largest node extent, [1] the number of nodes across all trees.
      ArrayList levels = new ArrayList();
      for (int i = 0; i < order.size(); i++)
      {
         Node n = (Node) order.get(i);
         int d = ((Integer) depth.get(n)).intValue();
         if (d == levels.size())
         {
            levels.add(new double[2]);
         }
         double level[] = (double[]) levels.get(d);
         // In rings a node may point any way from the centre, so its diagonal is used as its
         // extent.
         level[0] = Math.max(level[0], orientation == 'r' ? Math.hypot(n.getWidth(), n.getHeight()) : n.getHeight());
         level[1]++;
      }
      if (orientation == 'r')
      {
         placeRings(children, levels, layout);
      }
      else
      {
         double y[] = new double[levels.size()];
         for (int d = 1; d < y.length; d++)
         {
            // Each level sits half of both levels' extents plus vSpacing below the previous one;
            // with heights 20 and 40 and vSpacing 30, y[1] = 0 + 30 + 30 = 60.
            y[d] = y[d - 1] + (((double[]) levels.get(d - 1))[0] + ((double[]) levels.get(d))[0]) / 2 + layout.vSpacing;
         }
         // Depth -1 for the null parent puts the roots at depth 0; only x and y are set, and the
         // whole result is shifted next.
         place(null, 0, children, y, -1, layout);
      }
      // Moves every placed node by the same amount so the bounding box keeps its old centre.
      double dx = oldX - centre(nodes, true);
      double dy = oldY - centre(nodes, false);
      for (int i = 0; i < nodes.size(); i++)
      {
         Node n = (Node) nodes.get(i);
         n.setPosition(n.getX() + dx, n.getY() + dy);
      }
   }

   /** the centre of the bounding box of the nodes along x or y */
   private static double
   centre(ArrayList nodes, boolean x)
   {
      double min = Double.MAX_VALUE;
      double max = -Double.MAX_VALUE;
      for (int i = 0; i < nodes.size(); i++)
      {
         Node n = (Node) nodes.get(i);
         double c = x ? n.getX() : n.getY();
         double r = (x ? n.getWidth() : n.getHeight()) / 2;
         min = Math.min(min, c - r);
         max = Math.max(max, c + r);
      }
      return (min + max) / 2;
   }

   /**
    * place the subtree of node (null: all trees) with its left side at left
    * @return the width of the subtree
    */
   private static double
   place(Node node, double left, HashMap children, double y[], int d, Layout layout)
   {
      // Children are placed first, left to right, with hSpacing between them, so a subtree's width
      // is known before its parent is positioned.
      ArrayList kids = (ArrayList) children.get(node);
      double width = 0;
      for (int i = 0; i < kids.size(); i++)
      {
         if (i > 0)
         {
            width += layout.hSpacing;
         }
         width += place((Node) kids.get(i), left + width, children, y, d + 1, layout);
      }
      // The null node only collects the roots side by side; it has no position of its own.
      if (node == null)
      {
         return width;
      }
      // Example: a node 100 wide over children 20 and 30 wide with hSpacing 30 spans 80, so each
      // child subtree moves right by 10 and the subtree is 100 wide.
      if (width < node.getWidth())
      {
         // centre the children below the wider parent
         for (int i = 0; i < kids.size(); i++)
         {
            shift((Node) kids.get(i), (node.getWidth() - width) / 2, children);
         }
         width = node.getWidth();
      }
      // The node is centred over its subtree at the y of its depth.
      node.setPosition(left + width / 2, y[d]);
      return width;
   }

   private static void
   shift(Node node, double dx, HashMap children)
   {
      // Moves the whole subtree, since its x values were set before the parent's width was known.
      node.setX(node.getX() + dx);
      ArrayList kids = (ArrayList) children.get(node);
      for (int i = 0; i < kids.size(); i++)
      {
         shift((Node) kids.get(i), dx, children);
      }
   }

   /** place each tree in rings around its root, the trees side by side */
   private static void
   placeRings(HashMap children, ArrayList levels, Layout layout)
   {
      // A ring's radius is the larger of the distance needed from the ring inside it and the
      // circumference needed to fit every node of that depth side by side; ring 0 keeps radius 0,
      // so roots sit at their tree's centre.
      double radius[] = new double[levels.size()];
      for (int d = 1; d < radius.length; d++)
      {
         double level[] = (double[]) levels.get(d);
         // Example: 6 nodes of extent 40 with hSpacing 30 need 6 * 70 / (2 * pi), about 67, unless
         // the inner ring forces more.
         radius[d] = Math.max(radius[d - 1] + ((double[]) levels.get(d - 1))[0] / 2 + level[0] / 2 + layout.vSpacing,
                              level[1] * (level[0] + layout.hSpacing) / (2 * Math.PI));
      }
      ArrayList roots = (ArrayList) children.get(null);
      double left = 0;
      for (int i = 0; i < roots.size(); i++)
      {
         Node root = (Node) roots.get(i);
         int d = height(root, children);
         // Each tree's circle reaches its deepest ring plus half that ring's extent, and trees sit
         // side by side along x, centred on y = 0.
         double r = radius[d] + ((double[]) levels.get(d))[0] / 2;
         ring(root, 0, 2 * Math.PI, 0, left + r, 0, children, radius);
         left += 2 * r + layout.hSpacing;
      }
   }

   /** the number of levels below node */
   private static int
   height(Node node, HashMap children)
   {
      // A leaf gives 0; each level of children below adds one.
      int h = 0;
      ArrayList kids = (ArrayList) children.get(node);
      for (int i = 0; i < kids.size(); i++)
      {
         h = Math.max(h, 1 + height((Node) kids.get(i), children));
      }
      return h;
   }

   private static int
   leaves(Node node, HashMap children)
   {
      ArrayList kids = (ArrayList) children.get(node);
      // A node with no children counts as one leaf, so every subtree counts at least 1.
      int n = kids.isEmpty() ? 1 : 0;
      for (int i = 0; i < kids.size(); i++)
      {
         n += leaves((Node) kids.get(i), children);
      }
      return n;
   }

   /** place node at depth d in the middle of the angles from..to, its children in the next ring */
   private static void
   ring(Node node, double from, double to, int d, double cx, double cy, HashMap children, double radius[])
   {
      // The node goes at the middle angle of its slice, on the ring of its depth.
      double a = (from + to) / 2;
      node.setPosition(cx + radius[d] * Math.cos(a), cy + radius[d] * Math.sin(a));
      ArrayList kids = (ArrayList) children.get(node);
      double total = leaves(node, children);
      for (int i = 0; i < kids.size(); i++)
      {
         Node kid = (Node) kids.get(i);
         // Each child gets a share of the slice in proportion to its leaves; children with 1 and 3
         // leaves split a full circle into pi/2 and 3pi/2.
         double span = (to - from) * leaves(kid, children) / total;
         ring(kid, from, from + span, d + 1, cx, cy, children, radius);
         from += span;
      }
   }
}
