package app.ui;

import flgl.gui_util.GBLPanel;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Displays a set of checkboxes or radiobuttons in an array;
 * reports the current value as the sum of what is set.
 */

public class CheckboxEditor extends GBLPanel implements InputComponent {
  /** The checkboxes or radio buttons go here */
  protected JToggleButton[] toggles;

  /** True if the options are radio buttons */
  protected boolean radio;

  /**
   * @param choices the text for each option
   * @param radio True to make radiobuttons; false to make checkboxes
   */
  public CheckboxEditor(String[] choices,boolean radio) {
    this.radio = radio;

    toggles = new JToggleButton[choices.length];
    ButtonGroup group = null;
    if (this.radio)
      group = new ButtonGroup();
    for (int i=0;i<choices.length;i++) {
      if (this.radio) {
        toggles[i] = new JRadioButton(choices[i]);
        group.add(toggles[i]);
      } else
        toggles[i] = new JCheckBox(choices[i]);
      toggles[i].setMargin(Settings.emptyInsets);
      add(toggles[i],1418);
    }
    finish();
  }

  /**
   * Set the selection from the bits of an Integer; the last option
   * takes the lowest bit.
   */
  public void setValue2(Object value) {
    int n = ((Integer) value).intValue();
    int mask = 1;
    for (int i=toggles.length-1;i>=0;i--) {
      toggles[i].setSelected((n&mask)!=0);
      mask<<=1;
    }
  }

  /** Set editable status */
  public void setEditable(boolean state) {
    for (int i=toggles.length-1;i>=0;i--)
      toggles[i].setEnabled(state);
  }

  /**
   * Return a sum of values of each checkbox that is set; the last option
   * counts as the lowest bit.
   */
  public Object reset() {
    int sum = 0,mask = 1;
    for (int i=toggles.length-1;i>=0;i--) {            
      if (toggles[i].isSelected())
        sum += mask;
      mask <<= 1;
    }
    return new Integer(sum);
  }
}
