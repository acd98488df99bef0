/*
 * Holds a scroll position and a range shared by any number of ScrollControl objects. setPosition
 * stores the offsets, forwards them to every control except the one that made the change, then
 * lets the subclass apply them. setSize forwards a new range to all controls, but only when it
 * differs from the stored one. Adding a control connects it and sends it the current position, but
 * not the range.
 */
package flgl;

import java.util.Enumeration;
import java.util.Vector;

public abstract class ScrollElement
{
  protected Vector controls = new Vector(1, 0);
  /**
   * The offsets, like the range bounds, start at 0 until setPosition or setSize sets them.
   */
  protected double xOffset;
  protected double yOffset;
  protected double minX;
  protected double minY;
  protected double maxX;
  protected double maxY;
  public ScrollElement(){}
  public void setPosition(double x, double y, ScrollControl control)
  {
    xOffset = x;
    yOffset = y;
    for (Enumeration c = controls.elements(); c.hasMoreElements();)
    {
      ScrollControl nextControl = (ScrollControl)c.nextElement();
      if(nextControl != control)
        nextControl.setPosition(x, y);
    }
    setPosition(x, y);
  }
  public abstract void setAdjusting(boolean val);
  public abstract void setPosition(double x, double y);
  public void setSize(double minX, double minY, double maxX, double maxY)
  {
    // An unchanged range returns at once, so controls get no repeated setSize calls; the
    // comparison is exact, so NaN bounds always count as changed.
    if(this.minX == minX && this.minY == minY && this.maxX == maxX &&
        this.maxY == maxY)
      return;
    this.minX = minX;
    this.minY = minY;
    this.maxX = maxX;
    this.maxY = maxY;
    // Every control gets the range, including any that caused the change; the subclass is not
    // notified here.
    for (Enumeration c = controls.elements(); c.hasMoreElements();)
    {
      ScrollControl nextControl = (ScrollControl)c.nextElement();
      nextControl.setSize(minX, minY, maxX, maxY);
    }
  }
  public double getXOffset(){ return xOffset;}
  public double getYOffset(){ return yOffset;}
  public void addScrollControl(ScrollControl control)
  {
    controls.addElement(control);
    control.connect(this);
    // Only the position is pushed to a new control; it gets the range on the next setSize call
    // that changes it.
    control.setPosition(xOffset, yOffset);
  }
  public void removeScrollControl(ScrollControl control)
  {
    // The control is disconnected before removal; a control added twice keeps its second entry.
    control.connect(null);
    controls.removeElement(control);
  }
}
