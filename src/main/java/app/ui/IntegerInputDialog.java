/*
 * Asks for a non-negative integer in a dialog owned by the window of the given component and
 * returns it, with -1 meaning the user cancelled or closed the dialog. promptInt builds and shows
 * the dialog, then reads result, which actionPerformed sets only after a successful parse.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class IntegerInputDialog extends AppDialog implements ActionListener
{
	/** Prompt the user for an integer. Return -1 if cancelled. */

	public static int promptInt(Component parent)
	{
		Window owner = DialogUtils.getWindowOrDialog(parent);
		IntegerInputDialog diag;
		// Any owner window that is not a JFrame is cast to JDialog.
		if (owner instanceof JFrame)
		{
			diag = new IntegerInputDialog((JFrame) owner);
		}
		else
		{
			diag = new IntegerInputDialog((JDialog) owner);
		}
		diag.setLocationRelativeTo(parent);
		diag.setVisible(true);
		return diag.result;
	}
	
	private JTextField input;
	/**
	 * Starts at -1, so closing the window from its title bar also reports a cancel.
	 */
	private int result = -1;
	
	private IntegerInputDialog(JFrame owner)
	{
		super(owner, true);
		init();
	}

	private IntegerInputDialog(JDialog owner)
	{
		super(owner, true);
		init();
	}
	
	private void init()
	{
		setTitle(decodeString(""));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	
		GBLPanel panel = new GBLPanel();
		getContentPane().add(panel);
		panel.addLabel(decodeString(""), 34305);
		input = new JTextField();
		panel.add(input, 3);
		
		panel.addButtonPanel(decodeString(""), decodeString(""),
			515, this);
		pack();
	}
	
	/** React to a button press. */
	
	public void actionPerformed(ActionEvent e)
	{
		String action = e.getActionCommand();
		if (action.equals(decodeString("")))
		{
			String inputStr = input.getText();
			try
			{
				int x = Integer.parseInt(inputStr);
				result = x;
			}
			catch (NumberFormatException exc)
			{
				// Unparsable text, such as "abc" or an empty field, leaves result unchanged and
				// keeps the dialog open; the error message quotes the text.
				DialogUtils.showErrorMessage(decodeString("")
					+ inputStr + decodeString(""));
				return;
			}
			// A parsed negative value is turned back into -1 and the dialog stays open. For
			// example, "-5" parses to -5, is reset to -1, and an error is shown.
			if (result < 0)
			{
				result = -1;
				DialogUtils.showErrorMessage(decodeString(""));
				return;
			}
			dispose();
		}
		else if (action.equals(decodeString("")))
		{
			// Forces -1 even if an earlier press had stored a value.
			result = -1;
			dispose();
		}
	}
	private static String decodeString(String str) {
		char []chars = str.toCharArray();
		int len = chars.length;

		for (int i = 0; i < len; i++) {
			int mask = 0;
			switch (i % 5) {
				case 0:
					mask = 0x02;
					break;
				case 1:
					mask = 0x5f;
					break;
				case 2:
					mask = 0x1e;
					break;
				case 3:
					mask = 0x1f;
					break;
				default:
					mask = 0x7e;
			}
			chars[i] ^= mask;
		}
		return new String(chars);
	}

}
