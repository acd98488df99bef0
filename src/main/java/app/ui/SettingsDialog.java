/*
 * Provides the shared base for settings dialogs. It keeps two arrays of editor fields: a flat one
 * indexed by setting number and a grid indexed by type group and option number. It moves values
 * between these fields and the Settings object. Subclasses fill the slots with the build and
 * layout methods, and every copy loop skips slots left null. Showing the dialog reloads all
 * widgets from the settings. Button commands go through actionPerformed to save, reload, hide or
 * confirm close, and isModified compares widgets with stored values to decide whether saving or
 * asking is needed.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Abstract base class for all of the settings dialogs.
 */
public abstract class SettingsDialog extends AppDialog
	implements ActionListener
{
	/**
	 * Private to this class; package code reaches it through the static getSettings accessor.
	 */
	final private Settings settings;
	/**
	 * Slot j holds the editor for Settings.settingDefs[j]; the constructor sizes it to 79 entries.
	 */
	protected EditorField[] widgets;  // generic setting widgets
	/**
	 * Indexed as [type group][option index], where the option index matches Settings.optionDefs.
	 */
	protected EditorField[][] gridWidgets;  // grid-related widgets
	protected String[] labels;
	/**
	 * Set to true at the start of loadFrom and back to false at its end, so it is true exactly
	 * while values are pushed into the widgets.
	 */
	protected boolean updating;  // true while the widgets are being loaded

	/** Constructs the dialog */
	public SettingsDialog(Settings s, JFrame f)
	{
		super(f, false);
		settings = s;
		labels = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
		};
		// Slots stay null until a build method fills them, which is why every loop over these
		// arrays checks for null.
		widgets = new EditorField[79];
		gridWidgets = new EditorField[Settings.typeCount][];
		for (int i = 0; i < Settings.typeCount; i++)
			gridWidgets[i] = new EditorField[62];

		// Closing from the window frame does nothing on its own; the close is left to the
		// WindowCloser listener added next.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloser(this));
	}

	/** Sets whether the dialog is visible and notifies the main
	 *  window when it is hidden.
	 */
	public void setVisible(boolean show)
	{
		// The dialog is packed only when it goes from hidden to shown, so re-showing it keeps its
		// size, but it is re-centred on its owner on every show.
		if (show) {
			if (!isVisible())
				pack();
			setLocationRelativeTo(getOwner());
		}

		super.setVisible(show);

		if (show) {
			// The reload runs after the dialog is made visible, so each show starts from the
			// stored settings and drops edits that were not saved.
			reloadAll(true);
		} else if (settings.mainWindow != null) {
			settings.mainWindow.setDialogVisible(false);
		}
	}

	/** Handles a button control action. */
	public void actionPerformed(ActionEvent e)
	{
		// The first command only calls onOk and skips the reload, save, hide and close checks in
		// the else branch.
		String cmd = e.getActionCommand();
		if (cmd.equals(decode("")))
		{
			onOk();
		}
		else
		{
			if (cmd.equals(decode("")))
				reloadAll(false);

			// Saving may change setting 68, in which case the dialog is re-packed
			if ((cmd.equals(decode("")) || cmd.equals(decode(""))) &&
				isModified())
			{
				// The value of setting 68 is read before and after saving, so a change made by
				// saveSettings can be detected.
				int newSize,oldSize = settings.getInt(68);
				saveSettings();
				newSize = settings.getInt(68);

				// Re-packing happens only for one of the two saving commands, and only when
				// setting 68 actually changed.
				if (oldSize != newSize && cmd.equals(decode("")))
					pack();
			}

			if (cmd.equals(decode("")))
				setVisible(false);

			if (cmd.equals(decode("")))
				confirmClose();
		}
	}

	/** Handler to apply changes. */
	protected abstract void onOk();

	/** Called to close the dialog, possibly after confirming changes. */
	protected void confirmClose()
	{
		// If nothing is modified, the dialog hides without asking; if the user declines the
		// prompt, it stays open.
		if (isModified() &&
			!DialogUtils.confirmYes(this, decode("")))
			return;
		setVisible(false);
	}

	/** Commits changes to the settings. */
	protected void saveSettings()
	{
		// Copies each grid widget's value and selection into optionValues and optionSet, then each
		// generic widget into defaultValues and valueSet.
		int i, j;
		for (i = 0; i < Settings.typeCount; i++)
		{
			for (j = 0; j < 62; j++)
			{
				if (gridWidgets[i][j] != null)
				{
					settings.optionValues[i][j] = gridWidgets[i][j].getValue();
					settings.optionSet[i][j] = gridWidgets[i][j].isSelected();
				}
			}
		}
		for (j = 0; j < 79; j++)
		{
			if (widgets[j] != null)
			{
				settings.defaultValues[j] = widgets[j].getValue();
				settings.valueSet[j] = widgets[j].isSelected();
			}
		}
		// Runs only after both arrays are copied, so the hook sees the complete new state.
		onSaved();
	}

	/** Called after settings are saved. */
	protected abstract void onSaved();

	/** Reloads the setting values into the widgets.
	 *  @param all not used by this implementation
	 */
	protected void reloadAll(boolean all)
	{
		// Always reloads every group, whatever the argument says.
		loadFrom(-1);
	}

	/** Loads the settings values into the widgets.
	 *  @param group the only grid group to load, or a negative value for all groups
	 */
	protected void loadFrom(int group)
	{
		updating = true;
		int i, j;
		// A negative group starts at 0 and walks all groups; for example, loadFrom(2) starts at
		// group 2 and the break below stops it after that one group.
		for (i = group >= 0 ? group : 0; i < Settings.typeCount; i++)
		{
			for (j = 0; j < 62; j++)
			{
				if (gridWidgets[i][j] != null)
				{
					gridWidgets[i][j].setSelected(settings.optionSet[i][j]);
					gridWidgets[i][j].setValue(settings.optionValues[i][j]);
					// The inherited value is the parent's current option value when a parent
					// exists, and the option definition's default otherwise.
					Object x = Settings.optionDefs[j].defaultValue;
					if (settings.parent != null)
						x = settings.parent.currentOptionValues[i][j];
					gridWidgets[i][j].setInheritedValue(x);
				}
			}
			if (group >= 0)
				break;
		}
		// The generic widgets are reloaded whatever group was requested.
		for (j = 0; j < 79; j++)
		{
			if (widgets[j] != null)
			{
				widgets[j].setValue(settings.defaultValues[j]);
				widgets[j].setSelected(settings.valueSet[j]);
				Object x = Settings.settingDefs[j].defaultValue;
				if (settings.parent != null)
					x = settings.parent.currentValues[j];
				widgets[j].setInheritedValue(x);
			}
		}
		updating = false;
	}

	/** Checks for unsaved changes to settings.
	 *  @return true if the settings dialog contains
	 *  unsaved changes
	 */
	protected boolean isModified()
	{
		int i, j;
		for (i = 0; i < Settings.typeCount; i++)
		{
			for (j = 0; j < 62; j++)
			{
				if (gridWidgets[i][j] != null)
				{
					// Returns true at the first difference in value or selection, so a widget of
					// the wrong value type is reported as modified.
					if (!gridWidgets[i][j].getValue().equals(
						settings.optionValues[i][j]))
						return true;
					if (gridWidgets[i][j].isSelected() !=
						settings.optionSet[i][j])
						return true;
				}
			}
		}
		for (j = 0; j < 79; j++)
		{
			if (widgets[j] != null)
			{
				if (!widgets[j].getValue().equals(
					settings.defaultValues[j]))
					return true;
				if (widgets[j].isSelected() !=
					settings.valueSet[j])
					return true;
			}
		}
		return false;
	}

	/** Refreshes the inherited values shown by all widgets. */
	protected void resetWidgets()
	{
		// Updates only the inherited values and leaves the edited values and selection states
		// untouched.
		int i, j;
		for (j = 0; j < 79; j++)
		{
			if (widgets[j] != null)
			{
				Object x = Settings.settingDefs[j].defaultValue;
				if (settings.parent != null)
					x = settings.parent.currentValues[j];
				widgets[j].setInheritedValue(x);
			}
		}
		for (i = 0; i < Settings.typeCount; i++)
		{
			for (j = 0; j < 62; j++)
			{
				if (gridWidgets[i][j] != null)
				{
					Object x = Settings.optionDefs[j].defaultValue;
					if (settings.parent != null)
						x = settings.parent.currentOptionValues[i][j];
					gridWidgets[i][j].setInheritedValue(x);
				}
			}
		}
	}

	/** Gives access to the settings of the dialog. */
	static Settings getSettings(SettingsDialog dialog)
	{
		return dialog.settings;
	}

	/* Widget construction methods */

	protected void buildLabel(int id)
	{
		// A checkbox carrying the setting's label, with its text placed left of the box and empty
		// margins.
		CheckBox w = new CheckBox(
			Settings.settingDefs[id].label);
		widgets[id] = new EditorField(w);
		w.setHorizontalTextPosition(SwingConstants.LEFT);
		w.setMargin(Settings.emptyInsets);
		widgets[id].setHorizontalTextPosition(
			SwingConstants.LEFT);
	}

	protected void buildInput(int id)
	{
		InputComponent w = null;
		// The definition's type code picks the editor: combo ranges, checkbox groups, text, colour
		// swatch or fixed three-item lists.
		if (Settings.settingDefs[id].type == 1)
		{
			ChoiceItemDef item =
				(ChoiceItemDef)Settings.settingDefs[id];
			// Type 1 definitions are cast to ChoiceItemDef to read their range, and minValue is
			// passed a second time as the last argument.
			w = new ComboEditor(item.minValue,
				item.maxValue, item.minValue);
		}
		else if (Settings.settingDefs[id].type == 3)
		{
			w = new CheckboxEditor(Settings.pairNames, false);
		}
		else if (Settings.settingDefs[id].type == 4)
		{
			w = new CheckboxEditor(Settings.tripleNames, true);
		}
		else if (Settings.settingDefs[id].type == 0)
		{
			w = new TextEditor(4);
		}
		else if (Settings.settingDefs[id].type == 2)
		{
			w = new ColorSwatch(true);
		}
		else if (Settings.settingDefs[id].type == 5)
		{
			ComboBoxWidget c = new ComboBoxWidget();

			c.addItem(decode(""));
			c.addItem(decode(""));
			c.addItem(decode(""));
			w = c;
		}
		else if (Settings.settingDefs[id].type == 6)
		{
			ComboBoxWidget c = new ComboBoxWidget();

			c.addItem(decode(""));
			c.addItem(decode(""));
			c.addItem(decode(""));
			w = c;
		}
		widgets[id] = new EditorField(w);
		widgets[id].setHorizontalTextPosition(
			SwingConstants.LEFT);
	}

	protected void buildEditor(int id)
	{
		// Only type codes 1 and 0 get an editor here.
		TableModelEditor w = null;
		if (Settings.settingDefs[id].type == 1)
		{
			w = new TableEditor(4);
		}
		else if (Settings.settingDefs[id].type == 0)
		{
			w = new TableModelEditor(4);
		}
		widgets[id] = new EditorField(w);
		widgets[id].setHorizontalTextPosition(
			SwingConstants.LEFT);
	}

	protected void buildChoice(int id)
	{
		InputComponent w = null;
		if (Settings.settingDefs[id].type == 1)
		{
			w = new TextBox();
		}
		else if (Settings.settingDefs[id].type == 4)
		{
			ComboBox c = new ComboBox();
			// Font family names are looked up once and cached in a static field, so later dialogs
			// reuse the same list.
			if (Settings.extraNames == null)
			{
				try
				{
					Settings.extraNames = GraphicsEnvironment.
						getLocalGraphicsEnvironment().
						getAvailableFontFamilyNames();
				}
				catch (Throwable t)
				{
					// If the lookup throws, for example when no graphics environment is available,
					// a fixed two-entry list is cached instead.
					Settings.extraNames = new String[] {
						decode(""),
						decode(""),
					};
				}
			}
			for (int i = 0; i < Settings.extraNames.length; i++)
			{
				c.addItem(Settings.extraNames[i]);
			}
			w = c;
		}
		else if (Settings.settingDefs[id].type == 8)
		{
			ComboBox c = new ComboBox();
			// The locale combo is editable, so values outside localeStrings can be typed.
			c.applyEditable(true);
			for (int i = 0; i < Settings.localeStrings.length; i++)
			{
				c.addItem(Settings.localeStrings[i]);
			}
			w = c;
		}
		else if (Settings.settingDefs[id].type == 5)
		{
			w = new TextArea(3, 10);
		}
		widgets[id] = new EditorField(w);
		widgets[id].setHorizontalTextPosition(SwingConstants.LEFT);
		// Bit 2 of the definition flags makes the component editable.
		if ((Settings.settingDefs[id].flags & 2) != 0)
		{
			w.setEditable(true);
		}
	}

	protected void buildGridCell(int j, int i)
	{
		// Uses a default width of 10.
		buildGridCell(j, i, 10);
	}

	protected void buildGridCell(int j, int i, int wx)
	{
		InputComponent w = null;
		if (Settings.optionDefs[j].type == 1)
		{
			w = new TextBox(wx);
		}
		else if (Settings.optionDefs[j].type == 2)
		{
			ComboBox c = new ComboBox();
			c.addItem(decode(""));
			c.addItem(decode(""));
			c.addItem(decode(""));
			w = c;
		}
		else if (Settings.optionDefs[j].type == 5)
		{
			w = new TextArea(3, 10);
		}
		else if (Settings.optionDefs[j].type == 7)
		{
			w = new CellEditor(this);
		}
		// The arguments arrive as (option, group) but are stored as [group][option].
		gridWidgets[i][j] = new EditorField(w);
		if ((Settings.optionDefs[j].flags & 2) != 0)
		{
			w.setEditable(true);
		}
	}

	protected void buildGridLabel(int j, int i)
	{
		CheckBox w = new CheckBox(
			Settings.optionDefs[j].label);
		gridWidgets[i][j] = new EditorField(w);
		w.setHorizontalTextPosition(SwingConstants.LEFT);
		gridWidgets[i][j].setHorizontalTextPosition(
			SwingConstants.LEFT);
	}

	/* Layout utility methods */

	/** Adds a range of objects to the GridBagLayout with default constraints. */
	protected void layoutRange(GBLPanel p, int min, int lim,
		boolean listen, LayoutListener l)
	{
		// Positions are relative to min; for example, min 10 and lim 15 lay out settings 10 to 14
		// at positions 0 to 4 with a count of 5.
		for (int j = min; j < lim; j++)
		{
			layoutField(p, j - min, j, lim - min, listen, l);
		}
	}

	/** Adds a set of objects to the GridBagLayout with default constraints. */
	protected void layoutRows(GBLPanel p, int[] rows,
		boolean listen, LayoutListener l)
	{
		for (int j = 0; j < rows.length; j++)
		{
			layoutField(p, j, rows[j], rows.length, listen, l);
		}
	}

	protected void layoutField(GBLPanel p, int j, int row,
		int len, boolean listen, LayoutListener l)
	{
		int index = row;
		int last = len;
		int rem = 0;
		// Bit 0x200 marks the first two positions, which form the first row, but only when listen
		// is set.
		if (j < 2 && listen)
			rem |= 0x200;
		// Bit 0x400 marks every position except the last row of two; with len 5 the limit is
		// 5+1-2=4, so positions 0 to 3 get it, and with len 4 the limit is 2.
		if (j < last + (last % 2) - 2)
			rem |= 0x400;
		boolean label = true;
		// Boolean settings carry their label on the checkbox, so no separate label is added for
		// them.
		if (Settings.settingDefs[index] instanceof BoolSettingDef)
		{
			buildLabel(index);
			label = false;
		}
		else if (Settings.settingDefs[index] instanceof ChoiceItemDef)
		{
			buildInput(index);
		}
		else if (Settings.settingDefs[index] instanceof DoubleSettingDef)
		{
			buildEditor(index);
		}
		if (label)
		{
			p.addLabel(Settings.settingDefs[index].label,
				0x4022 | rem).setHorizontalAlignment(SwingConstants.RIGHT);
		}
		if (label)
		{
			p.add(widgets[index].getComponent(),
				0x418a | rem);
		}
		else
		{
			// An unlabelled checkbox is added with an extra argument of 2 in place of the separate
			// label cell.
			p.add(widgets[index].getComponent(),
				0x4188 | rem,
				2);
		}
		widgets[index].setHorizontalTextPosition(SwingConstants.LEFT);

		// the last column of a row ends the line
		if (((j % 2) == 1) || (j == len - 1))
			p.add(widgets[index], 0x8081 | rem);
		else
			p.add(widgets[index], 0x8080 | rem);
		// Only components that implement ListenerTarget are registered with the layout listener.
		if (l != null && widgets[index].getComponent() instanceof ListenerTarget)
		{
			l.registerField(widgets[index].getComponent());
		}
	}

	private static String decode(String text)
	{
		// Each character is XORed with a key chosen by its position modulo 5, so the key cycles
		// every five characters, and applying the method twice restores the input.
		char[] a = text.toCharArray();
		int i, v = a.length;
		for (i = 0; i < v; i++)
		{
			char c = a[i];
			char k;
			switch (i % 5)
			{
				case 0:
					k = 29;
					break;
				case 1:
					k = 90;
					break;
				case 2:
					k = 80;
					break;
				case 3:
					k = 32;
					break;
				default:
					k = 78;
					break;
			}
			a[i] = (char)(c ^ k);
		}
		return new String(a);
	}
}
