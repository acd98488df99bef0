package app.ui;

import javax.swing.JCheckBox;

/**
 * Simple utility class that lets a CheckBox implement InputComponent
 */
public class CheckBox
    extends JCheckBox
    implements InputComponent
{

  /**
   * Create an instance of CheckBox with the given text
   */
  public CheckBox(String text)
  {
    super(text);
  }

  /**
   * Set the state based on the BoolValue passed in
   */
  public void setValue2(Object value)
  {
    setSelected(((BoolValue)value).getValue());
  }

  /**
   * Return a BoolValue initialised to the current state of the box
   */
  public Object reset()
  {
    return new BoolValue(isSelected());
  }

  /**
   * Change the component to enabled / disabled
   */
  public void setEditable(boolean flag)
  {
    setEnabled(flag);
  }
}
