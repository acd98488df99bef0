/*
 * Shows a modal dialog that asks for an integer from 0 to maxValue. askNumber builds the dialog on
 * the parent's frame or dialog, blocks in setVisible until the dialog is disposed, and then
 * returns result. The result is -1 after Cancel or a window close; a rejected entry keeps the
 * dialog open.
 */
package app.browser.panel;

import app.ui.AppDialog;
import app.ui.DialogUtils;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class NumberInputDialog extends AppDialog implements ActionListener {

    private JTextField inputField;
    /**
     * -1 marks no valid number and is what askNumber returns when the window is closed without a
     * valid entry.
     */
    private int result = -1;
    private int maxValue;

    public static int askNumber(Component parent, int maxValue) {
        Window window = DialogUtils.getWindowOrDialog(parent);

        NumberInputDialog dialog;
        // Any window that is not a JFrame is cast to JDialog, so the parent must sit in one of
        // those two.
        if (window instanceof JFrame) {
            dialog = new NumberInputDialog((JFrame) window, maxValue);
        } else {
            dialog = new NumberInputDialog((JDialog) window, maxValue);
        }

        dialog.setLocationRelativeTo(parent);
        // The dialog is modal, so this blocks until dispose, and only then is result read.
        dialog.setVisible(true);
        return dialog.result;
    }

    private NumberInputDialog(JFrame parent, int maxValue) {
        super(parent, true);
        buildUi(maxValue);
    }

    private NumberInputDialog(JDialog parent, int maxValue) {
        super(parent, true);
        buildUi(maxValue);
    }

    private void buildUi(int maxValue) {
        this.maxValue = maxValue;
        setTitle(decode(""));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        GBLPanel panel = new GBLPanel();
        getContentPane().add(panel);

        panel.addLabel(decode("") + this.maxValue + decode(""), 34305);
        inputField = new JTextField();
        panel.add(inputField, 3);

        panel.addButtonPanel(decode(""), decode(""), 515, this);
        pack();
    }

    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(decode(""))) {
            String text = inputField.getText();
            try {
                // If parsing fails, result keeps its previous value, which is -1, and the dialog
                // stays open.
                result = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                DialogUtils.showErrorMessage(decode("") + text + decode(""));
                return;
            }

            // Both bounds are inclusive. With maxValue 10, "10" closes the dialog with 10, while
            // "11" or "-3" reset result to -1 and keep it open.
            if (result < 0) {
                result = -1;
                DialogUtils.showErrorMessage(decode(""));
                return;
            } else if (result > maxValue) {
                result = -1;
                DialogUtils.showErrorMessage(decode(""));
                return;
            } else {
                dispose();
            }
        } else if (command.equals(decode(""))) {
            result = -1;
            dispose();
        }
    }

    /**
     * Uses the same position-cycled XOR scheme as the other dialogs, with its own five constants.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int keyIndex = i % 5;
            chars[i] = (char) (c ^ (keyIndex == 0 ? 0x2E : keyIndex == 1 ? 0x67 : keyIndex == 2 ? 0x79 : keyIndex == 3 ? 0x22 : 0x2D));
        }
        return new String(chars);
    }
}
