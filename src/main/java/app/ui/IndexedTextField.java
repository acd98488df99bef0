/*
 * TextBox bound to one option index of an OptionsDialog.
 */
package app.ui;

public class IndexedTextField extends TextBox {

	private final OptionsDialog owner;
	protected int index;

	public IndexedTextField(OptionsDialog owner, int columns, boolean b, int idx) {
		super(columns, b);
		this.owner = owner;
		index = idx;
	}

	public void setValue2(Object o) {
		String old = getText();
		super.setValue2(o);
		String str;
		// Only a changed value leads to work: parseOptions runs when resolveFileName returns
		// non-null, and commitEntry runs either way.
		if (!old.equals(o)) {
			if ((str = Settings.resolveFileName((String) o, index, this, true))
				!= null)
				OptionsDialog.getSettings(owner).parseOptions(str, owner.gridWidgets[index]);
			owner.commitEntry(index);
		}
	}

}
