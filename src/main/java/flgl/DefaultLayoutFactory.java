/*
 * Creates graph elements for a layout by constructing plain Node objects and Edge objects, passing
 * edge endpoints and bend points straight through.
 */
package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.util.DPoint3;

class DefaultLayoutFactory implements LayoutFactory
{
  private final Layout layout;

  DefaultLayoutFactory(Layout layout)
  {
    this.layout = layout;
  }

  public Edge newEdge(Node from, Node to, DPoint3[] points)
  {
    return new Edge(from, to, points);
  }

  public Node newNode()
  {
    return new Node();
  }
}
