/*
 * Edits a table cell as text and turns the text into an object of the column's class. It does this
 * through that class's one-argument constructor whose parameter type is paramClass.
 * getTableCellEditorComponent must run first, because it clears the previous value and picks the
 * constructor that stopCellEditing then uses.
 */
package app.browser.panel;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Constructor;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.LineBorder;

class ConstructorCellEditor extends DefaultCellEditor {

	Class[] paramTypes = {paramClass == null ? (paramClass = loadClass(decodeString(""))) : paramClass };
	Constructor constructor;
	Object value;

	public ConstructorCellEditor() {
		super(new HeightLimitedTextField());
	}

	public boolean stopCellEditing() {
		final String s = (String)super.getCellEditorValue();
		// Empty text leaves the value null, except when the constructor belongs to paramClass
		// itself, where the empty string is kept.
		if ("".equals(s)) {
			if (constructor.getDeclaringClass() == (paramClass == null ? (paramClass = loadClass(decodeString(""))) : paramClass)) {
				value = s;
			}
			return super.stopCellEditing();
		}
		try {
			value = constructor.newInstance(s);
		}
		catch (Exception e) {
			((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
			// Returning false with a red border keeps the editor open so the text can be
			// corrected.
			return false;
		}
		return super.stopCellEditing();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.value = null;
		((JComponent)getComponent()).setBorder(new LineBorder(Color.black));

		try {
			Class type = table.getColumnClass(column);
			// A column of replacedColumnClass is edited as paramClass instead.
			if (type == (replacedColumnClass == null ? (replacedColumnClass = loadClass(decodeString(""))) : replacedColumnClass)) {
				type = paramClass == null ? (paramClass = loadClass(decodeString(""))) : paramClass;
			}
			constructor = type.getConstructor(paramTypes);
		}
		catch (Throwable e) {
			// With no matching constructor, no editor component is returned.
			return null;
		}
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	public Object getCellEditorValue() {
		return value;
	}

	static Class paramClass;
	static Class replacedColumnClass;

	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException x) {
			// A missing class surfaces as an Error rather than a checked exception.
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	private static String decodeString(String s) {
		final char[] c = s.toCharArray();
		char b;
		for(int i=0, l=c.length; i<l;) {
			switch(i++%5) {
				case 0 : b = 88; break;
				case 1 : b = 103; break;
				case 2 : b = 48; break;
				case 3 : b = 44; break;
				default : b = 120; break;
			}
			c[i-1] = (char) (c[i-1] ^ b);
		}
		return new String(c);
	}

}
