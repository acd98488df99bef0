/*
 * Tests how a Layout keeps its view across a scale change. A recording scroll control captures the
 * position and sizes the layout reports, a scale panel doubles the zoom, and the view centre must
 * stay on the same user point while the content width doubles. A second test checks that removing
 * a node drops the selection of an edge attached to it.
 */
package flgl;

import static org.junit.jupiter.api.Assertions.*;

import flgl.graph.Edge;
import flgl.graph.Node;
import flgl.util.DPoint;

import org.junit.jupiter.api.Test;

class LayoutScaleTest {

  /** remembers what the layout tells a scroll control */
  static class Recorder implements ScrollControl {
    double x, y, contentWidth, viewWidth;

    public void setPosition(double x, double y) {
      this.x = x;
      this.y = y;
    }

    public void setSize(double cw, double ch, double vw, double vh) {
      contentWidth = cw;
      viewWidth = vw;
    }

    public void connect(ScrollElement element) {
    }
  }

  @Test
  void scaleChangeKeepsTheCentreAndMovesTheScrollPosition() {
    Layout layout = new Layout();
    Node a = new Node(), b = new Node();
    b.setPosition(1000, 500);
    layout.addNode(a);
    layout.addNode(b);
    LayoutCanvas canvas = new LayoutCanvas(200, 100);
    canvas.setSize(200, 100);
    Recorder recorder = new Recorder();
    layout.addScrollControl(recorder, canvas);
    ScaleControlPanel zoom = new ScaleControlPanel();
    layout.addScaleControl(zoom, canvas);
    // Puts user point (400, 200) at the middle of the canvas, which is fractions 0.5 and 0.5.
    layout.setFractionalViewOffsets(400, 200, 0.5, 0.5, canvas);
    double x1 = recorder.x, width1 = recorder.contentWidth;

    zoom.setValue(2.0);

    DPoint centre = layout.fromFractionalPosition(0.5, 0.5, canvas);
    assertEquals(400, centre.x, 1e-9);
    assertEquals(200, centre.y, 1e-9);
    assertEquals(200, recorder.viewWidth);
    assertEquals(2 * width1, recorder.contentWidth, 1e-9);
    // With a view width of 200, the centre lies 100 virtual pixels right of the scroll x. Doubling
    // the scale doubles the centre's virtual coordinate, so x1 + 100 becomes 2 * (x1 + 100).
    assertEquals(2 * (x1 + 100), recorder.x + 100, 1e-9);

    // the control scrolls the view back by 100 virtual pixels: 50 user units
    recorder.x -= 100;
    // Passes the moved position back as a scroll control would, giving a centre of 400 - 100 / 2 =
    // 350.
    layout.viewData(canvas).setPosition(recorder.x, recorder.y, recorder);
    assertEquals(350, layout.fromFractionalPosition(0.5, 0.5, canvas).x, 1e-9);
  }

  @Test
  void removingANodeDropsTheSelectionOfItsEdge() {
    Layout layout = new Layout();
    Node a = new Node(), b = new Node();
    layout.addNode(a);
    layout.addNode(b);
    Edge edge = new Edge(a, b);
    // The edge goes straight into the graph rather than through the layout, yet it can still be
    // selected.
    layout.getGraph().insertEdge(edge);
    layout.setEdgeSelected(edge, true);
    layout.removeNode(a);
    assertNull(layout.getSelectedEdge());
  }
}
