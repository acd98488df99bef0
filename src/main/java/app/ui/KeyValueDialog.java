/*
 * Shows pairs of labels in two columns above a button row, reading keyStrings as alternating key
 * and value entries.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

/** A key-values dialog. */

public class KeyValueDialog
extends AppDialog
implements ActionListener
{
	public KeyValueDialog(JFrame parent, List keyStrings, 
	String title)
	{
		super(parent);
		
		addWindowListener(new WindowDisposeListener(this));
		
		setTitle(title);

		GBLPanel panel = new GBLPanel();
		boolean first = true;
		// Each pass consumes two entries, so the list needs an even size; with an odd size the
		// second next() throws NoSuchElementException.
		Iterator keyIter = keyStrings.iterator();
		while(keyIter.hasNext())
		{
			int flags1 = 0x8000;
			// Only the labels in the first row get the extra 512 bit.
			if (first) flags1 |= 512;
			panel.addLabel((String) keyIter.next(),
				flags1);
			// The value label carries bits 1 and 0x80 in addition to 0x8000.
			int flags2 = 1|0x8000|0x80;
			if (first) flags2 |= 512;
			panel.addLabel((String) keyIter.next(),
				flags2);
			first = false;
		}

		getContentPane().add(panel);
		
		panel.addButtonPanel(decodeString(""), decodeString(""),
			515, this);
		panel.finish();
		pack();
		setLocationRelativeTo(parent);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Only one command disposes the dialog; any other command is ignored.
		if (e.getActionCommand().equals(decodeString("")))
		{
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
					mask = 0x69;
					break;
				case 1:
					mask = 0x4f;
					break;
				case 2:
					mask = 0x18;
					break;
				case 3:
					mask = 0x7c;
					break;
				default:
					mask = 0x69;
			}
			chars[i] ^= mask;
		}
		return new String(chars);
	}

}
