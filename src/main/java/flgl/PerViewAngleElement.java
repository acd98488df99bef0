package flgl;

/**
 * class to control Angles that affect data in a single View.
 */
class PerViewAngleElement extends AngleElement
{
  private final Layout.PerViewData perViewData;

  PerViewAngleElement(Layout.PerViewData perViewData)
  {
    this.perViewData = perViewData;
  }

  public void setAngles(double x, double y)
  {
    Layout.PerViewData.setAngles(perViewData, x, y);
  }

  public void setAdjusting(boolean adjusting)
  {
    perViewData.setAdjusting(adjusting);
  }
}
