package flgl.util;

/** a width and a height */
public class DDimension {
  public double width, height;

  public DDimension(double width, double height) {
    this.width = width;
    this.height = height;
  }
}
