package app.ui;

import javax.swing.JComboBox;

/**
 * The plain combo box of the program's panels and dialogs.
 */
public class ChoiceCombo extends JComboBox {
}
