package flgl.util;

/** a point in the plane */
public class DPoint {
  public double x, y;

  public DPoint(double x, double y) {
    this.x = x;
    this.y = y;
  }
}
