package app.ui;

import javax.swing.JComboBox;

/**
 * Simple utility class that lets a Combo implement InputComponent
 */
public class ComboBoxWidget
    extends JComboBox
    implements InputComponent
{
  /**
   * Set the selection by finding the index passed in
   */
  public void setValue2(Object value)
  {
    int index = ((Integer)value).intValue();
    if (index < 0 || index >= getItemCount())
      return;

    setSelectedIndex(index);
  }
  /**
   * Return an Index of the current state of the box
   */
  public Object reset()
  {
    return new Integer(getSelectedIndex());
  }
  /**
   * Change the component to enabled / disabled
   */
  public void setEditable(boolean flag)
  {
    super.setEnabled(flag);
  }
}
