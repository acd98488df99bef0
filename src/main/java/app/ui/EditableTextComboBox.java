package app.ui;

import javax.swing.JTextField;

/**
 * Combo box with an editable TextField
 */
public class EditableTextComboBox
    extends ChoiceCombo
{
  /**
   * Return the text of the textfield
   */
  public Object getValue() {
    return ((JTextField)getEditor().getEditorComponent()).getText();
  }
}
