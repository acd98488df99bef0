/*
 * Holds a scale shared by any number of ScaleControl objects and keeps them in step. A change from
 * one control is stored, forwarded to the others and then applied by the subclass's
 * setScale(double). Adding a control connects it and pushes the current scale to it; removing one
 * disconnects it.
 */
package flgl;

import java.util.Enumeration;
import java.util.Vector;

public abstract class ScaleElement
{
  /**
   * Controls in the order they were added; a capacity increment of 0 makes Vector double its
   * capacity when full.
   */
  protected Vector controls = new Vector(1,0);
  protected double scale = 1.0;
  public ScaleElement(){}
  public void setScale(double val, ScaleControl control)
  {
    scale = val;
    for (Enumeration c = controls.elements(); c.hasMoreElements();)
    {
      ScaleControl nextControl = (ScaleControl)c.nextElement();
      // The originating control is skipped by identity, since it already shows the value; passing
      // null skips none.
      if(nextControl != control)
        nextControl.setScale(val);
    }
    // The subclass applies the scale only after every other control has been updated.
    setScale(val);
  }
  public abstract void setAdjusting(boolean val);
  public abstract void setScale(double val);
  public double getScale()
  {
    return scale;
  }
  public void addScaleControl(ScaleControl control)
  {
    // A control added twice is stored twice and gets each update twice; removeScaleControl removes
    // only its first entry.
    controls.addElement(control);
    control.connect(this);
    control.setScale(scale);
  }
  public void removeScaleControl(ScaleControl control)
  {
    control.connect(null);
    controls.removeElement(control);
  }
}
