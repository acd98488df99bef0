/*
 * A JMenuItem holding a value object that ActionButton matches with equals to find, rename or
 * remove it; while hidden it reports ActionButton's shared zero size.
 */
package app.ui;

import java.awt.Dimension;

import javax.swing.JMenuItem;

public class RecentItem extends JMenuItem {
  private Object value;

  public Dimension getPreferredSize() {
    if (!isVisible())
        return ActionButton.emptySize();
    return super.getPreferredSize();
  }

  public RecentItem(String name, Object value) {
    this(name, '\0', null, value);
  }

  public RecentItem(String name, char m, String t, Object value) {
    super(name);
    this.value = value;
    if (m != '\0')
      setMnemonic(m);
    if (t != null)
      setToolTipText(t);
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  /**
   * A direct field read used by ActionButton's lookups.
   */
  static Object readValue(RecentItem item) {
    return item.value;
  }
}
