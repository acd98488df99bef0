package flgl.util;

/** a point in space */
public class DPoint3 {
  public double x, y, z;

  public DPoint3() {
  }

  public DPoint3(double x, double y, double z) {
    move(x, y, z);
  }

  public DPoint3(DPoint3 p) {
    move(p);
  }

  public void move(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public void move(DPoint3 p) {
    move(p.x, p.y, p.z);
  }

  /** replace this point by its image under the matrix */
  public void transform(Matrix44 m) {
    m.transform(this);
  }

  /** snap to the pixel grid so that a line of the given width is sharp */
  public void fit(int linesize) {
    x = Math.floor(x) + (linesize % 2) / 2.0;
    y = Math.floor(y) + (linesize % 2) / 2.0;
  }
}
