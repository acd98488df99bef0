/*
 * Round-trips a two-node graph through GML text. The graph writes itself into a GMLobject through
 * a factory, the text is lexed back into a new GMLobject, and a new Graph is built from that.
 * Labels, positions, sizes and an extra long value are then compared. A second test checks that
 * malformed text raises ParseError.
 */
package flgl.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class GraphGMLTest {

  /**
   * Maps each GML object to a plain Node or Edge and hands GML values straight to those classes,
   * so the round trip covers only their own fields.
   */
  private static final GMLGraphFactory FACTORY = new GMLGraphFactory() {
    public Edge newEdge(Node tail, Node head, GMLobject object) {
      return new Edge(tail, head, object);
    }

    public Node newNode(GMLobject object) {
      return new Node(object);
    }

    public void setEdgeGML(GMLobject object, Edge edge) {
      edge.setGMLvalues(object);
    }

    public void setNodeGML(GMLobject object, Node node) {
      node.setGMLvalues(object);
    }
  };

  @Test
  void writesAndReadsBackTheNodes() throws Exception {
    Graph graph = new Graph();
    Node a = new Node();
    // The newline, quotes and ampersand check that escaping in the written text survives the read.
    a.setLabel("Name\n\"pkg\" & more");
    a.setPosition(12.5, -3.0);
    Node b = new Node();
    b.setBoundingBox(40, 25);
    graph.insertNode(a);
    graph.insertNode(b);
    GMLobject out = new GMLobject("", 3);
    graph.setGMLvalues(out, FACTORY);
    // 1234567890123 is larger than Integer.MAX_VALUE, so this checks that a long under type code 6
    // comes back whole rather than truncated.
    out.setValue("stamp", 6, Long.valueOf(1234567890123L));
    String text = out.valueString(1);

    GMLobject in = new GMLobject(new GMLlexer(new StringReader(text)), "");
    Graph read = new Graph(in, FACTORY);
    assertEquals(2, read.numberOfNodes());
    // The nodes are expected back in insertion order: a first, then b.
    Node a2 = read.firstNode();
    Node b2 = read.nextNode(a2);
    assertEquals(a.getLabel(), a2.getLabel());
    assertEquals(12.5, a2.getX());
    assertEquals(-3.0, a2.getY());
    assertEquals(40.0, b2.getWidth());
    assertEquals(25.0, b2.getHeight());
    assertEquals(Long.valueOf(1234567890123L), in.getValue("stamp", 6));
  }

  @Test
  void refusesTextThatIsNotGML() {
    assertThrows(ParseError.class,
        () -> new GMLobject(new GMLlexer(new StringReader("graph [ node [ id 1 ]")), ""));
    // The text begins with a number where a key is expected.
    assertThrows(ParseError.class, () -> new GMLobject(new GMLlexer(new StringReader("12 x")), ""));
  }
}
