package flgl.util;

import java.awt.Font;

/** a 4x4 transformation matrix; each operation is applied after the ones before */
public class Matrix44 {
  /** the scale of the x and y axes */
  public double scalex = 1.0, scaley = 1.0;

  private double m[][] = new double[4][4];

  public Matrix44() {
    for (int i = 0; i < 4; i++) {
      m[i][i] = 1.0;
    }
  }

  public void translate(double dx, double dy, double dz) {
    multiply(new double[][] { { 1, 0, 0, dx }, { 0, 1, 0, dy }, { 0, 0, 1, dz }, { 0, 0, 0, 1 } });
  }

  public void scale(double sx, double sy, double sz) {
    multiply(new double[][] { { sx, 0, 0, 0 }, { 0, sy, 0, 0 }, { 0, 0, sz, 0 }, { 0, 0, 0, 1 } });
    scalex *= sx;
    scaley *= sy;
  }

  /** rotate about the x axis (radians) */
  public void rotateX(double a) {
    double c = Math.cos(a), s = Math.sin(a);
    multiply(new double[][] { { 1, 0, 0, 0 }, { 0, c, -s, 0 }, { 0, s, c, 0 }, { 0, 0, 0, 1 } });
  }

  /** rotate about the y axis (radians) */
  public void rotateY(double a) {
    double c = Math.cos(a), s = Math.sin(a);
    multiply(new double[][] { { c, 0, s, 0 }, { 0, 1, 0, 0 }, { -s, 0, c, 0 }, { 0, 0, 0, 1 } });
  }

  private void multiply(double a[][]) {
    double r[][] = new double[4][4];
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        for (int k = 0; k < 4; k++) {
          r[i][j] += a[i][k] * m[k][j];
        }
      }
    }
    m = r;
  }

  void transform(DPoint3 p) {
    double x = p.x, y = p.y, z = p.z;
    p.x = m[0][0] * x + m[0][1] * y + m[0][2] * z + m[0][3];
    p.y = m[1][0] * x + m[1][1] * y + m[1][2] * z + m[1][3];
    p.z = m[2][0] * x + m[2][1] * y + m[2][2] * z + m[2][3];
  }

  /** the font scaled like the y axis */
  public Font scaledFont(Font font) {
    return scaledFont(font, 1.0);
  }

  public Font scaledFont(Font font, double factor) {
    return font.deriveFont((float) (font.getSize2D() * scaley * factor));
  }
}
