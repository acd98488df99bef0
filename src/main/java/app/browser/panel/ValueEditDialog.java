/*
 * Dialog that asks for a name and a non-negative count and passes them to the debug callback's
 * newArray for the given target. The browser panel registers the dialog and supplies its window
 * listener. The name field starts with a unique name that HistoryStore generates from the key.
 * With the keep-open toggle selected, a successful request keeps the dialog open and fills in a
 * fresh name; otherwise the dialog closes.
 */
package app.browser.panel;

import flgl.gui_util.GBLPanel;
import app.ui.AppDialog;
import app.ui.DialogUtils;
import app.ui.IconLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class ValueEditDialog extends AppDialog implements ActionListener {

	private JTextField nameField;
	private JTextField numberField;
	private DebugCallback handler;
	private Object target;
	private JToggleButton keepOpen;
	private String key;
	protected static Insets noInsets = new Insets(0, 0, 0, 0);

	public ValueEditDialog(JFrame parent, DebugCallback handler, Object target, String key, BrowserPanel browser) {
		super(parent);
		init(handler, target, key, browser);
	}

	public ValueEditDialog(JDialog parent, DebugCallback handler, Object target, String key, BrowserPanel browser) {
		super(parent);
		init(handler, target, key, browser);
	}

	/**
	 * Shared by both constructors, so frame and dialog parents get the same fields and layout.
	 */
	private void init(DebugCallback handler, Object target, String key, BrowserPanel browser) {
		browser.registerDialog(this);
		addWindowListener( browser.getWindowListener() );
		this.handler = handler;
		this.target = target;
		this.key = key;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(decodeString("") + key);
		final Container contentPane = getContentPane();
		
		final GBLPanel panel = new GBLPanel();
		keepOpen = new JToggleButton(IconLoader.load(decodeString("")), false);
		keepOpen.setToolTipText(decodeString(""));
		keepOpen.setMargin(noInsets);
		panel.add(keepOpen, 33281);
		
		panel.addLabel(decodeString(""), 1027);
		nameField = new JTextField();
		nameField.setText(HistoryStore.getInstance().generateUniqueName(key, null));
		panel.add(nameField, 3);
		
		panel.addLabel(decodeString(""), 0);
		numberField = new JTextField();
		panel.add(numberField, 11);
		
		contentPane.add(panel);
		// The buttons report to this dialog's actionPerformed, and commands other than the two it
		// checks are ignored.
		panel.addButtonPanel(decodeString(""), decodeString(""), 515, this);
	}

	public void showRelativeTo(Component parent) {
		pack();
		this.setLocationRelativeTo(parent);
		this.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		final String command = e.getActionCommand();
		if (command.equals(decodeString(""))) {
			// numberInput
			final String numberStr = numberField.getText();
			// Each check shows an error and keeps the dialog open. This covers empty text,
			// non-integer text such as "abc" or the overflowing "99999999999", and negatives such
			// as "-3", which parses but fails the range test.
			if (numberStr.length() == 0) {
				DialogUtils.showError(this, decodeString(""));
				return;
			}
			int number = 0;
			try {
				number = Integer.parseInt(numberStr);
			} catch (NumberFormatException x) {
				DialogUtils.showError(this, decodeString(""));
				return;
			}
			if (number < 0) {
				DialogUtils.showError(this, decodeString(""));
				return;
			}
			String name = null;
			if (nameField != null) {
				name = nameField.getText();
				// An empty name skips validation and is passed on as an empty string.
				if (name.length() > 0) {
					if (!InputValidator.isValidName(name, this)) {
						return;
					}
					// overwrites
					if (HistoryStore.getInstance().contains(name)) {
						// This is only a warning, and newArray is still called with the same name.
						DialogUtils.showError(this, decodeString("") + name + decodeString("") + decodeString(""));
						// writing will continue
					}
					
				}
			}
			// A false result leaves the dialog and its fields unchanged so the request can be
			// retried.
			if (handler.newArray(target, number, this, name)) {
				if (keepOpen.isSelected()) {
					if (nameField != null) {
						// The name just used is passed here, whereas the initial fill passed null.
						nameField.setText(HistoryStore.getInstance().generateUniqueName(key, name));
					}
				} else {
					dispose();
				}
			}
		} else if (command.equals(decodeString(""))) {
			dispose();
		}
	}

	private static String decodeString(String s) {
		final char[] c = s.toCharArray();
		char b;
		for(int i=0, l=c.length; i<l;) {
			switch(i++%5) {
				case 0 : b = 38; break;
				case 1 : b = 122; break;
				case 2 : b = 86; break;
				case 3 : b = 66; break;
				default : b = 35; break;
			}
			c[i-1] = (char) (c[i-1] ^ b);
		}
		return new String(c);
	}

}
