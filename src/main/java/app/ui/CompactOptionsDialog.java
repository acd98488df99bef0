/*
 * Builds a tabbed options dialog on top of SettingsDialog. The constructor places two editor
 * fields and a profile combo above a JTabbedPane. The tabs come from createMenuPanel and
 * createMainPanel, plus createAdvancedPanel and createStatusPanel when the title settings and OS
 * kind allow them. Most rows are laid out by the inherited layoutRange and layoutRows over ranges
 * of setting indices. The main tab holds four font preview fields that applyFonts restyles from
 * the choice widget at index 72. The updatingFonts flag holds that restyling off while reloadAll
 * runs, after which it is applied once.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class CompactOptionsDialog extends SettingsDialog
{
    /**
     * Shared by the layoutRange and layoutRows calls in the menu, main and advanced tabs, so the
     * constructor must create it before any tab builder runs.
     */
    protected LayoutListener profileCombo;
    protected JTabbedPane tabs;
    JPanel generalPanel;
    JPanel advancedPanel;
    /**
     * Four preview fields created in createMainPanel; the array index decides each field's style
     * in applyFonts.
     */
    protected ParentFontTextField[] fontPanels;
    protected ItemListener itemListener;
    /**
     * True only while reloadAll delegates to the superclass, so applyFonts calls made during that
     * time return without doing anything.
     */
    protected boolean updatingFonts;
    private final Settings settings;

    public void selectFirstTab()
    {
        tabs.setSelectedComponent(advancedPanel);
    }

    public void selectSecondTab()
    {
        tabs.setSelectedComponent(generalPanel);
    }

    public CompactOptionsDialog(Settings optionset, JFrame frame)
    {
        super(optionset, frame);
        settings = optionset;
        fontPanels = new ParentFontTextField[4];
        itemListener = new CheckBoxListener(this);
        GBLPanel gblpanel1 = new GBLPanel();
        Container paneledittext = new JPanel(false);
        paneledittext.add(new EditorField(true));
        paneledittext.add(new JLabel(xorString("")));
        paneledittext.add(new EditorField(false));
        paneledittext.add(new JLabel(xorString("")));
        gblpanel1.add(paneledittext, 33433);
        gblpanel1.addLabel(xorString(""), 32784);
        // Built from Settings.unitSpecs before the tabs, because createMenuPanel, createMainPanel
        // and createAdvancedPanel read this field.
        profileCombo = new LayoutListener(Settings.unitSpecs);
        gblpanel1.add(profileCombo, 32921);
        tabs = new JTabbedPane();
        tabs.addTab(xorString(""), createMenuPanel());
        // Every branch adds the main panel, so generalPanel is always assigned; only the advanced
        // tab depends on the title checks below.
        if(optionset.isTitleAnyCustom() || optionset.isTitleCustom())
        {
            tabs.addTab(xorString(""), generalPanel = createMainPanel());
        } else
        if(optionset.titleOverridden)
            tabs.addTab(xorString(""), generalPanel = createMainPanel());
        else
            tabs.addTab(xorString(""), generalPanel = createMainPanel());
        if(optionset.isTitleAnyCustom() || optionset.isTitleCustom())
            tabs.addTab(xorString(""), advancedPanel = createAdvancedPanel());
        // The status tab holding setting 75 is added only when MainFrame reports OS kind 0 or 2.
        if(MainFrame.getOsKind() == 0 || MainFrame.getOsKind() == 2)
            tabs.addTab(xorString(""), createStatusPanel());
        gblpanel1.add(tabs, 1127);
        getContentPane().add(gblpanel1);
        gblpanel1.addButtonPanel(xorString(""), xorString(""), 515, this);
        // finish is called after the button panel is added, so the buttons are included in the
        // finished layout.
        gblpanel1.finish();
        validate();
    }

    protected void applyFonts()
    {
        // The null check covers the time before the font choice at index 72 has been built, and
        // updatingFonts defers the work during reloadAll.
        if(updatingFonts || widgets[72] == null)
        {
            return;
        } else
        {
            // The value returned by the input component's reset() is used as the font family name
            // for every preview.
            String s = (String)((InputComponent)widgets[72].getComponent()).reset();
            for(int i = 0; i < 4; i++)
            {
                // The index bits choose the style, using Font.BOLD = 1 and Font.ITALIC = 2: i=0 is
                // plain, i=1 bold, i=2 italic and i=3 bold italic. Each field keeps its current
                // size.
                fontPanels[i].setFont(new Font(s, ((i & 1) != 0 ? 1 : 0) | ((i & 2) != 0 ? 2 : 0), fontPanels[i].getFont().getSize()));
                fontPanels[i].repaint();
            }

            // Validates the third ancestor of the first preview so the surrounding layout adapts
            // to the new font metrics.
            fontPanels[0].getParent().getParent().getParent().validate();
            return;
        }
    }

    protected void resetWidgets()
    {
        super.resetWidgets();
        // Runs after the superclass reset so the previews show the font that has just been reset.
        applyFonts();
    }

    protected JPanel createMenuPanel()
    {
        GBLPanel gblpanel1 = new GBLPanel();
        JMenuBar menubar = new JMenuBar();
        menubar.setBorder(BorderFactory.createLineBorder(getBackground().darker()));
        menubar.add(new ActionButton(xorString(""), 'S', null, new JMenuItem[] {
            new ActionMenuItem(xorString(""), 'L'), new ActionMenuItem(xorString(""), 'A')
        }, new PageSizeListener(this)));
        menubar.setMinimumSize(menubar.getPreferredSize());
        gblpanel1.add(menubar, 33289);
        layoutRange(gblpanel1, 19, 23, false, profileCombo);
        gblpanel1.add(new JPanel(false), 1055);
        gblpanel1.finish();
        return gblpanel1;
    }

    protected JPanel createMainPanel()
    {
        GBLPanel gblpanel1 = new GBLPanel();
        layoutRange(gblpanel1, 8, 15, true, null);
        layoutRange(gblpanel1, 23, 28, false, profileCombo);
        layoutRows(gblpanel1, new int[] {
            28, 37
        }, false, profileCombo);
        layoutRows(gblpanel1, new int[] {
            29
        }, false, profileCombo);
        GBLPanel gblpanel2 = new GBLPanel();
        // Runs for settings 71 and 72. The second of these is the font choice that applyFonts and
        // the item listener below depend on.
        for(int i = 71; i < 73; i++)
        {
            // Setting 71 gets no extra bit, while setting 72 gets 1024 ORed into its label and
            // widget constraints.
            int j = i != 72 ? 0 : 1024;
            gblpanel2.addLabel(Settings.settingDefs[i].label, 0x4000 | j);
            buildChoice(i);
            gblpanel2.add(widgets[i].getComponent(), 0x418a | j);
            gblpanel2.add(widgets[i], 0x81 | j);
        }

        GBLPanel gblpanel3 = new GBLPanel();
        gblpanel3.addLabel(xorString(""), 1536);
        for(int k = 0; k < 4; k++)
            fontPanels[k] = (ParentFontTextField)gblpanel3.add(new ParentFontTextField(labels[k]), (k == 3 ? 1 : 0) | 8 | 2 | 0x400 | 0x80 | 0x200);

        gblpanel3.finish();
        gblpanel2.add(gblpanel3, 387);
        ((ComboBox)widgets[72].getComponent()).addItemListener(itemListener);
        gblpanel2.finish();
        gblpanel1.add(gblpanel2, 1923);
        gblpanel1.add(new JPanel(false), 1439);
        gblpanel1.finish();
        return gblpanel1;
    }

    protected JPanel createAdvancedPanel()
    {
        GBLPanel gblpanel1 = new GBLPanel();
        layoutRows(gblpanel1, new int[] {
            30, 31, 18
        }, true, profileCombo);
        gblpanel1.addLabel(xorString(""), 33801);
        layoutRange(gblpanel1, 32, 34, false, profileCombo);
        gblpanel1.addLabel(xorString(""), 33801);
        layoutRange(gblpanel1, 69, 71, false, profileCombo);
        gblpanel1.add(new JPanel(false), 1439);
        gblpanel1.finish();
        return gblpanel1;
    }

    protected JPanel createStatusPanel()
    {
        GBLPanel gblpanel1 = new GBLPanel();
        gblpanel1.addLabel(xorString(""), 33281);
        gblpanel1.addLabel(Settings.settingDefs[75].label, 17408);
        buildChoice(75);
        gblpanel1.add(widgets[75].getComponent(), 34186);
        gblpanel1.add(widgets[75], 1153);
        gblpanel1.add(new JPanel(false), 1439);
        gblpanel1.finish();
        return gblpanel1;
    }

    protected void reloadAll(boolean flag)
    {
        // Raising the flag around super.reloadAll makes any applyFonts call inside it return
        // early. The previews are then restyled once, after every widget has been reloaded.
        updatingFonts = true;
        super.reloadAll(flag);
        updatingFonts = false;
        applyFonts();
    }

    protected void onSaved()
    {
        // Tells Settings observers that options changed, using NOTIFY_OPTIONS; OptionsDialog sends
        // NOTIFY_SETTINGS instead.
        settings.notifyObservers(Settings.NOTIFY_OPTIONS);
    }

    protected void onOk()
    {
        MainFrame.getInstance();
        // Runs the command string produced by xorString through the static
        // MainFrame.handleCommand, after calling getInstance.
        MainFrame.handleCommand(xorString(""));
    }

    private static String xorString(String s)
    {
        // Each character is XORed with the character of a five-character key at position c % 5, so
        // the key repeats every five characters. The output always has the same length as the
        // input.
        char a[] = s.toCharArray();
        for(int c = 0, n = a.length; c < n; c++)
            a[c] = (char)(a[c] ^ "M9\002\032\066".charAt(c % 5));

        return new String(a);
    }
}
