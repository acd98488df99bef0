package app.ui;

import javax.swing.JComboBox;

/**
 * Simple utility class that lets a JComboBox serve as an entry field
 * automatically fills in
 */
public class ComboBox
    extends JComboBox
    implements InputComponent
{

  /**
   * We initialise this to the typed text is the combo automatically
   * filled it in.  If the user later modifies it, the contents will
   * not match, and set these two members to null
   */
  String typedText, completion;

  /**
   * Find index of matching entry and have the same behavious as
   * setSelectedItem(), except when the user hasn't typed anything, we
   * display the first item that starts with "text".  If text is empty
   * or blank, then the first entry in the list is used.
   */
  public void selectMatching(String text)
  {
    // Handle editable case, all settings can be entered
    if (isEditable()) {
      setSelectedItem(text);
      return;
    }
    // Clear out last typed text, to prevent hangovers
    typedText = completion = null;

    int index = 0;
    boolean grabFirst = false;
    for (int i = 0, imax = getItemCount(); i < imax; i++) {
      Object item = getItemAt(i);
      if (text.equals(item)) {
        setSelectedIndex(i);
        return;
      }
      // Grab the first entry, if we can't find matching
      if (!grabFirst && ((String)item).startsWith(text)) {
        index = i;
        grabFirst = true;
      }
    }
    setSelectedIndex(index);
    if (grabFirst) {
      typedText = text;
      completion = (String)getItemAt(index);
    }
  }

  /**
   * Handle situation where we have completed text, and we return the
   * typed part
   */
  public String getSelectedText()
  {
    String txt = (String)getSelectedItem();
    return (completion != null && txt.equals(completion)) ? typedText : txt;
  }
  /**
   * Set the selection by finding the text in the list
   */
  public void setValue2(Object value)
  {
    selectMatching((String)value);
  }
  /**
   * Return a String
   */
  public Object reset()
  {
    return getSelectedText();
  }
  /**
   * Change the component to enabled / disabled
   */
  public void setEditable(boolean flag)
  {
    super.setEnabled(flag);
  }

  /**
   * Set whether the text of the combo can be edited
   */
  public void applyEditable(boolean flag)
  {
    super.setEditable(flag);
  }

}
