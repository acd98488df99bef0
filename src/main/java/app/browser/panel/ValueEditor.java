/*
 * Editable combo box that accepts drops on its text field. Dropped text is inserted at the caret,
 * and a dropped path becomes the selected item. Its paste binding is redirected to a shared
 * PasteAction, which in turn calls the action obtained once by reflection in the static block.
 */
package app.browser.panel;

import app.ui.EditableTextComboBox;

import java.awt.Point;
import java.awt.dnd.DropTarget;

import javax.swing.Action;
import javax.swing.JTextField;

public class ValueEditor extends EditableTextComboBox implements DropReceiver {

	private static Action externalAction = null;
	private static Action pasteAction;

	static {
		try {
			// Calls a static no-argument method by reflection. Any failure leaves externalAction
			// null, and then updateUI installs no override.
			externalAction = (Action)Class.forName(decodeString(""))
				.getMethod(decodeString(""), (Class[])null)
				.invoke(null, (Object[])null);
		}
		catch (Throwable x) {
			externalAction = null;
		}
	}

	public ValueEditor() {
		setEditable(true);
		new DropTarget(getEditor().getEditorComponent(), new DropTargetHandler(this));
	}

	// DropReceiver
	public void dropText(String string, Point location) {
		// to caret position
		( (JTextField)getEditor().getEditorComponent() ).replaceSelection(string);
	}

	// DropReceiver
	public void dropItem(String path, Point location) {
		setSelectedItem(path);
	}

	// DropReceiver
	public boolean canDropAt(Point location) {
		return true;
	}

	/**
	 * Runs on every look-and-feel change, so the binding is put again each time after
	 * super.updateUI.
	 */
	public void updateUI() {
		super.updateUI();
		if (externalAction != null) {
			if (pasteAction == null) {
				// One PasteAction is shared by every instance, and the first instance to reach
				// this line becomes its owner.
				pasteAction = new PasteAction(this);
			}
			( (JTextField)getEditor().getEditorComponent() )
				.getActionMap()
				.put(externalAction.getValue(decodeString("")), pasteAction);
		}
	}

	static Action getPasteAction() {
		return externalAction;
	}

	private static String decodeString(String s) {
		final char[] c = s.toCharArray();
		char b;
		for(int i=0, l=c.length; i<l;) {
			switch(i++%5) {
				case 0 : b = 100; break;
				case 1 : b = 80; break;
				case 2 : b = 55; break;
				case 3 : b = 97; break;
				default : b = 21; break;
			}
			c[i-1] = (char) (c[i-1] ^ b);
		}
		return new String(c);
	}

}
