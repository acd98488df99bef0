/*
 * Builds the full options dialog as a JTabbedPane. The general tab pairs a type selector combo
 * with a CardLayout holding one DetailTabs per type. The slider, keys, display or other, and
 * preset tabs are added according to the Settings title flags. Per-type widgets live in
 * gridWidgets, indexed [type][option] and built through buildGridCell, while single settings live
 * in widgets, indexed by setting number. The display tab's font choice and antialias checkbox
 * drive applyFontSettings, which restyles four preview fields. The selected card index is written
 * to settings.selected on save, compared in isModified and restored in reloadAll.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.CardLayout;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;

/** Configuration panels maintenance. */
public class OptionsDialog extends SettingsDialog
{
    /**
     * Lists one item per type, in index order, so its selected index doubles as the type index
     * used for cards and settings.selected.
     */
    protected JComboBox cardSelector;
    protected JTabbedPane tabs;
    protected JPanel generalPanel;
    protected JPanel soundPanel;
    protected JPanel displayPanel;
    protected JPanel keysPanel;
    protected JPanel presetPanel;
    protected JPanel otherPanel;
    protected CardLayout cardLayout;
    protected JPanel cardsPanel;
    /**
     * One DetailTabs per type, added to cardsPanel under TypeRegistry.nameOf(i) as the card name.
     */
    protected DetailTabs[] cardPanels;
    /**
     * One entry per type; dispose removes every entry from the global Settings listeners.
     */
    protected EntryListPanel[] tableRows;
    /**
     * Four previews restyled by applyFontSettings; they are created only in createDisplayPanel.
     */
    protected AntialiasedTextField[] fontSamples;
    /**
     * True while reloadAll runs the superclass reload, making applyFontSettings return early.
     */
    protected boolean updatingFonts;
    private final Settings settings;

    public void selectFirstTab()
    {
        tabs.setSelectedComponent(generalPanel);
    }

    public void selectSecondTab()
    {
        tabs.setSelectedComponent(soundPanel);
    }

    public void selectThirdTab()
    {
        tabs.setSelectedComponent(displayPanel);
    }

    public void selectFourthTab()
    {
        tabs.setSelectedComponent(keysPanel);
    }

    public void selectFifthTab()
    {
        tabs.setSelectedComponent(presetPanel);
    }

    public OptionsDialog(Settings optionset, JFrame frame)
    {
        super(optionset, frame);
        settings = optionset;
        cardPanels = new DetailTabs[Settings.typeCount];
        tableRows = new EntryListPanel[Settings.typeCount];
        fontSamples = new AntialiasedTextField[4];
        setPackTwice(true);
        GBLPanel gblpanel1 = new GBLPanel();
        gblpanel1.add(new EditorField(true), 33536);
        gblpanel1.addLabel(xorString(""), 33280);
        gblpanel1.add(new EditorField(false), 33536);
        gblpanel1.addLabel(xorString(""), 32779);
        tabs = new JTabbedPane();
        tabs.addTab(xorString(""), generalPanel = createGeneralPanel());
        tabs.addTab(xorString(""), soundPanel = createSliderPanel());
        // The keys tab and keysPanel exist only when isTitleAnyCustom() is true, and the display
        // tab and displayPanel only when isTitleFromApp() is true; otherwise the other tab is
        // used.
        if(optionset.isTitleAnyCustom())
            tabs.addTab(xorString(""), keysPanel = createKeysPanel());
        if(optionset.isTitleFromApp())
        {
            tabs.addTab(xorString(""), displayPanel = createDisplayPanel());
        } else
        {
            tabs.addTab(xorString(""), otherPanel = createOtherPanel());
        }
        // Both preset tabs are added together. The flag passed to createLabelledFieldsPanel picks
        // which pair of captions it shows.
        if(optionset.isTitleAnyCustom() || optionset.isTitleCustom())
        {
            tabs.addTab(xorString(""), createPresetPanel());
            tabs.addTab(xorString(""), presetPanel = createLabelledFieldsPanel(optionset.isTitleCustom()));
        }
        gblpanel1.add(tabs, 33895);
        getContentPane().add(gblpanel1);
        gblpanel1.addButtonPanel(xorString(""), xorString(""), 515, this);
        gblpanel1.finish();
    }

    protected void buildGridCell(int i, int j, int k)
    {
        // Type-3 options get an IndexedTextField wrapped in an EditorField and stored at
        // gridWidgets[type][option]. Every other type uses the superclass builder.
        Object obj = null;
        if(Settings.optionDefs[i].type == 3)
        {
            IndexedTextField obj2 = new IndexedTextField(this, k, false, j);
            gridWidgets[j][i] = new EditorField(obj2);
        } else
        {
            super.buildGridCell(i, j, k);
        }
    }

    protected void resetWidgets()
    {
        super.resetWidgets();
        applyFontSettings();
    }

    protected JPanel createGeneralPanel()
    {
        GBLPanel gblpanel1 = new GBLPanel();
        gblpanel1.addLabel(xorString(""), 33296);
        cardSelector = new ChoiceCombo();
        // Items are added in type order 0..typeCount-1, matching the card names in
        // createCardPanel, so an index maps straight to a card.
        for(int i = 0; i < Settings.typeCount; i++)
            cardSelector.addItem(TypeRegistry.nameOf(i));

        gblpanel1.add(cardSelector, 33433);
        gblpanel1.add(createCardPanel(cardSelector), 34279);
        gblpanel1.finish();
        return gblpanel1;
    }

    protected void setTextAt(String s, int i)
    {
        // Parses the string into the row of grid widgets that belongs to type i.
        settings.parseOptions(s, gridWidgets[i]);
    }

    protected JPanel createCardPanel(JComboBox combobox)
    {
        cardsPanel = new JPanel(false);
        cardLayout = new CardLayout();
        cardsPanel.setLayout(cardLayout);
        // The CardSwitchListener gets the panel and layout, so it can show the card that matches
        // each combo change.
        combobox.addItemListener(new CardSwitchListener(this, cardsPanel, cardLayout));
        for(int i = 0; i < Settings.typeCount; i++)
        {
            cardPanels[i] = new DetailTabs(this, i);
            cardsPanel.add(cardPanels[i], TypeRegistry.nameOf(i));
        }

        return cardsPanel;
    }

    protected JPanel createSecondaryPanel(int i)
    {
        GBLPanel gblpanel1 = new GBLPanel();
        gblpanel1.addLabel(xorString(""), 523);
        // Uses the two-argument buildGridCell overload from the superclass; other rows here pass a
        // third argument of 10.
        buildGridCell(49, i);
        gblpanel1.add(gridWidgets[i][49].getComponent(), 33034);
        gblpanel1.add(gridWidgets[i][49], 32897);
        gblpanel1.add(new JPanel(false), 1433);
        gblpanel1.finish();
        return gblpanel1;
    }

    protected JPanel createListPanel(int i)
    {
        GBLPanel gblpanel1 = new GBLPanel();
        gblpanel1.addLabel(xorString(""), 523);
        gblpanel1.addLabel(Settings.optionDefs[48].label, 34048);
        buildGridCell(48, i);
        gblpanel1.add(gridWidgets[i][48], 33929);
        // Option 48's component is wrapped in a scroll pane, while the widget itself sits in the
        // cell beside the label.
        gblpanel1.add(new JScrollPane(gridWidgets[i][48].getComponent()), 32799);
        gblpanel1.finish();
        return gblpanel1;
    }

    protected JPanel createPresetPanel()
    {
        GBLPanel gblpanel1 = new GBLPanel();
        gblpanel1.add(new LabelStyledTextArea(xorString("")), 523);
        gblpanel1.add(new LabelStyledTextArea(xorString("")), 11);
        gblpanel1.addLabel(Settings.settingDefs[76].label, 34048);
        buildChoice(76);
        gblpanel1.add(widgets[76], 33929);
        // Setting 76's component sits in a ZeroWidthScrollPane, below two caption areas and its
        // label.
        gblpanel1.add(new ZeroWidthScrollPane(widgets[76].getComponent()), 32799);
        gblpanel1.finish();
        return gblpanel1;
    }

    protected JPanel createLabelledFieldsPanel(boolean flag)
    {
        GBLPanel gblpanel1 = new GBLPanel();
        String s;
        // The same flag picks the caption above each of the two scroll panes (settings 77 and 78).
        if(flag)
            s = xorString("");
        else
            s = xorString("");
        gblpanel1.add(new LabelStyledTextArea(s), 523);
        buildChoice(77);
        gblpanel1.add(new ZeroWidthScrollPane(widgets[77].getComponent()), 32799);
        String s1;
        if(flag)
            s1 = xorString("");
        else
            s1 = xorString("");
        gblpanel1.add(new LabelStyledTextArea(s1), 523);
        buildChoice(78);
        gblpanel1.add(new ZeroWidthScrollPane(widgets[78].getComponent()), 32799);
        gblpanel1.finish();
        return gblpanel1;
    }

    public void dispose()
    {
        super.dispose();
        // Loops over every type index, so each tableRows slot is passed to removeGlobalListener.
        for(int i = 0; i < Settings.typeCount; i++)
            Settings.removeGlobalListener(tableRows[i]);
    }

    protected JComponent createTablePanel(int i)
    {
        GBLPanel gblpanel1 = new GBLPanel();
        gblpanel1.addLabel(Settings.optionDefs[55].label, 17152);
        buildGridCell(55, i, 10);
        gblpanel1.add(gridWidgets[i][55].getComponent(), 33674, 3);
        gblpanel1.add(gridWidgets[i][55], 17025);
        gblpanel1.addLabel("", 17664);
        gblpanel1.addLabel(xorString(""), 1152, 2);
        gblpanel1.addLabel(xorString(""), 1153);
        // Each accepted entry of Settings.rowFields adds one labelled row with two grid cells.
        for(int j = 0; j < Settings.rowFields.length; j++)
        {
            // rows 28 and 38 are only shown when all entries are included
            if(TypeRegistry.isIndexed(i) || Settings.rowFields[j] != 28 && Settings.rowFields[j] != 38)
            {
                // Every row except the last gets 1024 ORed into its constraints; the last row gets
                // 0.
                int k = j < Settings.rowFields.length - 1 ? 1024 : 0;
                gblpanel1.addLabel(Settings.optionDefs[Settings.rowFields[j]].label, 0x4100 | k);
                // each row gets two cells, at index + 3 and index + 4
                int index = Settings.rowFields[j];
                // For example, rowFields[j] = 28 builds and places options 31 and 32 for type i.
                buildGridCell(index + 3, i, 10);
                gblpanel1.add(gridWidgets[i][index + 3].getComponent(), 0x818a | k);
                gblpanel1.add(gridWidgets[i][index + 3], 0x4080 | k);
                buildGridCell(index + 4, i, 10);
                gblpanel1.add(gridWidgets[i][index + 4].getComponent(), 0x818a | k);
                gblpanel1.add(gridWidgets[i][index + 4], 0x4081 | k);
            }
        }

        gblpanel1.add(new JPanel(false), 1439);
        gblpanel1.finish();
        return gblpanel1;
    }

    protected JPanel createSliderPanel()
    {
        GBLPanel gblpanel1 = new GBLPanel();
        layoutRange(gblpanel1, 0, 8, true, null);
        GBLPanel gblpanel2 = new GBLPanel();
        gblpanel2.addLabel(Settings.settingDefs[36].label, 34048);
        buildInput(36);
        gblpanel2.add(widgets[36].getComponent(), 34058);
        // The label starts with the setting's maxValue and is passed to a SpinnerLabelListener
        // attached to the slider's change events.
        JLabel jlabel = new JLabel(String.valueOf(((ChoiceItemDef) Settings.settingDefs[36]).maxValue));
        gblpanel2.add(jlabel, 33921);
        ((JSlider)widgets[36].getComponent()).addChangeListener(new SpinnerLabelListener(this, jlabel));
        gblpanel2.finish();
        gblpanel1.add(gblpanel2, 16770, 6);
        gblpanel1.add(widgets[36], 32897);
        gblpanel1.add(new JPanel(false), 1439);
        gblpanel1.finish();
        return gblpanel1;
    }

    protected void applyFontSettings()
    {
        // Returns early during reloadAll. It also returns early while the font choice at index 73
        // is null, which it is until createDisplayPanel builds it, and that builder runs only when
        // isTitleFromApp() is true.
        if(updatingFonts || widgets[73] == null)
            return;
        // reset() on setting 73 supplies the font family name, and reset() on checkbox 17 supplies
        // the BoolValue that sets each preview's antialiased flag.
        String s = (String)((InputComponent)widgets[73].getComponent()).reset();
        boolean flag = ((BoolValue)((CheckBox)widgets[17].getComponent()).reset()).getValue();
        for(int i = 0; i < 4; i++)
        {
            fontSamples[i].antialiased = flag;
            // Style comes from the index bits (Font.BOLD = 1, Font.ITALIC = 2), so i=3 gives bold
            // italic. The current size is kept.
            fontSamples[i].setFont(new Font(s, ((i & 1) != 0 ? 1 : 0) | ((i & 2) != 0 ? 2 : 0), fontSamples[i].getFont().getSize()));
            fontSamples[i].repaint();
        }

        // Validates the third ancestor of the first preview so the layout adapts to the new font.
        fontSamples[0].getParent().getParent().getParent().validate();
    }

    protected JPanel createKeysPanel()
    {
        GBLPanel gblpanel1 = new GBLPanel();
        gblpanel1.addLabel(xorString(""), 34313);
        layoutRange(gblpanel1, 38, 51, false, null);
        gblpanel1.addLabel(xorString(""), 34313);
        layoutRange(gblpanel1, 51, 54, false, null);
        gblpanel1.add(new JPanel(false), 1433);
        gblpanel1.finish();
        return gblpanel1;
    }

    protected JPanel createDisplayPanel()
    {
        GBLPanel gblpanel1 = new GBLPanel();
        gblpanel1.addLabel(xorString(""), 34313);
        layoutRange(gblpanel1, 54, 65, false, null);
        gblpanel1.addLabel(xorString(""), 33801);
        layoutRange(gblpanel1, 65, 68, false, null);
        GBLPanel gblpanel2 = new GBLPanel();
        gblpanel2.addLabel(Settings.settingDefs[73].label, 17936);
        buildChoice(73);
        gblpanel2.add(widgets[73].getComponent(), 18402);
        gblpanel2.add(widgets[73], 18064);
        buildLabel(17);
        gblpanel2.add(widgets[17].getComponent(), 17816);
        gblpanel2.add(widgets[17], 17553);
        GBLPanel gblpanel3 = new GBLPanel();
        gblpanel3.addLabel(xorString(""), 1536);
        for(int i = 0; i < 4; i++)
            fontSamples[i] = (AntialiasedTextField)gblpanel3.add(new AntialiasedTextField(this, labels[i]), (i == 3 ? 1 : 0) | 0x4000 | 8 | 2 | 0x80 | 0x400 | 0x200);

        gblpanel3.finish();
        gblpanel2.add(gblpanel3, 395);
        gblpanel2.addLabel(Settings.settingDefs[74].label, 17936);
        buildChoice(74);
        gblpanel2.add(widgets[74].getComponent(), 18330, 3);
        gblpanel2.add(widgets[74], 18065);
        // One listener object serves both the font combo and the antialias checkbox, so a change
        // to either takes the same update path.
        CheckBoxUpdateListener fontchangelistener = new CheckBoxUpdateListener(this);
        ((ComboBox)widgets[73].getComponent()).addItemListener(fontchangelistener);
        ((CheckBox)widgets[17].getComponent()).addItemListener(fontchangelistener);
        gblpanel2.finish();
        gblpanel1.add(gblpanel2, 16771);
        GBLPanel gblpanel4 = new GBLPanel();
        // Sliders 34, 35 and 68 each get their own sub-panel; only slider 68 passes true as the
        // listener flag.
        addSliderRow(34, gblpanel4, false, true);
        addSliderRow(35, gblpanel4, false, true);
        addSliderRow(68, gblpanel4, true, true);
        gblpanel4.finish();
        gblpanel1.add(gblpanel4, 16771);
        gblpanel1.add(new JPanel(false), 1433);
        gblpanel1.finish();
        return gblpanel1;
    }

    protected JPanel createOtherPanel()
    {
        GBLPanel gblpanel1 = new GBLPanel();
        gblpanel1.add(new LabelStyledTextArea(xorString("")), 523);
        addSliderRow(34, gblpanel1, false, true);
        gblpanel1.add(new JPanel(false), 31);
        gblpanel1.finish();
        return gblpanel1;
    }

    /**
     * The flag is forwarded to SpinnerLabelListener. flag1 sets bit 1 in the constraint of
     * widgets[i], which is added to the caller's panel after the sub-panel.
     */
    protected void addSliderRow(int i, GBLPanel gblpanel, boolean flag, boolean flag1)
    {
        GBLPanel gblpanel1 = new GBLPanel();
        gblpanel1.addLabel(Settings.settingDefs[i].label, 34048);
        buildInput(i);
        gblpanel1.add(widgets[i].getComponent(), 34058);
        JLabel jlabel = new JLabel(String.valueOf(((ChoiceItemDef) Settings.settingDefs[i]).maxValue));
        gblpanel1.add(jlabel, 33921);
        ((JSlider)widgets[i].getComponent()).addChangeListener(new SpinnerLabelListener(this, jlabel, flag));
        gblpanel.add(gblpanel1, 1930);
        gblpanel.add(widgets[i], (flag1 ? 1 : 0) | 0x8000 | 0x80 | 0x400 | 0x200);
        gblpanel1.finish();
    }

    protected void saveSettings()
    {
        // The card selection is stored before the superclass saves, so observers notified during
        // the save see the current selected type.
        settings.selected = cardSelector.getSelectedIndex();
        super.saveSettings();
    }

    protected void commitEntry(int i)
    {
        // Does nothing until option 52 has a grid widget for type i. Otherwise it copies that
        // widget's value and selected state into settings.optionValues and settings.optionSet.
        if(gridWidgets[i][52] == null)
            return;
        settings.optionValues[i][52] = gridWidgets[i][52].getValue();
        settings.optionSet[i][52] = gridWidgets[i][52].isSelected();
        // onSaved is skipped while the inherited updating flag is set; the table row is still told
        // selectEntry(false).
        if(!updating)
            onSaved();
        tableRows[i].selectEntry(false);
    }

    protected boolean isModified()
    {
        if(super.isModified())
            return true;
        // With a custom title, card selection is not counted as a change. Otherwise a combo index
        // that differs from settings.selected marks the dialog modified.
        if(settings.isTitleAnyCustom() || settings.isTitleCustom())
            return false;
        return cardSelector.getSelectedIndex() != settings.selected;
    }

    protected void reloadAll(boolean flag)
    {
        // When the flag is set and the combo exists, the saved type is restored in both the combo
        // and the card layout, using nameOf as the card name.
        if(flag && cardSelector != null)
        {
            cardSelector.setSelectedIndex(settings.selected);
            cardLayout.show(cardsPanel, TypeRegistry.nameOf(settings.selected));
        }
        // Raising updatingFonts makes nested applyFontSettings calls return early; the previews
        // are restyled once at the end.
        updatingFonts = true;
        super.reloadAll(flag);
        updatingFonts = false;
        applyFontSettings();
    }

    protected void onSaved()
    {
        // Notifies observers with NOTIFY_SETTINGS.
        settings.notifyObservers(Settings.NOTIFY_SETTINGS);
    }

    protected void onOk()
    {
        MainFrame.getInstance();
        MainFrame.handleCommand(xorString(""));
    }

    /**
     * Static accessor to the private settings field for other code in the package.
     */
    static Settings getSettings(OptionsDialog dialog)
    {
        return dialog.settings;
    }

    private static String xorString(String s)
    {
        char a[] = s.toCharArray();
        // XORs each character with the five-character key at position c % 5; the output keeps the
        // input's length.
        for(int c = 0, n = a.length; c < n; c++)
            a[c] = (char)(a[c] ^ "\034\003\035\035N".charAt(c % 5));

        return new String(a);
    }
}
