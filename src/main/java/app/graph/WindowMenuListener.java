/*
 * Handles window menu commands for a GraphEditor. One command closes the editor. Every other
 * command is passed, as its own text, to MainFrame.openWith with the editor's project. Only the
 * two commands matched together also pass the export action.
 */
package app.graph;

import app.ui.Project;
import app.ui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WindowMenuListener implements ActionListener {

	private final GraphEditor owner;

	WindowMenuListener(GraphEditor owner2) {
		this.owner = owner2;

	}

	public void actionPerformed(ActionEvent evt)
	{
		String sCommand = evt.getActionCommand();
		
		if (sCommand.equals(decode("")))
			owner.close();
		else if (sCommand.equals(decode("")) || sCommand.equals(decode("")))
			MainFrame.getInstance().openWith(evt.getActionCommand(), new Project[] { owner.fileSetOf()}, owner.exportAction);
		else
			MainFrame.getInstance().openWith(evt.getActionCommand(), new Project[] { owner.fileSetOf()}, null);
	}
	
	/**
	 * XORs each character with the key entry at index i modulo 5; the output has the same length
	 * as the input.
	 */
	private static String decode(String input) {
		int[] numbers = new int[] { 92, 113, 76, 28, 126 };
		char[] temp = input.toCharArray();
		int alength = numbers.length;
		for (int i = 0; i < temp.length; i++)
			temp[i] = (char)(temp[i] ^ numbers[i % alength]);
		return new String(temp);
	}
}
