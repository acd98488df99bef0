/*
 * Builds a dialog that shows read-only text above a button row. Either a frame or a dialog can own
 * it, and both constructors go through setContent, which lays out the window, sizes it and locks
 * its size.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JTextArea;

/**
A dialog that shows a block of read-only text.
*/

public class ChildDialog
extends AppDialog
{
	public ChildDialog(Frame frame, String title, 
	String message)
	{
		super(frame);
		
		setContent(title, message);
	}
	
	public ChildDialog(Dialog frame, String title, 
	String message)
	{
		super(frame);
		
		setContent(title, message);
	}
	
	/**
	 * Each call adds a new panel to the content pane rather than replacing earlier content, then
	 * packs again.
	 */
	public void setContent(String title, String text)
	{
		setTitle(title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		Container contentPane = getContentPane();
		GBLPanel panel = new GBLPanel();
		contentPane.add(panel);
		
		JTextArea area = new JTextArea(text);
		area.setEditable(false);
		// Copying the content pane's colours makes the non-editable text area look like a label
		// rather than an input field.
		area.setBackground(contentPane.getBackground());
		area.setForeground(contentPane.getForeground());
		panel.add(area, 583);
		
		// Buttons
		
		panel.addButtonPanel(decodeString(""),
			decodeString(""),
			515,
			new DisposeListener(this));
		
		// Finish
		
		panel.finish();
		pack();
		// The size is fixed after pack, so the window keeps the packed size of its text.
		setResizable(false);
	}
	/**
	 * Each character is XORed with one of five masks chosen by its index modulo 5, so index 5
	 * reuses the mask of index 0. An empty input returns an empty string.
	 */
	private static String decodeString(String str) {
		char []chars = str.toCharArray();
		int len = chars.length;

		for (int i = 0; i < len; i++) {
			int mask = 0;
			switch (i % 5) {
				case 0:
					mask = 0x1f;
					break;
				case 1:
					mask = 0x4e;
					break;
				case 2:
					mask = 0x06;
					break;
				case 3:
					mask = 0x73;
					break;
				default:
					mask = 0x7c;
			}
			chars[i] ^= mask;
		}
		return new String(chars);
	}

}
