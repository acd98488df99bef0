/*
 * Shows a scale value in a label beside a set of buttons that each carry an increment, and links
 * to one ScaleElement. setValue stores the value, sends it to the element and updates the label;
 * the element forwards it to its other controls but not back to this one. setScale is the
 * element-side entry, updating value and label without calling back. The package-level static
 * helpers read or change value and expose target and label without touching the label text or the
 * element.
 */
package flgl;

import flgl.gui_util.GBLPanel;
import flgl.util.ExpFmt;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;

public class ScaleControlPanel extends GBLPanel implements ScaleControl
{
  /**
   * Null until connect is called; setValue skips the notification while it is null.
   */
  private ScaleElement target = null;
  /**
   * Field initializers run before the constructor body, so this label is added to the panel before
   * any button.
   */
  private JLabel valueLabel = addLabel(decode(""), 34305);
  private double value;

  /**
   * A single Insets instance is shared as the margin of every button.
   */
  private static Insets BUTTON_MARGIN = new Insets(2, 2, 2, 2);
  public ScaleControlPanel()
  {
    this(new double[]{-2.0, 1001, 2.0},
        new String[]{decode(""), decode(""), decode("")});
  }
  public ScaleControlPanel(double[] incValues, String[] incLabels)
  {
    ActionListener listener = new ValueClickListener(this);
    for(int i = 0; i < incValues.length; ++i)
    {
      // Each increment gets its own button, so incLabels must be at least as long as incValues;
      // the first and last buttons get different layout flags from the middle ones, and all
      // buttons share one listener.
      AbstractButton button = new ValueButton(incLabels[i], incValues[i]);
      button.setMargin(BUTTON_MARGIN);
      add(button, (i == incValues.length-1 ? 32777 : 256) |
          (i == 0 ? 16392 : 128));
      button.addActionListener(listener);
    }
    finish();
  }

  public void connect(ScaleElement t)
  {
    target = t;
  }
  public double getValue()
  {
    return value;
  }
  /**
   * Passing this makes the element skip this control when it forwards the scale, so the label is
   * updated here instead.
   */
  public void setValue(double val)
  {
    value = val;
    if(target != null)
      target.setScale(getValue(), this);
    valueLabel.setText(new StringBuffer().append(decode("")).
        append(ExpFmt.format(value, 6)).toString());
  }
  /**
   * Called by the element when the scale changes elsewhere; it does not call back, so no update
   * loop forms.
   */
  public void setScale(double val)
  {
    value = val;
    valueLabel.setText(new StringBuffer().append(decode("")).
        append(ExpFmt.format(value, 6)).toString());
  }
  // XORs each character with a repeating five-value key.
  private static String decode(String s)
  {
    char[] c = s.toCharArray();
    for (int i = 0, n = c.length; i < n; ++i)
      c[i] ^= (i%5==0 ? 20 : (i%5==1 ? 51 : (i%5==2 ? 29 : ( i%5==3 ? 68 : 2))));
    return new String(c);
  }

       /**
        * These helpers change value directly, leaving the label and target as they were.
        */
       static double divideValue(ScaleControlPanel panel, double newVal)
       {
               return panel.value = panel.value / newVal;
       }
       static ScaleElement getTarget(ScaleControlPanel panel)
       {
               return panel.target;
       }
       static double multiplyValue(ScaleControlPanel panel, double newVal)
       {
               return panel.value = panel.value * newVal;
       }
       static double assignValue(ScaleControlPanel panel, double newVal)
       {
               return panel.value = newVal;
       }
       static double currentValue(ScaleControlPanel panel)
       {
               return panel.value;
       }
       static JLabel getValueLabel(ScaleControlPanel panel)
       {
               return panel.valueLabel;
       }

  /**
   * A button that carries its increment in value.
   */
  public static class ValueButton extends JButton
  {
    public double value;
    public ValueButton(String label, double value)
    {
      super(label);
      this.value = value;
    }
  }
}
