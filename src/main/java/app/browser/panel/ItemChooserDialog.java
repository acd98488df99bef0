/*
 * Builds a dialog that lists ChoiceItem entries, lets the user pick one and fill in its argument
 * values, and applies the choice through a ChoiceResolver. In mode 0 the dialog has a name field
 * backed by HistoryStore. Other modes add a category combo that groups items by class name, plus
 * option, hidden, overwrite and remember checkboxes. refreshList rebuilds the visible list from
 * the category and filter settings and clears the detail area. updateDetails lets helpers reach
 * showDetails, which builds one ValueEditor per argument and fills it from the resolver;
 * actionPerformed then reads those editors and runs the choice.
 */
package app.browser.panel;

import app.ui.AppDialog;
import app.ui.IconLoader;
import app.ui.DialogUtils;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;

public class ItemChooserDialog extends AppDialog implements ActionListener {

    private JCheckBox hiddenCheck;
    private JCheckBox unavailableCheck;
    private JComboBox categoryBox;
    private JList itemList;
    private ArrayList items;
    private JButton actionButton;
    private GBLPanel detailPanel;
    private JTextField nameField;
    private JCheckBox optionCheck;
    private JCheckBox overwriteCheck;
    private JCheckBox rememberCheck;
    /**
     * Static, so every dialog of this class shares one remembered state for the remember checkbox,
     * and a new dialog starts from the last user choice.
     */
    private static boolean rememberSelected;
    private ValueEditor[] valueEditors;
    private ChoiceResolver resolver;
    private Object context;
    private JToggleButton keepOpenToggle;
    private String cacheKey;
    private String subject;
    /**
     * Zero selects the naming layout; any other value selects the category layout, and 2 changes
     * only the empty-list message.
     */
    private int mode;
    /**
     * True only while showDetails resizes and revalidates; helpers read it through isUpdating.
     */
    private boolean updating;

    protected static Insets noMargin = new Insets(0, 0, 0, 0);
    protected static Dimension zeroSize = new Dimension(0, 0);

    public ItemChooserDialog(JFrame parent, ArrayList items, int mode,
                             ChoiceResolver resolver, Object context, String cacheKey, String subject, BrowserPanel store) {
        super(parent);
        initialize(items, mode, resolver, context, cacheKey, subject, store);
    }

    public ItemChooserDialog(JDialog parent, ArrayList items, int mode,
                             ChoiceResolver resolver, Object context, String cacheKey, String subject, BrowserPanel store) {
        super(parent);
        initialize(items, mode, resolver, context, cacheKey, subject, store);
    }

    private void initialize(ArrayList items, int mode, ChoiceResolver resolver, Object context,
                             String cacheKey, String subject, BrowserPanel store) {
        // Registers the dialog with the store and attaches its window listener before any
        // component is built.
        store.registerDialog(this);
        addWindowListener(store.getWindowListener());

        this.mode = mode;
        this.items = items;
        this.resolver = resolver;
        this.context = context;
        this.cacheKey = cacheKey;
        this.subject = subject;
        // Sorts the caller's list in place, because the field holds the same reference, so its
        // elements must be mutually Comparable.
        Collections.sort(this.items);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        if (mode == 0) {
            setTitle(decode("") + subject);
        } else {
            setTitle(decode("") + subject);
        }

        Container contentPane = getContentPane();
        GBLPanel panel = new GBLPanel();

        keepOpenToggle = new JToggleButton(IconLoader.load(decode("")), false);
        keepOpenToggle.setToolTipText(decode(""));
        keepOpenToggle.setMargin(noMargin);
        panel.add(keepOpenToggle, 33280);

        // The overwrite and remember checkboxes are created here but not placed; showDetails adds
        // them to the detail panel only when an item is selected.
        if (mode != 0) {
            overwriteCheck = new JCheckBox(decode(""));
            rememberCheck = new JCheckBox(decode(""));
            rememberCheck.addActionListener(this);
            optionCheck = new JCheckBox(decode(""));
            panel.add(optionCheck, 33281);
        }

        int textPadding = 0;
        panel.addLabel(decode(""), 0x100 | textPadding);

        if (mode != 0) {
            hiddenCheck = new JCheckBox(decode(""));
            hiddenCheck.addActionListener(this);
            panel.add(hiddenCheck, 0x100 | textPadding);
        }

        unavailableCheck = new JCheckBox(decode(""));
        unavailableCheck.addActionListener(this);
        panel.add(unavailableCheck, 0x8009 | textPadding);

        if (mode == 0) {
            panel.addLabel(decode(""), 1027);
            nameField = new JTextField();
            // Prefills a name that HistoryStore generates for this cacheKey, with no previous name
            // to base it on.
            nameField.setText(HistoryStore.getInstance().generateUniqueName(cacheKey, null));
            panel.add(nameField, 3);
        }

        if (mode != 0) {
            categoryBox = new JComboBox();
            panel.add(categoryBox, 3);
        }

        // A raw DefaultListModel lets refreshList store ChoiceItems and also a plain message
        // string in the same list.
        itemList = new JList<>(new DefaultListModel());
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemList.addListSelectionListener(new SelectionListener(this));
        itemList.setCellRenderer(new ChoiceRenderer(this));
        panel.add(new TreeScrollPane(this, itemList), 31);

        detailPanel = new GBLPanel();
        panel.add(detailPanel, 387);
        contentPane.add(panel);

        String actionText = (mode == 0) ? decode("") : decode("");
        actionButton = (JButton) panel.addButtonPanel(actionText + decode(""), actionText, 515, this)
                .getButton(actionText);
        // Stays disabled until showDetails receives a non-null selection.
        actionButton.setEnabled(false);

        if (mode != 0) {
            // One GroupItem per distinct class name; the first item met for each class supplies
            // its kind and flags.
            HashMap groupMap = new HashMap();
            for (int i = 0; i < items.size(); i++) {
                ChoiceItem item = (ChoiceItem) items.get(i);
                String group = item.getClassName();
                if (!groupMap.containsKey(group)) {
                    groupMap.put(group, new GroupItem(this, group, item.getKind(), item.getFlags()));
                }
            }

            ArrayList groupList = new ArrayList(groupMap.values());
            Collections.sort(groupList);

            // The last rank 3 group wins outright, because it raises maxPriority to MAX_VALUE and
            // no rank 2 order can exceed that. Otherwise the rank 2 group with the highest order
            // wins. For example, groups with rank/order 2/5, 2/9, 3/0 and 2/20 give index 2. Index
            // 0 is used when no group qualifies.
            int mainSelection = -1;
            int maxPriority = Integer.MIN_VALUE;
            for (int i = 0; i < groupList.size(); ++i) {
                GroupItem group = (GroupItem) groupList.get(i);
                categoryBox.addItem(group);
                if (group.rank == 3) {
                    mainSelection = i;
                    maxPriority = Integer.MAX_VALUE;
                } else if (group.rank == 2 && group.order > maxPriority) {
                    mainSelection = i;
                    maxPriority = group.order;
                }
            }

            if (mainSelection < 0) {
                mainSelection = 0;
            }
            categoryBox.setSelectedIndex(mainSelection);
            // The listener is attached after the initial selection so that setting it does not
            // reach actionPerformed; the list is filled explicitly just below.
            categoryBox.addActionListener(this);
        }

        refreshList();
        // When only one item survives filtering in naming mode, it is preselected.
        if (mode == 0 && itemList.getModel().getSize() == 1) {
            itemList.setSelectedIndex(0);
        }
    }

    public void showCentered(Component parent) {
        // Packs before positioning so that centring uses the final size.
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        // This check must come before the JCheckBox branch, because the remember checkbox is a
        // JCheckBox and must only record its state without rebuilding the list.
        if (command.equals(decode(""))) {
            rememberSelected = ((AbstractButton) event.getSource()).isSelected();
            return;
        }
        if (event.getSource() instanceof JCheckBox) {
            refreshList();
            return;
        }
        if (event.getSource() instanceof JComboBox) {
            refreshList();
            return;
        }
        if (command.equals(decode("")) || command.equals(decode(""))) {
            ChoiceItem selected = (ChoiceItem) itemList.getSelectedValue();
            // Nothing happens without a selection or without editors built for it.
            if (selected == null || valueEditors == null) {
                return;
            }

            String name = null;
            if (nameField != null) {
                name = nameField.getText();
                // An empty name skips validation and HistoryStore entirely.
                if (name.length() > 0) {
                    if (!InputValidator.isValidName(name, this)) {
                        return;
                    }
                    if (HistoryStore.getInstance().contains(name)) {
                        DialogUtils.showError(this, decode("") +
                                name + decode("") + decode(""));
                        return;
                    }
                    // Reserves the name before running the action; if the action is not applied,
                    // the reservation is removed below.
                    HistoryStore.getInstance().mark(name);
                }
            }

            String[] params = new String[valueEditors.length];
            for (int i = 0; i < valueEditors.length; ++i) {
                String value = (String) valueEditors[i].getValue();
                // A null editor value becomes an empty string, so params never holds null.
                if (value == null) {
                    value = "";
                }
                params[i] = value;
            }

            boolean includeOption = false;
            if (optionCheck != null && optionCheck.isSelected()) {
                includeOption = true;
            }

            boolean overwrite = false;
            if (mode != 0) {
                overwrite = overwriteCheck.isSelected();
            }

            // Main-method items go through runProcess first when the resolver reports system tags
            // and remember is unchecked. A result of 1 closes the dialog. Any result other than 4
            // ends handling there, and 4 falls through to executeAction.
            if (selected.isMainMethod() && resolver.getSystemTags() && !rememberCheck.isSelected()) {
                int action = resolver.runProcess(selected.getClassName(), params, overwrite, this);
                if (action == 1) {
                    dispose();
                }
                if (action != 4) {
                    return;
                }
            }

            boolean applied = resolver.executeAction(selected, params, context, includeOption, overwrite, name, this, subject);
            if (applied) {
                // With keep-open on, the dialog stays and a fresh name is generated from the one
                // just used; otherwise it closes.
                if (keepOpenToggle.isSelected()) {
                    if (nameField != null) {
                        nameField.setText(HistoryStore.getInstance().generateUniqueName(cacheKey, name));
                    }
                } else {
                    dispose();
                }
            }
            if (!applied && name != null) {
                HistoryStore.getInstance().remove(name);
            }
        } else if (command.equals(decode(""))) {
            dispose();
        }
    }

    private void refreshList() {
        // With no category combo, or no selected group, group stays null and items of every class
        // are considered.
        String group = null;
        if (categoryBox != null) {
            GroupItem selected = (GroupItem) categoryBox.getSelectedItem();
            if (selected != null) {
                group = selected.label;
            }
        }

        DefaultListModel model = (DefaultListModel) itemList.getModel();
        model.removeAllElements();
        int hiddenCount = 0;
        int unavailableCount = 0;

        for (int i = 0; i < items.size(); i++) {
            ChoiceItem item = (ChoiceItem) items.get(i);
            if (group != null && !item.getClassName().equals(group)) {
                continue;
            }
            // Invisible items are counted and skipped unless the hidden checkbox is ticked. Where
            // that checkbox does not exist, visibility is not checked.
            if (hiddenCheck != null && !item.isVisible() && !hiddenCheck.isSelected()) {
                ++hiddenCount;
                continue;
            }
            // Items failing passesFilter are counted and skipped unless the unavailable checkbox
            // is ticked.
            if (unavailableCheck != null && !item.passesFilter() && !unavailableCheck.isSelected()) {
                ++unavailableCount;
                continue;
            }
            model.addElement(item);
        }

        // Rebuilding the model drops the selection, so the detail area is cleared to match.
        showDetails(null);

        // A placeholder string built from the filter counts, the mode and the group name is added
        // only when a group is selected and nothing passed the filters.
        if (model.isEmpty() && group != null) {
            String filterText = decode("");
            if (hiddenCount > 0) {
                filterText += decode("");
            }
            if (unavailableCount > 0) {
                filterText += decode("");
            }

            String message;
            if (mode == 0) {
                message = filterText + decode("");
            } else {
                if (mode == 2) {
                    message = filterText + decode("");
                } else {
                    message = filterText + decode("");
                }
            }

            model.addElement(message + decode("") + group + decode(""));
        }
    }

    private void showDetails(ChoiceItem selected) {
        // Skips the work when there is nothing to clear and nothing to show.
        if (selected == null && detailPanel.getComponentCount() == 0) {
            return;
        }

        // The old height is read before removeAll so the window can grow or shrink by the
        // difference. For example, 40 before and 100 after adds 60 pixels to the dialog height.
        int oldHeight = detailPanel.getHeight();
        detailPanel.removeAll();

        if (selected != null) {
            Object[] values = selected.getArguments();
            // valueEditors is rebuilt for each selection, index-aligned with getArguments;
            // refreshValueEditors and actionPerformed depend on that alignment.
            valueEditors = new ValueEditor[values.length];
            for (int i = 0; i < values.length; ++i) {
                detailPanel.addLabel(values[i].toString(), 1027);
                valueEditors[i] = new ValueEditor();
                valueEditors[i].setEditable(true);
                detailPanel.add(valueEditors[i], 3);
            }
            refreshValueEditors(selected);
        } else {
            valueEditors = null;
        }

        if (selected != null && mode != 0) {
            detailPanel.add(overwriteCheck, 1025);
            // The overwrite box resets to unchecked on every new selection, while the remember box
            // below restores the shared static state.
            overwriteCheck.setSelected(false);
        }

        if (selected != null && selected.isMainMethod()) {
            detailPanel.add(rememberCheck, 1025);
            rememberCheck.setSelected(rememberSelected);
        }

        actionButton.setEnabled(selected != null);

        // The flag is raised only around the resize and validate calls.
        updating = true;
        int newHeight = detailPanel.getPreferredSize().height;
        if (oldHeight != newHeight) {
            setSize(getWidth(), getHeight() + newHeight - oldHeight);
            validate();
        } else {
            detailPanel.validate();
        }
        updating = false;
    }

    /**
     * Refills the editors' choices for the current selection from the resolver without rebuilding
     * the detail panel.
     */
    public void refreshValues() {
        ChoiceItem selected = (ChoiceItem) itemList.getSelectedValue();
        if (selected != null) {
            refreshValueEditors(selected);
        }
    }

    private void refreshValueEditors(ChoiceItem selected) {
        Object[] values = selected.getArguments();
        for (int i = 0; i < values.length; ++i) {
            List choices = resolver.listEntries(selected, i);
            // The current value is read before removeAllItems and reselected afterwards, so a
            // still-valid entry survives the refill.
            Object current = valueEditors[i].getValue();
            valueEditors[i].removeAllItems();
            for (int j = 0; j < choices.size(); ++j) {
                valueEditors[i].addItem(choices.get(j));
            }
            valueEditors[i].setSelectedItem(current);
        }
    }

    /**
     * Package-level static accessors that let helper classes reach private state and showDetails.
     */
    static JList getItemList(ItemChooserDialog dialog) { return dialog.itemList; }
    static void updateDetails(ItemChooserDialog dialog, ChoiceItem selected) { dialog.showDetails(selected); }
    static boolean isUpdating(ItemChooserDialog dialog) { return dialog.updating; }

    /**
     * XORs each character with one of five constants, chosen by position modulo 5; applying it
     * twice returns the input.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int keyIndex = i % 5;
            chars[i] = (char) (c ^ (keyIndex == 0 ? 0x13 : keyIndex == 1 ? 0x1B : keyIndex == 2 ? 0x3D : keyIndex == 3 ? 0x41 : 0x4E));
        }
        return new String(chars);
    }
}
