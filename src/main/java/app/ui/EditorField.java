package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Control with a checkbox and associated component.  We control what
 * values are used when the boolean state changes, and update the
 * value of the component using the specified values.  By default shows
 * an enabled checkbox.  Use setEnabled(false) if you want a
 * non-modifiable field
 */
public class EditorField
    extends JCheckBox
    implements ItemListener
{

  /**
   * The component we control
   */
  protected InputComponent control;
  /**
   * Value to use for the control when selected
   */
  protected Object selectedValue;
  /**
   * Value to use for the control when unselected
   */
  protected Object unselectedValue;
  /**
   * Last used selected state
   */
  protected boolean lastSelected;

  /**
   * Create an instance of EditorField, displaying just a checkbox -
   * both states are null
   */
  public EditorField(InputComponent control)
  {
    this.control = control;
    setMargin(Settings.emptyInsets);

    // Listen to changes to this, not the control
    addItemListener(this);
  }

  public EditorField(InputComponent control, boolean optional)
  {
    this(control);

    // Enable /disable the control
    this.control.setEditable(optional);
  }

  /**
   * Create a disabled checkbox without a control
   */
  public EditorField(boolean optional)
  {
    setMargin(Settings.emptyInsets);
    setSelected(optional);
    setEnabled(false);
  }

  //-- Methods we provide

  /**
   * Get the object we're a proxy for, so we can add it to a container
   */
  public JComponent getComponent()
  {
    return (JComponent)control;
  }
  /**
   * Define the value to use when the checkbox becomes selected.  If
   * the checkbox is selected, update the control
   */
  public void setInheritedValue(Object value)
  {
    selectedValue = value;
    if (isSelected() && selectedValue != null)
      control.setValue2(selectedValue);
  }
  /**
   * Define the value to use the state is unselected
   */
  public void setValue(Object value)
  {
    unselectedValue = value;
    updateControl();
  }
  /**
   * Return the control's value if the checkbox is not checked, or
   * the value stored when the box was checked
   */
  public Object getValue()
  {
    return isSelected() ? unselectedValue : control.reset();
  }

  //-- ItemListener methods

  /**
   * A change in state of this disables or enables the check box
   */
  public void itemStateChanged(ItemEvent e)
  {
    boolean selected = isSelected();
    if (selected == lastSelected)
      return;

    lastSelected = selected;
    if (lastSelected) {
      // Just switched , freeze the optional value, and disable the control
      unselectedValue = control.reset();
      control.setEditable(false);
    }
    else 
      // Just switched , enable the control
      control.setEditable(true);
    updateControl();
  }

  /**
   * Update the control when the state changes
   */
  public void updateControl()
  {
    if (isSelected()) {
      if (selectedValue != null)
        control.setValue2(selectedValue);
    }
    else if (unselectedValue != null)
      control.setValue2(unselectedValue);
  }

  // Override so we can paint the state
  public void paintComponent(Graphics g)
  {
    int w = getWidth();
    int h = getHeight();
    // Clear the background
    g.setColor(getBackground());
    g.fillRect(0, 0, w, h);

    g.setColor(Color.black);
    int x = w/4;
    int y = h/4;
    if (isSelected())
      g.fillRect(1 + x, 1 + y, w - 2 - x - x, h - 2 - y - y);
    g.drawRect(1, 1, w - 3, h - 3);
  }

}
