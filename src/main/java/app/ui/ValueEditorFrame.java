package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/** a dialog that edits the values of one settings entry, laid out in tabs */
public class ValueEditorFrame
      extends AppDialog
      implements ActionListener, SettingsListener
{
   // =========  =========  =========  =========  =========  =========
   /** the editors of all fields, indexed by field number; unused fields stay null */
   protected EditorField[] editors;
   
   /** the itemType of the editor */
   protected int itemType;
   
   /** the settings entry being edited, can be null */
   protected FileEntry2 item;
   
   /** whether the entered name is checked before saving */
   protected boolean validating;


   /** the field where names are entered */
   protected JTextField textField;
   
   /** true when the fields may be edited */
   protected boolean readOnly;
   
   /** 1 or 2, selects which list of settings is used */
   protected int variant;
   
   /** the open dialog */
   protected FileChooser openDialog;

   /** the save dialog */
   protected FileChooser saveDialog;

   /** the last name that was checked against the existing settings */
   protected String lastText;
   
   /** the mode constant for opening */
   protected static final int MODE_OPEN = 0;
   
   /** the mode constant for saving */
   protected static final int MODE_SAVE = 1;

   // =========  =========  =========  =========  =========  =========
   /** the dialog that owns this editor */
   private final OptionsDialog host;
   
   // =========  =========  =========  =========  =========  =========

   /**
    * creates the editor
    * @param  host the dialog that owns this editor
    * @param  frame the frame to be owned by this dialog
    * @param  itemType the type of the settings entry
    * @param  item the settings entry to edit, can be null
    * @param  creating whether a new settings entry is being created
   **/
   public ValueEditorFrame(OptionsDialog host, JFrame frame, int itemType, FileEntry2 item, boolean creating)
   {
      super(frame);
      this.host = host;
      editors = new EditorField[62];
      this.itemType = itemType;
      this.item = item;
      if (creating)
         variant = OptionsDialog.getSettings(host) == Settings.userSettings ? 2 : 1;
      else if (item != null)
         variant = item.getKind();

      int receivedModeUserSettings = ((RecentFiles.isWritable()) && (OptionsDialog.getSettings(host) == Settings.userSettings)) ? 1 : 0;
      readOnly = (creating ||
                  ((item == null) ||
                   ((receivedModeUserSettings == 0) && (item.isFirstKind())) ||
                   ((receivedModeUserSettings != 0) && (item.isSecondKind()))));

      String title = decodeString("");
      if (isVariantOne())      
         title = decodeString("");
      else if (isVariantTwo())
         title =  decodeString("");
      title += decodeString("") + TypeRegistry.nameOf(itemType) + "";
      setTitle(title);

      GBLPanel gblPanel = new GBLPanel();
      gblPanel.add(new JLabel(decodeString("")), 33536);
      textField = new TextBox();
      gblPanel.add(textField, 33291);

      if (item != null) 
      {
         if (creating) 
         {
            // a new name is entered, so it has to be validated
            validating = true;
            if (variant == item.getKind())
               textField.setText(decodeString("") + item.getText());
            else
               textField.setText(item.getText());
         }
         else 
         {
            // the name of an existing entry cannot be changed
            textField.setText(item.getText());
            textField.setEditable(false);
         }
      }
      else 
      {
         // a blank settings
         validating = true;
      }
      
      if (! readOnly) 
         gblPanel.addButtonPanel(decodeString(""), null, 515, this);
      else 
         gblPanel.addButtonPanel(decodeString(""), null, 515, this);

      
      JTabbedPane multiTab = new JTabbedPane();
      multiTab.addTab(decodeString(""),
                     createMainTab(itemType));
      // add sub-tabs if there are defined
      if (TypeRegistry.isComposite(itemType))
      {
         multiTab.addTab(decodeString(""),
                        createSubTab(itemType, 0));
         multiTab.addTab(decodeString(""),
                        createSubTab(itemType, 1));
      }
      if (TypeRegistry.isIndexed(itemType))
         multiTab.addTab(decodeString(""),
                        createExtraTab());
      gblPanel.add(multiTab, 32871);
      
      // add the main content-panel to this frame
      getContentPane().add(gblPanel);

      // add the lower buttons
      if (! readOnly)
         gblPanel.addButtonPanel(decodeString(""), decodeString(""), 515, this);
      else 
         gblPanel.addButtonPanel(decodeString(""), decodeString(""), 515, this);
      
      gblPanel.finish();
      addWindowListener(new WindowCloser2(this));
      Settings.addGlobalListener(this);
      refresh();
      if (this.item != null) 
         applyItem(this.item);
   }
   
   /** whether to show or hide this dialog */
   public void setVisible(boolean visible)
   {
      if (visible)
      {
         if (isVisible()) 
         ;
         else 
            pack();
         setLocationRelativeTo(getOwner());
      }
      super.setVisible(visible);
   }

   // ============================================================
   // methods whose differences are significant depending on variant
   // ============================================================
   /** whether this is variant 1 */   
   protected boolean isVariantOne()
   {
      return variant == 1;
   }
   
   /** whether this is variant 2 */
   protected boolean isVariantTwo()
   {
      return variant == 2;
   }

   /** get the list of settings names for the current variant, per item type */
   protected String[][] getChoices()
   {
      if (isVariantOne()) 
         return Settings.cacheNames;
      if (isVariantTwo()) 
         return Settings.defaultNames;
      return null;
   }
   
   // ============================================================
   // from SettingsListener
   // ============================================================
   /** called when the settings of an item type change */
   public void onIndexChanged(int selection)
   {
      if ((selection != itemType) ||
          (item == null) ||
          (item.isPlain()) ||
          textField.isEditable())
         return;

      // close the dialog if this settings entry has been deleted
      String[][] choices = getChoices();
      if (choices[selection] == null) 
         return;
      for (int i = 0; i < choices[selection].length; i++) 
         if (choices[selection][i].equals(item.getText())) 
            return;
      dispose();
   }

   /** apply the provided settings entry
      @param item the settings entry */
   protected void applyItem(FileEntry2 item)
   {
      String identifier = Settings.resolveFileEntry(item, itemType, this, true);
      if (identifier == null) 
         return;
      OptionsDialog.getSettings(host).parseOptions(identifier, editors);
   }
   
   /** reset the fields to their default values */
   public void refresh()
   {
      Object value = null;
      
      for (int i = 0; i < 62; i++) 
      {
         // not every setting is set
         if (editors[i] == null)
            continue;
         value = Settings.optionDefs[i].defaultValue;
         editors[i].setValue(value);
      }
   }
   
   // =========  =========  =========  =========  =========  =========
   /** respond to a click */   
   public void actionPerformed(ActionEvent e)
   {
      String cmd = e.getActionCommand();
      if (cmd.equals(decodeString("")) || cmd.equals(decodeString(""))) 
      {
         String name = textField.getText();
         // name must be valid
         if (validating && (name.length() == 0)) 
         {
            DialogUtils.showError(this, decodeString(""));
            return;
         }
         
         boolean record = false;
         String[][] choices = getChoices();
         if (validating && (! name.equals(lastText))) 
         {
            // ask before overwriting a settings entry of the same name
            if (choices[itemType] != null) 
            {
               for (int i = 0; i < choices[itemType].length; i++) 
                  if (name.equals(choices[itemType][i])) 
                  {
                     String subject = (isVariantOne() ?  decodeString("") : decodeString(""));
                     boolean proceed = DialogUtils.confirmYesOnly
                                (this, ""
                                + name
                                + decodeString("")
                                + subject
                                + decodeString(""));
                     if (proceed == false)
                        return;
                     break;
                  }
            }
            
            lastText = name;
            record = true;
         }
         
         String values = new String(serialize());
         String data = decodeString("");
         
         if (isVariantOne())
            data = RecentFiles.storeEntry(Settings.cacheFiles[itemType], Settings.cacheBackups[itemType], decodeString(""), name, values);
         else if (isVariantTwo())
            data = RecentFiles.storeEntry(Settings.defaultFiles[itemType], Settings.defaultBackups[itemType], decodeString(""), name, values);
         
         // no errors
         if (data == null) 
         {
            if (isVariantOne())
               Settings.setUserOption(itemType, decodeString("") + name, values);
            else
               Settings.setUserOption(itemType, decodeString("") + name, values);

            if (record)
               Settings.notifyGlobalChanged(itemType);
   
            if  (cmd.equals(decodeString(""))) 
               dispose();
         }
         else 
            // error
            DialogUtils.showError (this, decodeString("") + data);
      }
      else if (cmd.equals(decodeString("")))
      {
         refresh();
      }
      else if (cmd.equals(decodeString(""))) {
         if (item != null) 
            applyItem(item);
         else 
            refresh();
      }
      else if (cmd.equals(decodeString(""))) {
         dispose();
      }
      else if (cmd.equals(decodeString(""))) 
      {
         StringSelection out = new StringSelection
            (DialogUtils.escapeLiteral
               (new String(serialize())));
         DialogUtils.setClipboardContents
            (Toolkit.getDefaultToolkit().getSystemClipboard(), out, out, true);
      }
      else if (cmd.equals(decodeString(""))) 
      {
         // get the data
         Transferable tr = DialogUtils.getClipboardContents
            (Toolkit.getDefaultToolkit().getSystemClipboard(), this, /*silent*/ true, this);
         if (tr == null) return;
         try 
         {
            String inputStream = (String)tr.getTransferData(DataFlavor.stringFlavor);
            // process and update the dialog
            String values = DialogUtils.unescapeRange(inputStream, 0, inputStream.length());

            OptionsDialog.getSettings(host).parseOptions(values, editors);
         }
         catch (Exception x) 
         {
            return;
         }
      }
      else if (cmd.equals(decodeString(""))) {
         showSaveDialog();
      }
      else if (cmd.equals(decodeString(""))) {
         showOpenDialog();
      }
   }

   /** show the save dialog, creating it on first use */
   protected void showSaveDialog()
   {
      if (saveDialog == null) 
      {
         saveDialog = new FileChooser(1, this, decodeString(""), 0);
         saveDialog.addChoosableFileFilter(Settings.fileFilter);
         saveDialog.prepare();
         saveDialog.setFileFilter(Settings.fileFilter);
         saveDialog.setCurrentDirectory(MainFrame.getWorkingDirectory());
         saveDialog.addActionListener(new SaveListener(this));
      }
      saveDialog.display(true);
   }

   /** show the open dialog, creating it on first use */
   protected void showOpenDialog()
   {
      if (openDialog == null) 
      {
         openDialog = new FileChooser(0, this, decodeString(""), 0);
         openDialog.addChoosableFileFilter(Settings.fileFilter);
         openDialog.prepare();
         openDialog.setFileFilter(Settings.fileFilter);
         openDialog.setCurrentDirectory(MainFrame.getWorkingDirectory());
         openDialog.addActionListener(new OpenListener(this));
      }
      openDialog.display(true);
   }

   // =========  =========  =========  =========  =========  =========
   /**
    * creates the main tab with the fields of every item type
    *
    * @param  itemType the type of the settings entry
    * @return         the panel of the tab
    **/
   protected Component createMainTab(int itemType)
   {
      GBLPanel gblPanel = new GBLPanel();

      // create the header
      gblPanel.add(new JLabel(decodeString("")), 1538, 1, 1);
      gblPanel.add(new JLabel(decodeString("")), 1538);
      gblPanel.add(new JLabel(decodeString("")), 1539);
      // add the rows, each with a label and three fields
      int index;
      for (int ii = 0; ii < Settings.rowFields.length; ii++) 
      {
         // fields 28 and 38 are only shown for indexed types
         if (TypeRegistry.isIndexed(itemType) == false && (Settings.rowFields[ii] == 28 || Settings.rowFields[ii] == 38)) 
         ;
         else
         {
            // every row but the last gets the extra flag
            index = (ii < Settings.rowFields.length-1) ? 1024 : 0;
            gblPanel.addLabel(Settings.optionDefs[Settings.rowFields[ii]].label, 0x4100 | index);
            int field = Settings.rowFields[ii];
            for (int newlines = 0; newlines < 3; newlines ++)
            {
               editors[field] = new EditorField(new TextBox(Settings.sizeDefaults[newlines]), readOnly);
               gblPanel.add(editors[field].getComponent(), (newlines == 2 ? 1 : 0) | 0x8000 | 0x180 | 2 | index,
                            Settings.sizeDefaults[newlines]*100.0);
               ++field;
            }
         }
      }
      for (int ii = 50; ii <= 51; ii++)
      {
         index = (ii < 51) ? 1024 : 0;
         gblPanel.add(new JLabel(Settings.optionDefs[ii].label), 0x4100 | index, 1, 0);
         editors[ii] = new EditorField(new TextBox(Settings.sizeDefaults[0]), readOnly);
         gblPanel.add(editors[ii].getComponent(), 0x8182 | index, 1, 1);
      }
      // the two text areas
      gblPanel.add(new JLabel(Settings.optionDefs[53].label), 33792, 2, 0);
      TextArea firstArea = new TextArea(2, 10);
      if (! readOnly)
         firstArea.setEditable(false);
      editors[53] = new EditorField(firstArea);
      gblPanel.add(new JScrollPane(editors[53].getComponent()), 33094, 2, 0);

      gblPanel.add(new JLabel(Settings.optionDefs[54].label), 33793, 2, 2);
      TextArea secondArea = new TextArea(2, 10);
      if (! readOnly)
         secondArea.setEditable(false);
      editors[54] = new EditorField(secondArea);
      gblPanel.constraints.gridheight = 3;
      gblPanel.add(new JScrollPane(editors[54].getComponent()), 33095, 2, 2);
      gblPanel.constraints.gridheight = 1;
      // filler
      gblPanel.add(new JPanel(false), 1439);
      gblPanel.finish();
      
      return new ScrollablePanel(gblPanel);
   }

   // =========  =========  =========  =========  =========  =========

   /** create a sub tab. mode 0 shows field 20 together with the choice box and the
       check boxes, mode 1 shows only field 21. */
   protected JPanel createSubTab(int itemType, int mode)
   {
      GBLPanel gblPanel = new GBLPanel();
      int field = 20;
      if (mode == 1)
      {
         field = 21;
      }
      gblPanel.addLabel(Settings.optionDefs[field].label, 34305);
      editors[field] = new EditorField(new TextArea(4, 10), readOnly);
      gblPanel.add (new JScrollPane(editors[field].getComponent()), 31);
      // for the second mode we are done
      if (mode == 1) 
         return gblPanel;

      GBLPanel gblPanel2 = new GBLPanel();
      gblPanel2.addLabel(Settings.optionDefs[22].label, 34048);
      ComboBox comboBox = new ComboBox(); 
      comboBox.addItem(decodeString(""));
      comboBox.addItem(decodeString(""));
      comboBox.addItem(decodeString(""));
      editors[22] = new EditorField(comboBox, readOnly);
      gblPanel2.add(editors[22].getComponent(), 17545);
      // add the check boxes; 58 only for special types, 59 only for the others
      for (field = 56; field <= 59; field++)
      {
         if (field == 58 && !TypeRegistry.isSpecial(itemType))
            continue;
         if (field == 59 && TypeRegistry.isSpecial(itemType))
            continue;
         CheckBox checkbox = new CheckBox(Settings.optionDefs[field].label);
         checkbox.setHorizontalTextPosition(AbstractButton.LEFT);
         editors[field] = new EditorField(checkbox, readOnly);
         gblPanel2.add(editors[field].getComponent(), 17665);
      }
      gblPanel2.finish();
      gblPanel.add(gblPanel2, 32777);
      gblPanel.finish();

      return gblPanel;
   }

   // =========  =========  =========  =========  =========  =========
   /** the last tab, with the check boxes for fields 60 and 61 */
   protected JPanel createExtraTab()
   {
      GBLPanel gblPanel = new GBLPanel();
      {
         for (int ii = 60; ii <= 61; ii++)
         {
            CheckBox checkbox = new CheckBox(Settings.optionDefs[ii].label);
            checkbox.setHorizontalTextPosition(AbstractButton.LEFT);
            editors[ii] = new EditorField(checkbox, readOnly);
            gblPanel.add(editors[ii].getComponent(), 1539);
         }
         // filler
         gblPanel.add(new JPanel(false), 1433);
      }
      gblPanel.finish();
      
      return gblPanel;
   }
   
   // =========  =========  =========  =========  =========  =========
   /** write the values of all fields, one line per field */
   public StringBuffer serialize()
   {
      char code = TypeRegistry.shortcutOf(itemType);
      StringBuffer value = new StringBuffer();
      for (int i = 0; i < 62; i++) 
      {
         // skip empty fields
         if (editors[i] == null)
            continue;
         value.append(Settings.optionDefs[i].prefix);
         value.append(code);
         value.append(Settings.optionDefs[i].key);
         value.append('0');
         Object t0;
         if ((t0 = editors[i].getValue()) instanceof String)
            // strings are written in escaped form
            value.append(DialogUtils.escapeLiteral((String)t0));
         else
            value.append(t0.toString());
         // terminate the line
         value.append('\n');
      }
      return value;
   }
   
   // =========  =========  =========  =========  =========  =========
   public void dispose()
   {
      if (openDialog != null)
         openDialog.getDialog().dispose();

      if (saveDialog != null)
         saveDialog.getDialog().dispose();

      super.dispose();   
      Settings.removeGlobalListener(this);
   }
   static OptionsDialog getHost(ValueEditorFrame t) { return t.host; }

   // =========  =========  =========  =========  =========  =========
   /** decodes an obfuscated string literal */
   private static String decodeString (String a)
   {
      char[] c = a.toCharArray();
      for (int i = 0, l = c.length; i < l; i++) 
         switch (i % 5)
         {
            case 0: c[i] ^= 0x16; break;
            case 1: c[i] ^= 0x19; break;
            case 2: c[i] ^= 0x79; break;
            case 3: c[i] ^= 0x03; break;
            default:c[i] ^= 0x2d; break;
         }
      return new String(c);
   }
   // =========  =========  =========  =========  =========  =========
  
} // end of ValueEditorFrame class
