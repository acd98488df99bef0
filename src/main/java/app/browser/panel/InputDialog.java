package app.browser.panel;

import app.ui.DialogUtils;
import app.ui.AppDialog;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Modal dialog for single-line text input in the debugger browser. Implements ActionListener to handle its button
 * commands.
 */
class InputDialog extends AppDialog implements ActionListener {
    private String enteredText;
    private JTextField textField;

    /**
     * Creates an input dialog with a Frame parent.
     *
     * @param parent the parent Frame for modal positioning
     */
    public InputDialog(Frame parent) {
        super(parent, true);
        initialize();
    }

    /**
     * Creates an input dialog with a Dialog parent.
     *
     * @param parent the parent Dialog for modal positioning
     */
    public InputDialog(Dialog parent) {
        super(parent, true);
        initialize();
    }

    /**
     * Initializes the dialog components and layout.
     */
    private void initialize() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        String protectedTitle = decodeString("");
        setTitle(protectedTitle);

        Container content = getContentPane();
        GBLPanel layout = new GBLPanel();
        String dispLabel = decodeString("");
        layout.addLabel(dispLabel, 1547);
        textField = new JTextField();
        layout.add(textField, 3);

        content.add(layout);
        layout.addButtonPanel(decodeString(""), decodeString(""), 515, this);
    }

    /**
     * Shows the dialog centered relative to the parent component.
     *
     * @param parentComponent the parent component for positioning. null for screen center
     * @param nowtext the initial text of the input field
     * @return the accepted text, or null if none was accepted
     */
    public String showDialog(Component parentComponent, String nowtext) {
        textField.setText(nowtext);
        enteredText = null;
        pack();
        setLocationRelativeTo(parentComponent);
        setVisible(true);
        return enteredText;
    }

    /**
     * Handles the dialog's button commands.
     *
     * @param actionEvent the action event from button clicks
     */
    public void actionPerformed(ActionEvent actionEvent) {
        String command = actionEvent.getActionCommand();
        String acceptCommand = decodeString("");
        String dismissCommand = decodeString("");
        if (command.equals(acceptCommand)) {
            String text = textField.getText();
            HistoryStore store = HistoryStore.getInstance();
            String message;
            if (store.contains(text)) {
                message = decodeString("");
                DialogUtils.showError(this, message);
                return;
            }
            if (text.length() == 0) {
                message = decodeString("");
                DialogUtils.showError(this, message);
                return;
            }
            if (!InputValidator.isValidName(text, this)) {
                return;
            }

            enteredText = text;
            dispose();
        } else if (command.equals(dismissCommand)) {
            dispose();
        }
    }

    /**
     * Decodes a string using position-dependent XOR cipher.
     * @param encoded the encoded string to decode
     * @return the decoded plaintext string
     */
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        int key;
        for (int i = 0, length = chars.length; i < length; ++i) {
            key = 114;
            switch (i % 5) {
            case 0:
                key ^= 17;
                break;
            case 1:
                key ^= 27;
                break;
            case 2:
                key ^= 79;
                break;
            case 3:
                key ^= 99;
                break;
            default:
                key ^= 121;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
