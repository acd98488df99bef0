/*
 * A checkbox menu item whose convenience constructors all delegate to the five-argument one,
 * passing '\0', null, false or 0 for the parts they omit; while hidden it reports an empty
 * ActionButton's size as its preferred size.
 */
package app.ui;

import java.awt.Dimension;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.KeyStroke;

/**
 * JCheckBoxMenuItem with a tad more functionality
 */
public class CheckBox2 extends JCheckBoxMenuItem {

  /**
   * If item is not visible, let its size be that of an empty ActionButton.
   */
  public Dimension getPreferredSize() {
    // A hidden item takes ActionButton's empty size rather than its own label-based size.
    if (!isVisible())
      return ActionButton.emptySize();

    return super.getPreferredSize();
  }

  public CheckBox2(String label, boolean selected)
  {
    this(label, '\0', null, selected, 0);
  }

  public CheckBox2(String label, int accelerator)
  {
    this(label, '\0', null, false, accelerator);
  }

  public CheckBox2(String label, boolean selected, int accelerator)
  {
    this(label, '\0', null, selected, accelerator);
  }

  public CheckBox2(String label, char mnemonic, boolean selected)
  {
    this(label, mnemonic, null, selected, 0);
  }
  
  public CheckBox2(String label, char mnemonic, String tip,
      boolean selected)
  {
    this(label, mnemonic, tip, selected, 0);
  }

  public CheckBox2(String label, char mnemonic, String tip,
      boolean selected, int accelerator)
  {
    super(label, selected);

    // '\0' means no mnemonic and a null tip means no tooltip.
    if (mnemonic != '\0')
      setMnemonic(mnemonic);
    if (tip != null)
      setToolTipText(tip);
    // Zero or negative means no accelerator; otherwise the value is used as a key code combined
    // with DialogUtils.menuShortcutMask.
    if (accelerator > 0)
      setAccelerator(KeyStroke.getKeyStroke(accelerator, DialogUtils.menuShortcutMask));
  }

}
