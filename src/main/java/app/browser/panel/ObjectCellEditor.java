package app.browser.panel;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

// used as TableCellEditor and TableCellRenderer
public class ObjectCellEditor implements TableCellEditor, TableCellRenderer {

	protected EventListenerList listenerList = new EventListenerList();
	private Object value;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value != null) {
			( (EmbeddedTree)value ).adjustRowHeight();
		}
		return (JTree)value;
	}

	// TableCellEditor
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.value = value;
		return (JTree)value;
	}

	// CellEditor
	public Object getCellEditorValue() {
		return value;
	}

	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return false;
	}

	public boolean stopCellEditing() {
		fireEditingStopped();
		return true;
	}

	public void cancelCellEditing() {
		fireEditingCanceled();
	}

	/**
	 * Adds a CellEditorListener to the listener list.
	 */
	public void addCellEditorListener(CellEditorListener l) {
		try { listenerList.add(listenerClass == null ? (listenerClass = loadClass(decodeString(""))) : listenerClass , l); } catch (Throwable e) {}
	}

	/**
	 * Removes a CellEditorListener from the listener list.
	 */
	public void removeCellEditorListener(CellEditorListener l) {
		try { listenerList.remove(listenerClass == null ? (listenerClass = loadClass(decodeString(""))) : listenerClass , l); } catch (Throwable e) {}
	}

	/*
	  * Notify all listeners that have registered interest for
	  * notification on this event type.
	  * @see EventListenerList
	  */
	protected void fireEditingStopped() {
		// Guaranteed to return a non-null array
		Object [] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for ( int i = listeners.length -2; i >= 0 ; i -= 2 ) {
			if (listeners[i] == (listenerClass == null ? (listenerClass = loadClass(decodeString(""))) : listenerClass) ) {
				if (changeEvent == null)
					changeEvent = new ChangeEvent(this);
				((CellEditorListener)listeners[i+1]).editingStopped(changeEvent);
			}
		}
	}

	/*
	  * Notify all listeners that have registered interest for
	  * notification on this event type.
	  * @see EventListenerList
	  */
	protected void fireEditingCanceled() {
		// Guaranteed to return a non-null array
		Object [] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for ( int i = listeners.length -2; i >= 0 ; i -= 2 ) {
			if (listeners[i] == (listenerClass == null ? (listenerClass = loadClass(decodeString(""))) : listenerClass) ) {
				if (changeEvent == null)
					changeEvent = new ChangeEvent(this);
				((CellEditorListener)listeners[i+1]).editingCanceled(changeEvent);
			}
		}
	}

	protected transient ChangeEvent changeEvent = null;
	static Class listenerClass;

	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	private static String decodeString(String s) {
		final char[] c = s.toCharArray();
		char b;
		for(int i=0, l=c.length; i<l;) {
			switch(i++%5) {
				case 0 : b = 125; break;
				case 1 : b = 51; break;
				case 2 : b = 1; break;
				case 3 : b = 80; break;
				default : b = 3; break;
			}
			c[i-1] = (char) (c[i-1] ^ b);
		}
		return new String(c);
	}

}
