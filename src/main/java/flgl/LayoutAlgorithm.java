package flgl;

import flgl.graph.Graph;

/** an algorithm that places the nodes of a layout's graph */
public interface LayoutAlgorithm {
  void compute(Graph graph, Layout layout);
}
