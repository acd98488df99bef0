/*
 * Combo box editor that ignores setItem calls, so only setItemDirect changes what the editor
 * shows.
 */
package app.ui;

import javax.swing.plaf.basic.BasicComboBoxEditor;

class ComboItemEditor extends BasicComboBoxEditor {

	public ComboItemEditor()
	{
	}
	public void setItem(Object newValue)
	{}
	public void setItemDirect(Object newValue)
	{
		super.setItem(newValue);
	}
}
