/*
 * Handles edge popup commands for a GraphEditor. One command selects the popup's edge, repaints
 * the layout and updates the editor's selection. The other two open the project through
 * MainFrame.openWith or run actionOne after a check, in the same way as BackgroundActionListener.
 */
package app.graph;

import app.ui.Project;
import app.ui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

class EdgeActionListener implements ActionListener {

	private final GraphEditor owner;

	EdgeActionListener(GraphEditor owner2) {
		this.owner = owner2;

	}

		public void actionPerformed(ActionEvent evt)
		{
			// The popup is taken as the direct parent of the clicked menu item, so each item must
			// sit directly inside an EdgePopup, or the cast throws.
			EdgePopup eg = (EdgePopup) (((JComponent) evt.getSource()).getParent());
			String sCommand = evt.getActionCommand();

			if (sCommand.equals(decode("")))
			{
				owner.layout.setEdgeSelected(eg.edge, true);
				owner.layout.Repaint(null, null);
				owner.updateSelection(1);

			}
			else if (sCommand.equals(decode("")))
			{
				MainFrame.getInstance().openWith(decode(""), new Project[] { owner.fileSetOf()}, owner.exportAction);

			}
			else if (sCommand.equals(decode("")))
			{
				owner.applyAfterCheck(owner.getContainer(), owner.actionOne);

			}
		}
		
		/**
		 * Same XOR scheme as the other listeners, with this class's own five-entry key, cycled by
		 * index modulo 5.
		 */
		private static String decode(String input) {
			int[] numbers = new int[] { 34, 83, 69, 63, 92 };
			char[] temp = input.toCharArray();
			int alength = numbers.length;
			for (int i = 0; i < temp.length; i++)
				temp[i] = (char)(temp[i] ^ numbers[i % alength]);
			return new String(temp);
		}
}
