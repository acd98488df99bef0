package flgl;

import javax.swing.JButton;

public class ScaleControlPanel$ValueButton extends JButton
{
  public double value;
  public ScaleControlPanel$ValueButton(String label, double value)
  {
    super(label);
    this.value = value;
  }
}
