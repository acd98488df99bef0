package app.ui;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;

/**
 * Combo box that manages its own history of items.  This class is
 * NOT thread safe, call from EventDispatch thread only
 */
public class HistoryCombo
    extends ChoiceCombo
{
  /**
   * Max number of items to store
   */
  private int maxItems = 10;
  /**
   * Max number of characters per item.  Longer strings will not be
   * retained
   */
  private int maxLength = 30;

  /**
   * Create an instance of HistoryCombo with default settings
   */
  public HistoryCombo()
  {
    setEditable(true);
    // Add an empty entry, so that the editor is not empty
    addItem("");
  }

  /**
   * Overloaded version allows specification of the max length and max
   * items
   */
  public HistoryCombo(int maxLength, int maxItems)
  {
    this();
    this.maxLength = maxLength;
    this.maxItems = maxItems;
  }

  // Make sure the JTextField property is set correctly on the editor
  public void updateUI()
  {
    super.updateUI();
    ((JTextField)getEditor().getEditorComponent()).getDocument().
        putProperty(xorDecode(""), Boolean.FALSE);
  }

  /**
   * This is the main method for this class, makes sure the new
   * selection is consistent with the history settings.  If the item
   * is new, it is put immediately under the editor.  If the item is
   * not new, it is raised to that position.
   */
  public void commitEditorText()
  {
    String sel = (String)getEditor().getItem();
    // Has a selection event
    int index = 0;

    if (sel != null) {
      DefaultComboBoxModel dm = (DefaultComboBoxModel)getModel();
      index = dm.getIndexOf(sel);
    }
    if (index < 0) {
      // Add this item if short enough
      if (sel.length() < maxLength && sel.length() > 0) {
        int size = getItemCount();
        // Replace last item
        if (size >= maxItems) {
          removeItemAt(size - 1);
        }
        // Now shift down all the entries and put new string on front
        insertItemAt(sel, 0);
      }
    }
    else {
      if (index != 0) {
        // Remove and readd in position 0
        Object obj = getItemAt(index);
        removeItemAt(index);
        insertItemAt(obj, 0);
      }
    }
    // If the index is zero, the input in the text editor will be
    // highlighted.  This is not always what we want.  If it is not
    // zero, the highlight is not set (by quirk of the JComboBox
    // implementation).  As a workaround in this case we reset the
    // input.
    if (index != 0) {
      setSelectedItem(sel);
    }
  }

  /**
   * Return the text in the editor, never null
   */
  public String getEditorText()
  {
    Object obj = getEditor().getItem();
    return obj == null ? "" : (String)obj;
  }
  private static String xorDecode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0, len = chars.length; i < len; i++)
    {
      int key;
      switch (i % 5) {
        case 0:
          key = 58;
          break;
        case 1:
          key = 114;
          break;
        case 2:
          key = 13;
          break;
        case 3:
          key = 27;
          break;
        default:
          key = 115;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
