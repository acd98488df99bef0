/*
 * Tests where an edge between an ellipse node at the origin and a square node at (100, 50) meets
 * each outline. The line between their centres has slope 1/2.
 */
package external.viewer;

import static org.junit.jupiter.api.Assertions.*;

import flgl.graph.Edge;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import org.junit.jupiter.api.Test;

class MutableShapeNodeTest {

  @Test
  void edgeMeetsTheOutlineOfEachShape() {
    MutableShapeNode ellipse = new MutableShapeNode(MutableShapeNode.STYLE_ELLIPSE);
    ellipse.setBoundingBox(40, 20);
    MutableShapeNode box = new MutableShapeNode(MutableShapeNode.STYLE_RECTANGLE);
    box.setBoundingBox(30, 30);
    box.setPosition(100, 50);
    Edge edge = new Edge(ellipse, box);

    DPoint3 atBox = new DPoint3();
    DPoint3 atEllipse = new DPoint3();
    // Fills the box end first and the ellipse end second.
    edge.getEndPoints(atBox, atEllipse, new Matrix44(), false, 0);

    // on the ellipse (x/20)^2 + (y/10)^2 = 1, along the line of slope 1/2
    assertEquals(Math.sqrt(200), atEllipse.x, 1e-9);
    assertEquals(Math.sqrt(50), atEllipse.y, 1e-9);
    // on the left side of the box
    assertEquals(85.0, atBox.x, 1e-9);
    assertEquals(42.5, atBox.y, 1e-9);
  }
}
