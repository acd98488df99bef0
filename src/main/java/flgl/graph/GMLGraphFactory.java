package flgl.graph;

/** makes the nodes and edges of a graph read from GML, and writes them */
public interface GMLGraphFactory {
  Edge newEdge(Node tail, Node head, GMLobject object);

  Node newNode(GMLobject object);

  void setEdgeGML(GMLobject object, Edge edge);

  void setNodeGML(GMLobject object, Node node);
}
