/*
 * Shows a non-modal dialog with two editable combos, primary and target. Each combo starts with a
 * blank-text item taken from the store and an empty item, and each has a label under it showing
 * the store's user or system tags. PrimaryChangeListener and SecondaryChangeListener handle
 * changes and reach the store and labels through the static accessors. Any button only hides the
 * dialog, so it can be shown again with its state intact.
 */
package app.browser.panel;

import app.ui.AppDialog;
import app.ui.ChoiceCombo;
import app.ui.DialogUtils;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class PairPickerDialog extends AppDialog implements ActionListener {

    /**
     * Final, because the change listeners read it through getStore for the whole life of the
     * dialog.
     */
    private final BrowserPanel store;
    private JComboBox targetBox;
    private JLabel valueLabel;
    private JLabel otherLabel;

    public PairPickerDialog(BrowserPanel store, JFrame owner) {
        super(owner);
        this.store = store;
        valueLabel = new JLabel();
        otherLabel = new JLabel();
        setTitle(decode(""));

        GBLPanel panel = new GBLPanel();

        panel.addLabel(decode(""), 34305);

        JComboBox primaryCombo = new ChoiceCombo();
        primaryCombo.setEditable(true);
        primaryCombo.setRenderer(new ItemRenderer());
        primaryCombo.addItem(new ComboItem(BrowserPanel.getBlankTextOf(store), decode("")));
        primaryCombo.addItem(new ComboItem("", decode("")));
        primaryCombo.addItemListener(new PrimaryChangeListener(this));
        panel.add(primaryCombo, 33795);

        valueLabel.setText(BrowserPanel.formatTags(BrowserPanel.getUserTagsOf(store)));
        panel.add(valueLabel, 33795);

        panel.addLabel(decode(""), 34305);

        targetBox = new ChoiceCombo();
        // The target combo starts disabled whenever the store already has an editor;
        // setTargetLocked can change this later.
        targetBox.setEnabled(BrowserPanel.getEditorOf(store) == null);
        targetBox.setEditable(true);
        targetBox.setRenderer(new ItemRenderer());
        targetBox.addItem(new ComboItem(BrowserPanel.getBlankTextOf(store), decode("")));
        targetBox.addItem(new ComboItem("", decode("")));
        targetBox.addItemListener(new SecondaryChangeListener(this));
        panel.add(targetBox, 33795);

        otherLabel.setText(BrowserPanel.formatTags(BrowserPanel.getSystemTagsOf(store)));
        panel.add(otherLabel, 33795);

        panel.add(DialogUtils.createMinSizePanel(), 31);
        // The panel replaces the content pane rather than being added to it, and the button panel
        // is attached afterwards.
        setContentPane(panel);
        panel.addButtonPanel(decode(""), decode(""), 515, this);
    }

    public void actionPerformed(ActionEvent event) {
        // Hides rather than disposes, whichever button fired, keeping combos and labels for the
        // next showing.
        setVisible(false);
    }

    public void setTargetLocked(boolean locked) {
        targetBox.setEnabled(!locked);
    }

    /**
     * Package-level static accessors for the listener classes.
     */
    static BrowserPanel getStore(PairPickerDialog dialog) { return dialog.store; }
    static JLabel getValueLabel(PairPickerDialog dialog) { return dialog.valueLabel; }
    static JLabel getOtherLabel(PairPickerDialog dialog) { return dialog.otherLabel; }

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int keyIndex = i % 5;
            chars[i] = (char) (c ^ (keyIndex == 0 ? 0x61 : keyIndex == 1 ? 0x35 : keyIndex == 2 ? 0x7A : keyIndex == 3 ? 0x5E : 0x6B));
        }
        return new String(chars);
    }
}
