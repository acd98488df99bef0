package app.browser.panel;

import app.ui.AppDialog;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Modal dialog that lets the user pick an item from the list supplied by a DropAcceptor. Can be owned by either a
 * JFrame or a JDialog and implements ActionListener for button handling.
 */
public class ChoiceDialog extends AppDialog implements ActionListener {
    private ValueEditor editor;
    private DropAcceptor owner;
    private boolean confirmed;
    private String dialogKey;

    /**
     * Creates a selection dialog with a JFrame parent.
     *
     * @param parent    the parent JFrame for modal positioning
     * @param title     the dialog key identifier for selection items
     * @param subtitle  optional text appended to the prompt, may be null
     * @param owner     the provider of the selectable items
     * @param heading   optional custom heading, null to use the key in the title
     */
    public ChoiceDialog(JFrame parent, String title, String subtitle, DropAcceptor owner, String heading) {
        super(parent, true);
        initialize(title, subtitle, owner, heading);
    }

    /**
     * Creates a selection dialog with a JDialog parent.
     *
     * @param parent    the parent JDialog for modal positioning
     * @param title     the dialog key identifier for selection items
     * @param subtitle  optional text appended to the prompt, may be null
     * @param owner     the provider of the selectable items
     * @param heading   optional custom heading, null to use the key in the title
     */
    public ChoiceDialog(JDialog parent, String title, String subtitle, DropAcceptor owner, String heading) {
        super(parent, true);
        initialize(title, subtitle, owner, heading);
    }

    /**
     * Initializes the dialog components and layout.
     *
     * @param title    the dialog key identifier for selection items
     * @param subtitle optional text appended to the prompt, may be null
     * @param owner    the provider of the selectable items
     * @param heading  optional custom heading, null to use the key in the title
     */
    private void initialize(String title, String subtitle, DropAcceptor owner, String heading) {
        this.owner = owner;
        this.dialogKey = title;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        if (heading == null) {
            String protectedTitle = decodeString("");
            setTitle(new StringBuffer().append(protectedTitle).append(title).toString());
        } else {
            String protectedTitle = decodeString("");
            setTitle(new StringBuffer().append(protectedTitle).append(heading).toString());
        }
        
        Container content = getContentPane();
        GBLPanel layout = new GBLPanel();
        String dispLabel = new StringBuffer().append(decodeString("")).append(title).append(decodeString("")).toString();
        if (subtitle != null) {
            dispLabel = new StringBuffer().append(dispLabel).append(decodeString("")).append(subtitle)
                    .append(decodeString("")).toString();
        }
        layout.addLabel(dispLabel, 1547);
        editor = new ValueEditor();
        layout.add(editor, 3);
        
        content.add(layout);
        layout.addButtonPanel(decodeString(""), decodeString(""), 515, this);
        reloadChoices();
    }

    /**
     * Shows the dialog centered relative to the parent component.
     *
     * @param parent the parent component for positioning. null for screen center
     * @return true if user confirmed the selection, false otherwise
     */
    public boolean showDialog(Component parent) {
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
        return confirmed;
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
            String item = (String) editor.getValue();
            if (!owner.acceptsDrop(item, this)) {
                return;
            }

            confirmed = true;
            dispose();
        } else if (command.equals(dismissCommand)) {
            dispose();
        }
    }

    /**
     * Reloads the combo box with the items from the provider and reselects the previously selected item.
     */
    public void reloadChoices() {
        List items = owner.listItems(dialogKey);
        Object currentSelection = editor.getValue();
        editor.removeAllItems();
        for (int i = 0; i < items.size(); ++i) {
            editor.addItem(items.get(i));
        }
        editor.setSelectedItem(currentSelection);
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
                key ^= 121;
                break;
            case 1:
                key ^= 116;
                break;
            case 2:
                key ^= 127;
                break;
            case 3:
                key ^= 117;
                break;
            default:
                key ^= 19;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
