/*
 * A grid-bag search panel with name and folder history combos, a checkbox, three choice combos and
 * a row of buttons. Given a parent frame it lives in its own dialog; without one it carries a
 * caption label and registers with FrameRegistry. Button presses and Enter in the name editor both
 * go through actionPerformed. That method either hides the dialog or hands the event to the
 * ActionHelper, then commits both history editors. The helper's filter lock decides whether the
 * filter combo is enabled, and the OK button follows that combo.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FindPanel extends GBLPanel implements ActionListener, KeyListener {

    // ─── State ───────────────────────────────────────────────────────────────

    public static final int typeNone = 0;
    public static final int typeFile = 1;
    public static final int typeDir  = 2;

    private HistoryCombo nameField;
    private HistoryCombo dirField;
    private JComboBox    filterCombo;
    private JCheckBox    selectCheck;
    private ButtonGroup  buttonGroup  = new ButtonGroup();
    private JComboBox    orderCombo;
    private JComboBox    sizeCombo;
    /**
     * Set only when a parent frame is given; otherwise titleLabel is set instead, and setTitle
     * writes to whichever one exists.
     */
    private JDialog      dialog       = null;
    private JLabel       titleLabel   = null;
    /**
     * The constructor assigns this to the button whose label equals one particular decrypted
     * label; updateOkState turns it on and off.
     */
    private JButton      okButton;

    // ─── Static config ───────────────────────────────────────────────────────

    private static String[] buttonLabels = {
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt("")
    };

    /**
     * The zero insets are shared by every button so the labels fit tightly.
     */
    private static Insets noMargin = new Insets(0, 0, 0, 0);

    // ─── Constants ───────────────────────────────────────────────────────────

    public static final int modeOpen  = 0;
    public static final int modeSave  = 1;
    public static final int modeMulti = 2;

    public static final int filterAll   = 0;
    public static final int filterText  = 1;
    public static final int filterImage = 2;
    public static final int filterOther = 3;

    // ─── Actions ─────────────────────────────────────────────────────────────

    private ActionHelper handler;

    // ─── Queries ─────────────────────────────────────────────────────────────

    public String getNameText() {
        return nameField.getEditorText();
    }

    public String getDir() {
        return dirField.getEditorText();
    }

    public boolean isChecked() {
        return selectCheck.isSelected();
    }

    /**
     * When the helper has locked the filter combo, its shown selection is ignored and filterAll is
     * returned.
     */
    public int getFilterType() {
        if (!filterCombo.isEnabled()) {
            return filterAll;
        }
        ComboItem item = (ComboItem) filterCombo.getSelectedItem();
        return item.id;
    }

    /**
     * Returns the item id, not the row. The order combo lists ids 2, 1 and 0 from the top, so the
     * first entry gives 2.
     */
    public int getOrder() {
        ComboItem item = (ComboItem) orderCombo.getSelectedItem();
        return item.id;
    }

    public int getSizeChoice() {
        ComboItem item = (ComboItem) sizeCombo.getSelectedItem();
        return item.id;
    }

    // ─── Private helpers ─────────────────────────────────────────────────────

    private void updateOkState() {
        // OK is enabled when the combo is disabled or filterAll is chosen. For example, with the
        // combo enabled and filterText selected, OK is off.
        ComboItem sel = (ComboItem) filterCombo.getSelectedItem();
        boolean enabled = !filterCombo.isEnabled() || (sel.id == filterAll);
        okButton.setEnabled(enabled);
    }

    /**
     * With a path, the title is the file name plus, when DialogUtils.parentPath finds one, its
     * parent, joined by fixed pieces. With null, the default text stays. The result goes to the
     * dialog title, or to the caption label when the panel is embedded.
     */
    public void setTitle(String path) {
        String title = decrypt("");
        if (path != null) {
            File file = new File(path);
            String parent = DialogUtils.parentPath(file);
            if (parent != null) {
                title = (new StringBuffer(decrypt(""))).append(file.getName())
                            .append(decrypt("")).append(parent).toString();
            } else {
                title = (new StringBuffer(decrypt(""))).append(file.getName()).toString();
            }
        }
        if (dialog != null) {
            dialog.setTitle(title);
        } else if (titleLabel != null) {
            titleLabel.setText(title);
        }
    }

    // ─── ActionListener ──────────────────────────────────────────────────────

    public void actionPerformed(ActionEvent e) {
        // One command only hides the dialog, without calling the handler or committing history.
        // Any other command is forwarded to the handler when one is set, and both history editors
        // are committed either way.
        if (e.getActionCommand().equals(decrypt(""))) {
            dialog.setVisible(false);
            return;
        }
        if (handler == null) {
            resetInputs();
            return;
        }
        handler.actionPerformed(e);
        resetInputs();
    }

    private void resetInputs() {
        nameField.commitEditorText();
        dirField.commitEditorText();
    }

    // ─── Public API ──────────────────────────────────────────────────────────

    public void setHandler(ActionHelper h) {
        // The new helper's filter lock is read at once, so the filter combo and the OK button
        // match it straight away.
        handler = h;
        refreshState();
    }

    public void refreshState() {
        // With no handler nothing is touched, and the combo keeps whatever enabled state it
        // already has.
        if (handler != null) {
            filterCombo.setEnabled(!handler.isFilterLocked());
            updateOkState();
        }
    }

    public void disposeDialog() {
        if (dialog != null) {
            dialog.dispose();
        }
    }

    public void showAt(Component comp) {
        // Needs the dialog, which exists only when a parent frame was given. Focus is prepared
        // after showing so the editor can actually take it.
        dialog.setLocationRelativeTo(comp);
        dialog.setVisible(true);
        prepareFocus();
    }

    public void prepareFocus() {
        // The name editor is preloaded from RecentPaths when that has text, then focused with all
        // text selected, so typing replaces it. The editor component is cast to JTextField.
        String lastPath = RecentPaths.getText();
        if (lastPath != null) {
            nameField.setSelectedItem(lastPath);
        }
        DialogUtils.tryFocus(nameField.getEditor().getEditorComponent());
        ((JTextField) nameField.getEditor().getEditorComponent()).selectAll();
    }

    public void hideDialog() {
        dialog.setVisible(false);
    }

    // ─── KeyListener ─────────────────────────────────────────────────────────

    public void keyPressed(KeyEvent k) {
        // Enter in the name editor is turned into an action event. Shift+Enter sends one command
        // and plain Enter another, both going through actionPerformed as a button press would.
        if (k.getKeyCode() == KeyEvent.VK_ENTER) {
            String cmd = (k.getModifiers() & InputEvent.SHIFT_MASK) != 0
                ? decrypt("")
                : decrypt("");
            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, cmd));
        }
    }

    public void keyReleased(KeyEvent k) {}
    public void keyTyped(KeyEvent k) {}

    // ─── Lifecycle ───────────────────────────────────────────────────────────

    public void addNotify() {
        super.addNotify();
        // The Enter handling is hooked to the name editor when the panel is made displayable, not
        // in the constructor.
        nameField.getEditor().getEditorComponent().addKeyListener(this);
    }

    // ─── Static helpers ──────────────────────────────────────────────────────

    static void refreshOkState(FindPanel panel) {
        // Gives code outside the instance static access to updateOkState.
        panel.updateOkState();
    }

    // Decodes an XOR-encoded string literal.
    private static String decrypt(String input) {
        // Uses the same scheme as the other decoders: each character is XORed with one of five
        // fixed keys chosen by its index mod 5.
        char[] arr = input.toCharArray();
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 0x5b; break;
                case 1: key = 0x66; break;
                case 2: key = 0x19; break;
                case 3: key = 0x0f; break;
                default: key = 0x76; break;
            }
            arr[i] = (char) (arr[i] ^ key);
        }
        return new String(arr);
    }

    // ─── Constructor ─────────────────────────────────────────────────────────

    public FindPanel(Frame parentFrame, String rootPath, ActionHelper helper) {
        // Without a parent frame there is no dialog title bar, so a caption label at the top
        // carries the title instead.
        if (parentFrame == null) {
            titleLabel = (JLabel) add(new CaptionLabel(decrypt("")),
                33283);
        }

        addLabel(decrypt(""),
            33793);
        nameField = new HistoryCombo();
        add(nameField, 11);

        addLabel(decrypt(""),
            33793);
        dirField = new HistoryCombo();
        add(dirField, 11);

        selectCheck = addCheckBox(decrypt(""),
            1025, true);

        addLabel(decrypt(""),
            33024);
        filterCombo = new ChoiceCombo();
        filterCombo.addItem(new ComboItem(filterAll, decrypt("")));
        filterCombo.addItem(new ComboItem(filterText, decrypt("")));
        filterCombo.addItem(new ComboItem(filterImage, decrypt("")));
        add(filterCombo, 32793);
        // Selections in the filter combo notify an ActionRelay bound to this panel.
        filterCombo.addActionListener(new ActionRelay(this));

        addLabel(decrypt(""),
            33024);
        sizeCombo = new ChoiceCombo();
        sizeCombo.addItem(new ComboItem(0, decrypt("")));
        sizeCombo.addItem(new ComboItem(1, decrypt("")));
        sizeCombo.addItem(new ComboItem(2, decrypt("")));
        sizeCombo.addItem(new ComboItem(3, decrypt("")));
        add(sizeCombo, 32793);

        addLabel(decrypt(""),
            33024);
        orderCombo = new ChoiceCombo();
        orderCombo.addItem(new ComboItem(2, decrypt("")));
        orderCombo.addItem(new ComboItem(1, decrypt("")));
        orderCombo.addItem(new ComboItem(0, decrypt("")));
        add(orderCombo, 32793);

        // Every button gets flags 0x13 and this panel as its listener. All but the last in
        // buttonLabels also carry bit 1024.
        for (int i = 0; i < buttonLabels.length; i++) {
            int flags = 0x13;
            if (i < buttonLabels.length - 1) {
                flags |= 1024;
            }
            JButton btn = addButton(buttonLabels[i], flags, this);
            btn.setMargin(noMargin);
            if (buttonLabels[i].equals(decrypt(""))) {
                okButton = btn;
            }
        }

        // Only the dialog form gets its own close button.
        if (parentFrame != null) {
            JButton closeBtn = addButton(decrypt(""),
                17, this);
            closeBtn.setMargin(noMargin);
        }

        // In dialog form the panel becomes the dialog's content and is packed. Embedded, an
        // unbuffered empty JPanel is added and the panel registers with FrameRegistry, which makes
        // FrameRegistry.isActive report true.
        if (parentFrame != null) {
            dialog = new AppDialog(parentFrame);
            dialog.getContentPane().add(this);
            dialog.pack();
        } else {
            JPanel box = new JPanel(false);
            add(box, 71);
            FrameRegistry.register(this);
        }

        // The title and the helper are applied only after every child exists, because refreshState
        // reads filterCombo and okButton.
        finish();
        setTitle(rootPath);
        setHandler(helper);
    }
}
