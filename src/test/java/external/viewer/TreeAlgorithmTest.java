/*
 * Lays out the tree a→b, a→c, b→d with TreeAlgorithm. It checks that each parent has a smaller y
 * than its children, that siblings share a row, and that siblings are at least a node width plus
 * hSpacing apart. Nodes are added leaf first, so the checks do not depend on a parent being added
 * before its children.
 */
package external.viewer;

import static org.junit.jupiter.api.Assertions.*;

import flgl.Layout;
import flgl.graph.Edge;
import flgl.graph.Node;

import org.junit.jupiter.api.Test;

class TreeAlgorithmTest {

  @Test
  void putsEachParentAboveItsChildren() {
    Layout layout = new Layout();
    Node a = new Node(), b = new Node(), c = new Node(), d = new Node();
    for (Node n : new Node[] { d, c, b, a }) {
      layout.addNode(n);
    }
    layout.replaceEdge(new Edge(a, b));
    layout.replaceEdge(new Edge(a, c));
    layout.replaceEdge(new Edge(b, d));

    layout.applyAlgorithm(new TreeAlgorithm('d'));

    assertTrue(a.getY() < b.getY());
    assertTrue(a.getY() < c.getY());
    assertTrue(b.getY() < d.getY());
    assertEquals(b.getY(), c.getY());
    assertTrue(Math.abs(b.getX() - c.getX()) >= b.getWidth() + layout.hSpacing);
  }
}
