/*
 * Handles background menu commands for a GraphEditor. One command opens the editor's project
 * through MainFrame.openWith with the editor's export action. Another runs the editor's actionOne
 * on its container after a check. Each command is compared against a string returned by decode,
 * and a command that matches neither branch does nothing.
 */
package app.graph;

import app.ui.Project;
import app.ui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundActionListener implements ActionListener {

	private final GraphEditor owner;

	BackgroundActionListener(GraphEditor owner2) {
		this.owner = owner2;

	}

		public void actionPerformed(ActionEvent evt)
		{
			String sCommand = evt.getActionCommand();

			if (sCommand.equals(decode("")))
			{
				MainFrame.getInstance().openWith(decode(""), new Project[] { owner.fileSetOf()}, owner.exportAction);

			}
			else if (sCommand.equals(decode("")))
			{
				owner.applyAfterCheck(owner.getContainer(), owner.actionOne);

			}
		}
		
		/**
		 * XORs each character with the key entry at index i modulo 5, so the output has the same
		 * length as the input, and decoding the result again returns the original.
		 */
		private static String decode(String input) {
			int[] numbers = new int[] { 8, 38, 5, 115, 5 };
			char[] temp = input.toCharArray();
			int alength = numbers.length;
			for (int i = 0; i < temp.length; i++)
				temp[i] = (char)(temp[i] ^ numbers[i % alength]);
			return new String(temp);
		}
}
