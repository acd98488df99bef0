package flgl;

/** something whose view angles can be set */
public abstract class AngleElement {
  public abstract void setAngles(double x, double y);

  public abstract void setAdjusting(boolean adjusting);
}
