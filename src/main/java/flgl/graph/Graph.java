package flgl.graph;

import flgl.util.DPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

//=========//
// Graph   //
//=========//
/** nodes and the edges between them */
public class Graph {
  private Node first, last;
  private int nodeCount;
  private int nextIndex;
  private ArrayList edges = new ArrayList();

  public Graph() {
  }

  /** read a graph from the "graph" list of a GMLobject */
  public Graph(GMLobject lobject, GMLGraphFactory factory) {
    setGMLvalues(lobject, factory, false);
  }

  /** write the graph to a "graph" list of the GMLobject */
  public void setGMLvalues(GMLobject lobject, GMLGraphFactory factory) {
    setGMLvalues(lobject, factory, true);
  }

  private void setGMLvalues(GMLobject lobject, GMLGraphFactory factory, boolean write) {
    GMLobject graph = lobject.getGMLSubObject("graph", 3, write);
    if (write) {
      for (Node n = first; n != null; n = n.next) {
        GMLobject node = new GMLobject("node", 3);
        graph.addObjectToEnd(node);
        factory.setNodeGML(node, n);
      }
      for (int i = 0; i < edges.size(); i++) {
        GMLobject edge = new GMLobject("edge", 3);
        graph.addObjectToEnd(edge);
        factory.setEdgeGML(edge, (Edge) edges.get(i));
      }
      return;
    }
    if (graph == null) {
      return;
    }
    HashMap ids = new HashMap();
    for (GMLobject node = graph.getGMLSubObject("node", 3, false); node != null;
        node = graph.getNextGMLSubObject()) {
      Node n = factory.newNode(node);
      insertNode(n);
      Object id = node.getValue("id", 0);
      if (id != null) {
        ids.put(id, n);
      }
    }
    for (GMLobject edge = graph.getGMLSubObject("edge", 3, false); edge != null;
        edge = graph.getNextGMLSubObject()) {
      Node tail = (Node) ids.get(edge.getValue("source", 0));
      Node head = (Node) ids.get(edge.getValue("target", 0));
      if (tail != null && head != null) {
        insertEdge(factory.newEdge(tail, head, edge));
      }
    }
  }

  /** add a node and give it the next index */
  public void insertNode(Node n) {
    n.index = nextIndex++;
    n.owner = this;
    n.previous = last;
    n.next = null;
    if (last == null) {
      first = n;
    }
    else {
      last.next = n;
    }
    last = n;
    nodeCount++;
  }

  /** remove a node and its edges */
  public void removeNode(Node n) {
    if (!hasNode(n)) {
      return;
    }
    for (int i = edges.size() - 1; i >= 0; i--) {
      Edge e = (Edge) edges.get(i);
      if (e.getHead() == n || e.getTail() == n) {
        edges.remove(i);
      }
    }
    if (n.previous == null) {
      first = n.next;
    }
    else {
      n.previous.next = n.next;
    }
    if (n.next == null) {
      last = n.previous;
    }
    else {
      n.next.previous = n.previous;
    }
    n.previous = n.next = null;
    n.owner = null;
    nodeCount--;
  }

  public void insertEdge(Edge e) {
    edges.add(e);
  }

  public void removeEdge(Edge e) {
    edges.remove(e);
  }

  public Node firstNode() {
    return first;
  }

  public Node nextNode(Node n) {
    return n.next;
  }

  public int numberOfNodes() {
    return nodeCount;
  }

  public boolean hasNode(Node n) {
    return n != null && n.owner == this;
  }

  public boolean hasEdge(Edge e) {
    return edges.contains(e);
  }

  /** all edges; the graph may change while the enumeration is used */
  public Enumeration getEdges() {
    return Collections.enumeration(new ArrayList(edges));
  }

  /** the edges from the node with index tail to the node with index head */
  public Edge[] getEdges(int tail, int head) {
    ArrayList found = new ArrayList();
    for (int i = 0; i < edges.size(); i++) {
      Edge e = (Edge) edges.get(i);
      if (e.getTail().getIndex() == tail && e.getHead().getIndex() == head) {
        found.add(e);
      }
    }
    return (Edge[]) found.toArray(new Edge[found.size()]);
  }

  /**
   * move the nodes so that their bounding box starts at 0,0
   * @return the distance they were moved by
   */
  public DPoint normalize() {
    if (first == null) {
      return new DPoint(0, 0);
    }
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
    for (Node n = first; n != null; n = n.next) {
      minX = Math.min(minX, n.getX() - n.getWidth() / 2);
      minY = Math.min(minY, n.getY() - n.getHeight() / 2);
    }
    for (Node n = first; n != null; n = n.next) {
      n.setPosition(n.getX() - minX, n.getY() - minY);
    }
    for (int i = 0; i < edges.size(); i++) {
      ((Edge) edges.get(i)).move(-minX, -minY);
    }
    return new DPoint(-minX, -minY);
  }
}
