package app.ui;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * Shorter version of ComboBox, makes no use of preferred size
 */
class CompactComboBox extends JComboBox {

  public CompactComboBox(Object[] items)
  {
    super(items);
  }

  public Dimension getPreferredSize()
  {
    return getMinimumSize();
  }

  public Dimension getMaximumSize()
  {
    return getMinimumSize();
  }
}
