/*
 * Maps the combo box's selected text onto the editor's modeIndex. A match with the first decoded
 * string gives 0, a match with the second gives 1, and any other selection gives 2.
 */
package app.graph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeComboListener implements ActionListener {

		private final GraphEditor owner;

		ModeComboListener(GraphEditor owner2) {
			this.owner = owner2;
		}

		public void actionPerformed(ActionEvent evt)
		{
			// The selected item must be a non-null String; otherwise the cast or the equals call
			// throws.
			String s = (String)owner.comboBox.getSelectedItem();
			if (s.equals(decode("")))
			{
				owner.modeIndex=0;
			}
			else if (s.equals(decode("")))
			{
				owner.modeIndex=1;
			}
			else
			{
				owner.modeIndex=2;
			}

		}
		
		/**
		 * XORs each character with the key entry at index i modulo 5; the output keeps the input's
		 * length.
		 */
		private static String decode(String input) {
			int[] numbers = new int[] { 100, 16, 68, 48, 38 };
			char[] temp = input.toCharArray();
			int alength = numbers.length;
			for (int i = 0; i < temp.length; i++)
				temp[i] = (char)(temp[i] ^ numbers[i % alength]);
			return new String(temp);
		}

}
