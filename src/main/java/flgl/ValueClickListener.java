package flgl;

import flgl.util.ExpFmt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * applies the value of a ScaleControlPanel button: a negative value divides
 * the scale, a value above 1000 sets it to the value less 1000, another
 * multiplies it.
 */
class ValueClickListener implements ActionListener
{
  private final ScaleControlPanel panel;

  ValueClickListener(ScaleControlPanel panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e)
  {
    double value = ((ScaleControlPanel.ValueButton)e.getSource()).value;
    if(value > 1000)
      ScaleControlPanel.assignValue(panel, value - 1000);
    else if(value < 0)
      ScaleControlPanel.divideValue(panel, -value);
    else
      ScaleControlPanel.multiplyValue(panel, value);
    if(ScaleControlPanel.getTarget(panel) != null)
      ScaleControlPanel.getTarget(panel).setScale(ScaleControlPanel.currentValue(panel), panel);
    ScaleControlPanel.getValueLabel(panel).setText(ExpFmt.format(ScaleControlPanel.currentValue(panel), 6));
  }
}
