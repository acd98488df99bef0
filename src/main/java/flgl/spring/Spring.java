/*
 * Computes new positions for the visible nodes by force simulation. Positions are copied into
 * arrays, and each visible edge between two different visible nodes becomes a spring. Each of 200
 * rounds adds up pairwise repulsion, spring pull and a pull to the centre, then moves every node
 * along its net force by at most a shrinking step. Only the final positions are written back, and
 * spring edges lose their bends.
 */
package flgl.spring;

import flgl.Layout;
import flgl.LayoutAlgorithm;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * spring embedder: the edges pull their nodes together, all nodes push each
 * other away, until the visible nodes settle.
 */
public class Spring implements LayoutAlgorithm {
  private static final int ROUNDS = 200;

  public Spring() {
  }

  public void compute(Graph graph, Layout layout) {
    ArrayList nodes = new ArrayList();
    for (Node n = graph.firstNode(); n != null; n = graph.nextNode(n)) {
      if (n.isVisible()) {
        nodes.add(n);
      }
    }
    int count = nodes.size();
    // With fewer than two nodes there are no forces, so positions stay as they are.
    if (count < 2) {
      return;
    }
    double x[] = new double[count], y[] = new double[count];
    double size = 0;
    for (int i = 0; i < count; i++) {
      Node n = (Node) nodes.get(i);
      x[i] = n.getX();
      y[i] = n.getY();
      size = Math.max(size, Math.hypot(n.getWidth(), n.getHeight()));
    }
    // the length of a relaxed spring
    double length = size + layout.hSpacing;
    // Each spring is a pair of indices into nodes; two edges joining the same pair give two
    // springs and double the pull.
    ArrayList springs = new ArrayList();
    for (Enumeration e = graph.getEdges(); e.hasMoreElements();) {
      Edge edge = (Edge) e.nextElement();
      int tail = nodes.indexOf(edge.getTail()), head = nodes.indexOf(edge.getHead());
      if (edge.isVisible() && tail >= 0 && head >= 0 && tail != head) {
        springs.add(new int[] { tail, head });
        edge.removeAllBends();
      }
    }
    // The cap starts at one spring length and shrinks by 3% per round, so the last move is held to
    // about a quarter of a percent of it.
    double step = length;
    for (int round = 0; round < ROUNDS; round++, step *= 0.97) {
      double fx[] = new double[count], fy[] = new double[count];
      for (int i = 0; i < count; i++) {
        for (int j = i + 1; j < count; j++) {
          double dx = x[i] - x[j], dy = y[i] - y[j];
          double d2 = dx * dx + dy * dy;
          if (d2 < 1e-6) {
            // nodes on one spot part in a direction given by their numbers
            dx = Math.cos(i + j);
            dy = Math.sin(i + j);
            d2 = 1;
          }
          // The force has size length²/d: at d = length it equals length, and at d = 2·length it
          // is half that.
          double f = length * length / d2;
          fx[i] += dx * f;
          fy[i] += dy * f;
          fx[j] -= dx * f;
          fy[j] -= dy * f;
        }
      }
      for (int k = 0; k < springs.size(); k++) {
        int s[] = (int[]) springs.get(k);
        double dx = x[s[1]] - x[s[0]], dy = y[s[1]] - y[s[0]];
        double d = Math.max(Math.hypot(dx, dy), 1e-3);
        // The pull has size d²/length. A linked pair on its own would balance the repulsion at d =
        // length; the centre pull makes it settle a little closer.
        double f = d / length;
        fx[s[0]] += dx * f;
        fy[s[0]] += dy * f;
        fx[s[1]] -= dx * f;
        fy[s[1]] -= dy * f;
      }
      // a weak pull to the centre keeps unconnected parts together
      double cx = 0, cy = 0;
      for (int i = 0; i < count; i++) {
        cx += x[i] / count;
        cy += y[i] / count;
      }
      for (int i = 0; i < count; i++) {
        fx[i] -= (x[i] - cx) / 4;
        fy[i] -= (y[i] - cy) / 4;
        double f = Math.hypot(fx[i], fy[i]);
        if (f > 0) {
          // Beyond step only the direction counts, so the large forces between nearly coincident
          // nodes cannot throw them far.
          double move = Math.min(f, step);
          x[i] += fx[i] / f * move;
          y[i] += fy[i] / f * move;
        }
      }
    }
    for (int i = 0; i < count; i++) {
      ((Node) nodes.get(i)).setPosition(x[i], y[i]);
    }
  }
}
