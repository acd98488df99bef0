/*
 * Shows a message with an optional standard look-and-feel icon and a button row, and reports which
 * button was pressed as its position in that row. Both constructors share buildLayout.
 * actionPerformed hides the dialog so that the owner can then read getSelection.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
A dialog with a message, an optional icon and a row of buttons.
*/

public class OptionDialog
extends AppDialog
implements ActionListener
{
	GBLPanel.ButtonBox buttonPanel;
	/**
	 * Keeps DialogUtils.cancelResult when the dialog is closed without a button press.
	 */
	private int selection = DialogUtils.cancelResult;
	
	public OptionDialog(Frame parent, String message, 
	String yesButtonString, String noButtonString, int iconType)
	{
		super(parent);
		buildLayout(message, yesButtonString, noButtonString, iconType);
	}
	

	public OptionDialog(Dialog parent, String message, 
	String yesButtonString, String noButtonString,
	int iconType)
	{
		super(parent);
		buildLayout(message, yesButtonString, noButtonString, iconType);
	}
	
	private void buildLayout(String message, String yesButtonString, 
	String noButtonString, int iconType)
	{
		// Build layout
	
		GBLPanel panel = new GBLPanel();
		
		// Add components
		
		getContentPane().add(panel);
		
		// Add icon
		
		Icon icon = getIcon(iconType);
		// getIcon returns null for unknown types, in which case no icon label is added.
		if (icon != null)
		{
			JLabel iconLabel = new JLabel(icon);
			panel.add(iconLabel, 4608);
		}
		
		// Add message
		
		panel.add(new LabelStyledTextArea(message), 543);
		
		// Add buttons
		
		buttonPanel = panel.addButtonPanel(yesButtonString,
			 noButtonString, 515, this);
		
		// Finish
		
		panel.finish();
		
		validate();
	}
	
	/** Gets the icon for a message type. */
	
	protected Icon getIcon(int iconType)
	{
		// Types 0 to 3 each look up a UIManager icon key; any other value gives null.
		switch(iconType)
		{
		case 0:
			return UIManager.getIcon(decodeString(""));
		case 1:
			return UIManager.getIcon(decodeString(""));
		case 2:
			return UIManager.getIcon(decodeString(""));
		case 3:
			return UIManager.getIcon(decodeString(""));
		default:
			return null;
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		// The selection is the index of the pressed button among the button box's components, so
		// the first button gives 0. A source that is not found leaves selection unchanged.
		for(int i=0;i<buttonPanel.getComponentCount();i++)
		{
			if (buttonPanel.getComponent(i) == src)
			{
				selection = i;
				// The dialog is hidden rather than disposed, so the object can still be queried
				// for the result.
				setVisible(false);
				return;
			}
		}
	}
	
	public int getSelection()
	{
		return selection;
	}
	private static String decodeString(String str) {
		char []chars = str.toCharArray();
		int len = chars.length;

		for (int i = 0; i < len; i++) {
			int mask = 0;
			switch (i % 5) {
				case 0:
					mask = 0x54;
					break;
				case 1:
					mask = 0x42;
					break;
				case 2:
					mask = 0x3d;
					break;
				case 3:
					mask = 0x27;
					break;
				default:
					mask = 0x59;
			}
			chars[i] ^= mask;
		}
		return new String(chars);
	}

}
