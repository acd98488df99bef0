package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * Listener that can substitute between a list of units.  Invoke
 * registerField() to add iteself to the fields it listens to, then
 * invoke unregisterField() before the field is removed.
 */
public class LayoutListener
    extends JComboBox
    implements ItemListener
{
  /**
   * For each field we keep track of the value and the last label
   */
  private HashMap componentValues = new HashMap();
  /**
   * All the fields it switches between
   */
  private UnitSpec[] fields;
  /**
   * Index of the currently active value
   */
  private int activeIndex;
  /**
   * We set this when updating the list to prevent recursive updates
   */
  private boolean updating;

  /**
   * Create an instance of LayoutListener
   */
  public LayoutListener(UnitSpec[] fields)
  {
    this.fields = fields;

    // Add fields
    for (int i = 0; i < this.fields.length; i++)
      addItem(this.fields[i].label);
    // Set default units
    activeIndex = 0;
    updating = false;

    // Keep track of changes
    addItemListener(this);
  }

  /**
   * Register a field.
   */
  public void registerField(JComponent field)
  {
    if (field instanceof ListenerTarget)
      ((ListenerTarget)field).onResult(this);
    Reading wrapper = new Reading(null);
    wrapper.label = "";
    wrapper.value = 0.0;
    componentValues.put(field, wrapper);
  }

  /**
   * Unregister a field.
   */
  public void unregisterField(JComponent field)
  {
    if (field instanceof ListenerTarget)
      ((ListenerTarget)field).onResult(null);

    componentValues.remove(field);
  }

  /**
   * Check that all fields are valid.  If one is not, then that field
   * is returned.  If they all are, update all fields using the
   * current formatspec
   */
  private JComponent findInvalidField()
  {
    boolean changed = false;
    for (Iterator i = componentValues.keySet().iterator(); i.hasNext(); ) {
      JComponent field = (JComponent)i.next();
      Reading wrapper = (Reading)componentValues.get(field);
      String label = readText(field);
      // Check for value uptodate
      if (!wrapper.label.equals(label)) {
        changed = true;
        try {
          Double.parseDouble(label);
        }
        catch (NumberFormatException e) {
          return field;
        }
      }
    }

    // If up to date, do nothing
    if (!changed)
      return null;

    // All fields valid, update states
    for (Iterator i = componentValues.keySet().iterator(); i.hasNext(); ) {
      JComponent field = (JComponent)i.next();
      Reading wrapper = (Reading)componentValues.get(field);
      String label = readText(field);
      // Check for value uptodate
      if (wrapper.label.equals(label))
        continue;

      double val = 0.0;
      try {
        val = Double.parseDouble(label);
      }
      catch (NumberFormatException e) {}

      // Calculate corresponding position in double value
      wrapper.value = (val + fields[activeIndex].y) /
          fields[activeIndex].x;
      wrapper.label = label;
    }
    return null;
  }
  /**
   * Update the field passed using the current field format if it is
   * not changed.  If it is changed then our format is updated.
   */
  private boolean updateField(JComponent field)
  {
    Reading wrapper = (Reading)componentValues.get(field);
    String label = readText(field);
    // Check for value uptodate
    if (wrapper.label.equals(label))
        return true;

    double val = 0;
    try {
      val = Double.parseDouble(label);
    }
    catch (NumberFormatException e) {
      return false;
    }
    wrapper.value = (val + fields[activeIndex].y) / fields[activeIndex].x;
    wrapper.label = label;
    return true;
  }

  /**
   * Check that the current fields are valid before switching.  If
   * they are not, then present an error and veto any change.  If they
   * are then update all the fields.
   */
  private void onSelectionChanged()
  {
    if (updating) {
      updating = false;
      return;
    }
    // Capture current list index
    int newIndex = getSelectedIndex();

    // Check validity of fields
    JComponent field = findInvalidField();
    // If one is not valid, generate error, and restore old position
    if (field != null) {
      updating = true;
      setSelectedIndex(activeIndex);
      
      DialogUtils.showError(LayoutListener.this, xorDecode("") + readText(field) +
                      xorDecode("")); 
      return;
    }
    // All fields valid, updated internal state of all fields using
    // new list item
    activeIndex = newIndex;
    for (Iterator i = componentValues.keySet().iterator(); i.hasNext(); ) {
      field = (JComponent)i.next();
      Reading wrapper = (Reading)componentValues.get(field);
      setFieldValue(wrapper.value, field);
    }
  }
  /**
   * Update the field passed using the passed in value and the current
   * field specification
   */
  public void setFieldValue(double value, JComponent field)
  {
    Reading wrapper = (Reading)componentValues.get(field);
    wrapper.value = value;
    int index = getSelectedIndex();
    String label = String.valueOf(Math.round((wrapper.value * fields[index].x -
                                              fields[index].y)*100000.0)/100000.0);
    writeText(field, label);
    setCaret(field, 0);
    wrapper.label = label;
  }
  /**
   * Update the state of the field, and return true if valid
   */
  public boolean isValid(JComponent field)
  {
    return updateField(field);
  }
  /**
   * Update the state of the field, and return its canonical value
   */
  public double getFieldValue(JComponent field)
  {
    if (!updateField(field))
      return 0.0;
    return ((Reading)componentValues.get(field)).value;
  }

  /**
   * Select an index, triggering an update of all the fields.  If an
   * error occurs then the list will revert back to the original
   * fields
   */
  public void selectIndex(int value)
  {
    setSelectedIndex(value);
    onSelectionChanged();
  }

  /**
   * Return current index
   */
  public int getIndex()
  {
    return getSelectedIndex();
  }

  //-- ItemListener methods

  /**
   *  Called when options list changes
   */
  public void itemStateChanged(ItemEvent ie)
  {
    if (ie.getStateChange() != ItemEvent.SELECTED)
      return;

    // Selection changed, check that all editable fields are valid
    onSelectionChanged();
  }

  /*
   * read the contents of a component
   */
  private static String readText(JComponent obj)
  {
    String text = null;
    if (obj instanceof JLabel) {
      JLabel label = ((JLabel) obj);

      text = label.getText();
      int l = text.length();
      if (l > 1 && text.charAt(0) == '[' && text.charAt(l - 1) == ']') {
        text = text.substring(1, l - 1);
      }
    }
    else if (obj instanceof JTextComponent)
      text = ((JTextComponent) obj).getText();

    return text;
  }

  /*
   * write the contents of a component
   */
  private static void writeText(JComponent obj, String text)
  {
    if (obj instanceof JLabel)
      ((JLabel) obj).setText("" + text + "");
    else if (obj instanceof JTextComponent)
      ((JTextComponent) obj).setText(text);
  }

  private static void setCaret(JComponent obj, int cp)
  {
    if (obj instanceof JTextComponent)
      ((JTextComponent) obj).setCaretPosition(cp);
  }
  private static String xorDecode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0, len = chars.length; i < len; i++)
    {
      int key;
      switch (i % 5) {
        case 0:
          key = 13;
          break;
        case 1:
          key = 33;
          break;
        case 2:
          key = 82;
          break;
        case 3:
          key = 95;
          break;
        default:
          key = 104;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
