package flgl.util;

/** a width, a height and a depth */
public class DDimension3 {
  public double width, height, depth;

  public DDimension3(double width, double height, double depth) {
    this.width = width;
    this.height = height;
    this.depth = depth;
  }
}
