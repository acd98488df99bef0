package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;

/** is told when a node or an edge of a layout is double-clicked */
public interface LayoutDoubleClickObserver {
  void nodeDoubleClicked(Node node);

  void edgeDoubleClicked(Edge edge);
}
