package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.util.DPoint3;

/** makes the nodes and edges that the user adds to a layout */
public interface LayoutFactory {
  Edge newEdge(Node from, Node to, DPoint3[] points);

  Node newNode();
}
